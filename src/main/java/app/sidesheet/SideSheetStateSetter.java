/*
 * Applies a requested state to a SideSheetBehavior as a ViewAction. When the behavior has a sheet
 * view, the change is made at once or after a pending layout; when it has none, the change goes
 * through behavior.r. The perform method always returns true.
 */
package app.sidesheet;

import android.view.View;
import android.view.ViewParent;

import app.tasks.StateChangeRunnable;
import app.view.ViewAction;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetStateSetter implements ViewAction {
    public final SideSheetBehavior behavior;
    public final int state;

    public SideSheetStateSetter(SideSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public final boolean perform(View view) {
        // States 1 and 2 are rejected with an exception before anything is changed.
        if (state == 1 || state == 2)
            throw new IllegalArgumentException("STATE_" + ((state == 1) ? "DRAGGING" : "SETTLING") + " should not be set externally.");
        if (behavior.p != null && behavior.p.get() != null) {
            View sheetView = (View) behavior.p.get();
            StateChangeRunnable settle = new StateChangeRunnable(state, 1, behavior);
            ViewParent viewParent = sheetView.getParent();
            // When a layout is pending on an attached view, the settle runnable is posted to the
            // view's queue instead of being run now.
            if (viewParent != null && viewParent.isLayoutRequested() && sheetView.isAttachedToWindow()) {
                sheetView.post(settle);
                return true;
            }
            settle.run();
            return true;
        }
        behavior.r(state);
        return true;
    }
}
