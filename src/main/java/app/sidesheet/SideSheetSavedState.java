/*
 * Records a side sheet's state as an int so it can be written to a Parcel and restored from it,
 * together with whatever SavedStateBase saves.
 */
package app.sidesheet;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import app.parcel.SavedStateCreator;
import app.state.SavedStateBase;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetSavedState extends SavedStateBase {
    public static final Parcelable.Creator<SideSheetSavedState> CREATOR = new SavedStateCreator(8);
    public final int state;

    public SideSheetSavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        // Read after the superclass fields, which matches the order used in writeToParcel.
        state = parcel.readInt();
    }

    public SideSheetSavedState(SideSheetBehavior behavior) {
        super(AbsSavedState.EMPTY_STATE);
        // Copies behavior.h. No superstate is kept, so EMPTY_STATE is passed up.
        state = behavior.h;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.state);
    }
}
