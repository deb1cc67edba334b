/*
 * Rebuilds many different objects from an Android Parcel through one Parcelable.Creator whose
 * integer kind, fixed at construction, picks the branch. createFromParcel and newArray switch on
 * the same kind, so each kind pairs one reading routine with one array type; kinds 0 to 28 have
 * their own branches and every other value falls to the last branch. Two read styles appear.
 * Tagged branches find fields by id inside a bounded region, so fields may come in any order.
 * Plain branches read a fixed sequence that must match the order it was written in. No state is
 * shared between calls except kind, so one instance can serve any number of reads.
 */
package app.parcel;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;

import picker.PickerRangeParcel;
import picker.PickerListParcel;
import picker.PickerStateParcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.material.datepicker.b_2;
import com.google.android.material.datepicker.d_2;
import com.google.android.material.datepicker.r_2;

import values.ParcelableValueHolder;

import counter.ParcelableCounter;

import result.ActivityResultParcel;
import result.IntentSenderParcel;

import util.ListUtils;

import java.util.ArrayList;

import toggle.ToggleParcel;

import parcelreader.ParcelFieldReader;

import entries.ParcelableEntry;
import entries.ParcelableCollection;
import entries.ParcelableItemA;
import entries.ParcelableItemB;
import entries.ParcelableSnapshot;

import holders.ParcelableBundleHolder;
import holders.ParcelableAccountHolder;
import holders.ParcelableIntentHolder;
import holders.StringListParcel;

import bundle.BundleParcel;

import status.ParcelableTimedEntry;
import status.StatusHolderParcel;

import scopes.ParcelableHolderB;
import scopes.ScopeHolderParcel;

/**
 * Each instance serves exactly one kind, because kind is final and both methods read it.
 */
public final class ParcelCreatorSwitch implements Parcelable.Creator {
    /**
     * Selects the branch in both methods; values 0 through 28 have their own branches and any
     * other value, negative included, selects the last one.
     */
    public final int kind;

    /**
     * No range check is made here, so an unlisted value is accepted and later maps to the Status
     * branch.
     */
    public ParcelCreatorSwitch(int kind) {
        this.kind = kind;
    }

    /**
     * Reads from the parcel's current position; each branch must consume its object's data before
     * returning, because the caller goes on reading after it.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (kind) {
            case 0: {
                // readHeader gives the position where this object's data ends; the loop then reads
                // one field header at a time until the position reaches that end.
                int objectEnd = ParcelFieldReader.readHeader(parcel);
                boolean flag = false;
                int value = 0;
                while (parcel.dataPosition() < objectEnd) {
                    int header = parcel.readInt();
                    // The char cast keeps only the low 16 bits of the header, so the field id
                    // comes from them; for example, a header of 0x00040002 selects id 2. The full
                    // header is still handed to the reader call.
                    switch ((char) header) {
                        case 1:
                            flag = ParcelFieldReader.readBoolean(parcel, header);
                            break;
                        case 2:
                            value = ParcelFieldReader.readInt(parcel, header);
                            break;
                        default:
                            // Ids this branch does not know are skipped rather than rejected, so
                            // data carrying extra fields still reads.
                            ParcelFieldReader.skipUnknownField(parcel, header);
                            break;
                    }
                }
                // Called once, after the loop, with the same end position that bounded it.
                ParcelFieldReader.finishObject(parcel, objectEnd);
                // A field missing from the parcel keeps its default, false or 0. The constructor
                // takes value before flag, the reverse of their ids.
                return new SignInOptionsParcel(value, flag);
            }
            case 1: {
                int objectEnd = ParcelFieldReader.readHeader(parcel);
                PendingIntent pendingIntent = null;
                while (parcel.dataPosition() < objectEnd) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            // If field 1 is absent, pendingIntent stays null and the holder is
                            // built with null.
                            pendingIntent = (PendingIntent) ParcelFieldReader.readParcelable(parcel, header, PendingIntent.CREATOR);
                            break;
                        default:
                            ParcelFieldReader.skipUnknownField(parcel, header);
                            break;
                    }
                }
                ParcelFieldReader.finishObject(parcel, objectEnd);
                return new PendingIntentParcel(pendingIntent);
            }
            case 2: {
                int objectEnd = ParcelFieldReader.readHeader(parcel);
                int value = 0;
                boolean flag = false;
                while (parcel.dataPosition() < objectEnd) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            value = ParcelFieldReader.readInt(parcel, header);
                            break;
                        case 2:
                            flag = ParcelFieldReader.readBoolean(parcel, header);
                            break;
                        default:
                            ParcelFieldReader.skipUnknownField(parcel, header);
                            break;
                    }
                }
                ParcelFieldReader.finishObject(parcel, objectEnd);
                // Same two field types as kind 0, but with the ids swapped: here id 1 is the int
                // and id 2 the boolean, so the two kinds cannot read each other's data.
                return new SignInFlagsParcel(value, flag);
            }
            case 3: {
                // Untagged: three ints are read in a fixed order with no end marker, so the writer
                // must have written them in exactly this order.
                PickerStateParcel pstate = new PickerStateParcel();
                pstate.mode = parcel.readInt();
                pstate.count = parcel.readInt();
                // Only the int 1 counts as true; 0, 2 or -1 all give false.
                pstate.enabled = parcel.readInt() == 1;
                return pstate;
            }
            case 4: {
                PickerRangeParcel prange = new PickerRangeParcel();
                prange.mode = parcel.readInt();
                prange.count = parcel.readInt();
                prange.enabled = parcel.readInt() == 1;

                // A count of 0 or less skips the array, so this code never assigns values.
                // readIntArray reads its own length prefix and throws if that differs from the
                // array's length, so size and the prefix must agree.
                int size = parcel.readInt();
                if (size > 0) {
                    prange.values = new int[size];
                    parcel.readIntArray(prange.values);
                }

                return prange;
            }
            case 5: {
                PickerListParcel plist = new PickerListParcel();
                plist.mode = parcel.readInt();
                plist.count = parcel.readInt();
                // Uses the same length-then-array pattern as kind 4, twice; a length of 0 or less
                // leaves that array unassigned by this code.
                plist.firstLength = parcel.readInt();
                if (plist.firstLength > 0) {
                    plist.firstValues = new int[plist.firstLength];
                    parcel.readIntArray(plist.firstValues);
                }
                plist.secondLength = parcel.readInt();
                if (plist.secondLength > 0) {
                    plist.secondValues = new int[plist.secondLength];
                    parcel.readIntArray(plist.secondValues);
                }
                // Three booleans stored as ints, each true only for 1.
                plist.flagA = parcel.readInt() == 1;
                plist.flagB = parcel.readInt() == 1;
                plist.flagC = parcel.readInt() == 1;

                // Elements are loaded with the class loader of PickerRangeParcel; readArrayList
                // returns null when the stored length is negative.
                plist.items = parcel.readArrayList(PickerRangeParcel.class.getClassLoader());
                return plist;
            }
            case 6: {
                // The third month is read before the validator but passed after it.
                r_2 start = (r_2) parcel.readParcelable(r_2.class.getClassLoader());
                r_2 end = (r_2) parcel.readParcelable(r_2.class.getClassLoader());
                r_2 openAt = (r_2) parcel.readParcelable(r_2.class.getClassLoader());
                d_2 validator = (d_2) parcel.readParcelable(d_2.class.getClassLoader());
                // The int follows the four parcelables; reading it earlier would shift every later
                // read.
                int firstDay = parcel.readInt();
                return new b_2(start, end, validator, openAt, firstDay);
            }
            case 7:
                // A single long is the whole payload.
                return new d_2(parcel.readLong());
            case 8:
                // Java evaluates arguments left to right, so the first int read becomes the first
                // argument.
                return r_2.a(parcel.readInt(), parcel.readInt());
            case 9: {
                // The constructor receives the parcel before value is read, so whatever it
                // consumes must come first in the data.
                ParcelableValueHolder phold = new ParcelableValueHolder(parcel);
                // readValue carries its own type tag. A stored null yields null, and any value
                // that is not an Integer fails the cast with ClassCastException.
                phold.value = (Integer) parcel.readValue(ParcelableValueHolder.class.getClassLoader());
                return phold;
            }
            case 10: {
                // As with kind 9, the count is read only after the constructor has run.
                ParcelableCounter pc = new ParcelableCounter(parcel);
                pc.count = parcel.readInt();
                return pc;
            }
            case 11: {
                ListUtils.checkParameterNotNull("parcel", parcel);
                // resultCode comes first in the data, then an int marker: 0 means no Intent, and
                // any other value means an Intent follows.
                int resultCode = parcel.readInt();
                Intent data = parcel.readInt() == 0 ? null : (Intent) Intent.CREATOR.createFromParcel(parcel);
                // The constructor takes data before resultCode, the reverse of the read order.
                return new ActivityResultParcel(data, resultCode);
            }
            case 12: {
                ListUtils.checkParameterNotNull("inParcel", parcel);
                // Arguments are evaluated left to right, so the data order is IntentSender,
                // Intent, then the two ints in argument order; the Intent may be null.
                Parcelable parcelable = parcel.readParcelable(IntentSender.class.getClassLoader());
                // Only the sender goes through checkNotNull; the Intent read next is not checked.
                ListUtils.checkNotNull(parcelable);
                return new IntentSenderParcel((IntentSender) parcelable, (Intent) parcel.readParcelable(Intent.class.getClassLoader()), parcel.readInt(), parcel.readInt());
            }
            case 13:
                // The whole read is delegated to the androidx ParcelImpl constructor.
                return new ParcelImpl(parcel);
            case 14: {
                ToggleParcel tp = new ToggleParcel(parcel);
                // Stored as a byte, and any nonzero byte counts as true, unlike the int flags of
                // kinds 3 to 5, where only 1 does.
                tp.enabled = parcel.readByte() != 0;
                return tp;
            }
            case 15:
                // Both item kinds read their own fields in their constructors.
                return new ParcelableItemA(parcel);
            case 16:
                return new ParcelableItemB(parcel);
            case 17: {
                ParcelableEntry pentry = new ParcelableEntry();
                // String first, then int; the name may come back null.
                pentry.name = parcel.readString();
                pentry.position = parcel.readInt();
                return pentry;
            }
            case 18: {
                ParcelableCollection pcol = new ParcelableCollection();
                // label, aliases and extras get starting values here, and the reads below assign
                // them again.
                pcol.label = null;
                pcol.aliases = new ArrayList();
                pcol.extras = new ArrayList();
                // The read order is fixed: names, tags, items, count, label, aliases, extras,
                // entries. A negative stored length makes a create call return null instead of a
                // list or array.
                pcol.names = parcel.createStringArrayList();
                pcol.tags = parcel.createStringArrayList();
                // items, extras and entries are built element by element through the CREATOR of
                // their element type, so each element's layout is set by that type.
                pcol.items = (ParcelableItemA[]) parcel.createTypedArray(ParcelableItemA.CREATOR);
                pcol.count = parcel.readInt();
                pcol.label = parcel.readString();
                pcol.aliases = parcel.createStringArrayList();
                pcol.extras = parcel.createTypedArrayList(ParcelableItemB.CREATOR);
                pcol.entries = parcel.createTypedArrayList(ParcelableEntry.CREATOR);
                return pcol;
            }
            case 19:
                // ParcelableSnapshot reads its own fields in its constructor.
                return new ParcelableSnapshot(parcel);
            case 20: {
                // Twelve tagged fields; each absent one stays null, or 0 for versionCode and
                // expirationTime.
                int objectEnd = ParcelFieldReader.readHeader(parcel);
                int versionCode = 0;
                long expirationTime = 0L;
                String id = null;
                String idToken = null;
                String email = null;
                String displayName = null;
                Uri photoUri = null;
                String serverAuthCode = null;
                String obfuscatedId = null;
                ArrayList<Scope> scopes = null;
                String givenName = null;
                String familyName = null;
                while (parcel.dataPosition() < objectEnd) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            versionCode = ParcelFieldReader.readInt(parcel, header);
                            break;
                        case 2:
                            id = ParcelFieldReader.readString(parcel, header);
                            break;
                        case 3:
                            idToken = ParcelFieldReader.readString(parcel, header);
                            break;
                        case 4:
                            email = ParcelFieldReader.readString(parcel, header);
                            break;
                        case 5:
                            displayName = ParcelFieldReader.readString(parcel, header);
                            break;
                        case 6:
                            photoUri = (Uri) ParcelFieldReader.readParcelable(parcel, header, Uri.CREATOR);
                            break;
                        case 7:
                            serverAuthCode = ParcelFieldReader.readString(parcel, header);
                            break;
                        case 8:
                            expirationTime = ParcelFieldReader.readLong(parcel, header);
                            break;
                        case 9:
                            obfuscatedId = ParcelFieldReader.readString(parcel, header);
                            break;
                        case 10:
                            // scopes is built from Scope.CREATOR elements and stays null if id 10
                            // is absent.
                            scopes = ParcelFieldReader.readTypedList(parcel, header, Scope.CREATOR);
                            break;
                        case 11:
                            givenName = ParcelFieldReader.readString(parcel, header);
                            break;
                        case 12:
                            familyName = ParcelFieldReader.readString(parcel, header);
                            break;
                        default:
                            ParcelFieldReader.skipUnknownField(parcel, header);
                            break;
                    }
                }
                ParcelFieldReader.finishObject(parcel, objectEnd);
                // Arguments follow field ids 1 through 12 in order, so a new id needs both a case
                // in the switch and a place in this call.
                return new GoogleSignInAccount(versionCode, id, idToken, email, displayName, photoUri, serverAuthCode, expirationTime, obfuscatedId, scopes, givenName, familyName);
            }
            case 21: {
                int objectEnd = ParcelFieldReader.readHeader(parcel);
                // Three fields with ids 1 to 3 are passed to the constructor in id order; data
                // stays null if id 3 is missing.
                int version = 0, resultCode = 0;
                Intent data = null;
                while (parcel.dataPosition() < objectEnd) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            version = ParcelFieldReader.readInt(parcel, header);
                            break;
                        case 2:
                            resultCode = ParcelFieldReader.readInt(parcel, header);
                            break;
                        case 3:
                            data = (Intent) ParcelFieldReader.readParcelable(parcel, header, Intent.CREATOR);
                            break;
                        default:
                            ParcelFieldReader.skipUnknownField(parcel, header);
                    }
                }
                ParcelFieldReader.finishObject(parcel, objectEnd);
                return new ParcelableIntentHolder(version, resultCode, data);
            }
            case 22: {
                int objectEnd = ParcelFieldReader.readHeader(parcel);
                ArrayList<String> list = null;
                String text = null;
                while (parcel.dataPosition() < objectEnd) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            // This field is read by hand rather than through a single reader call.
                            // readSize gives the field's byte count, and a count of 0 leaves list
                            // null without reading anything.
                            int size = ParcelFieldReader.readSize(parcel, header);
                            int start = parcel.dataPosition();
                            if (size == 0) {
                                list = null;
                            } else {
                                list = parcel.createStringArrayList();
                                // Jumps to the end of the field however much createStringArrayList
                                // consumed; for example, start 100 and size 24 put the next header
                                // read at 124, which keeps the loop aligned.
                                parcel.setDataPosition(start + size);
                            }
                            break;
                        case 2:
                            text = ParcelFieldReader.readString(parcel, header);
                            break;
                        default:
                            ParcelFieldReader.skipUnknownField(parcel, header);
                    }
                }
                ParcelFieldReader.finishObject(parcel, objectEnd);
                // The constructor takes text before list, the reverse of their ids.
                return new StringListParcel(text, list);
            }
            case 23: {
                int objectEnd = ParcelFieldReader.readHeader(parcel);
                ScopeHolderParcel holder = null;
                int version = 0;
                while (parcel.dataPosition() < objectEnd) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            version = ParcelFieldReader.readInt(parcel, header);
                            break;
                        case 2:
                            // The nested holder is read with ScopeHolderParcel.CREATOR. If id 2 is
                            // absent, holder stays null; if id 1 is absent, version stays 0.
                            holder = (ScopeHolderParcel) ParcelFieldReader.readParcelable(parcel, header, ScopeHolderParcel.CREATOR);
                            break;
                        default:
                            ParcelFieldReader.skipUnknownField(parcel, header);
                    }
                }
                ParcelFieldReader.finishObject(parcel, objectEnd);
                return new ParcelableBundleHolder(version, holder);
            }
            case 24: {
                int objectEnd = ParcelFieldReader.readHeader(parcel);
                StatusHolderParcel status = null;
                int version = 0;
                ParcelableHolderB details = null;
                while (parcel.dataPosition() < objectEnd) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            version = ParcelFieldReader.readInt(parcel, header);
                            break;
                        case 2:
                            status = (StatusHolderParcel) ParcelFieldReader.readParcelable(parcel, header, StatusHolderParcel.CREATOR);
                            break;
                        case 3:
                            // Two nested objects are each read with their own creator; ids 2 and 3
                            // may arrive in either order, like all tagged fields.
                            details = (ParcelableHolderB) ParcelFieldReader.readParcelable(parcel, header, ParcelableHolderB.CREATOR);
                            break;
                        default:
                            ParcelFieldReader.skipUnknownField(parcel, header);
                            break;
                    }
                }
                ParcelFieldReader.finishObject(parcel, objectEnd);
                return new ParcelableAccountHolder(version, status, details);
            }
            case 25: {
                int objectEnd = ParcelFieldReader.readHeader(parcel);
                Bundle bundle = null;
                while (parcel.dataPosition() < objectEnd) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        // Only id 2 is read; any other id, 1 included, goes to skipUnknownField.
                        case 2:
                            bundle = ParcelFieldReader.readBundle(parcel, header);
                            break;
                        default:
                            ParcelFieldReader.skipUnknownField(parcel, header);
                            break;
                    }
                }
                ParcelFieldReader.finishObject(parcel, objectEnd);
                // bundle is null when id 2 is absent.
                return new BundleParcel(bundle);
            }
            case 26: {
                // Four fields in id order, version, code, resolution and message, are passed to
                // the constructor in that same order.
                int objectEnd = ParcelFieldReader.readHeader(parcel);
                int version = 0;
                int code = 0;
                PendingIntent resolution = null;
                String message = null;
                while (parcel.dataPosition() < objectEnd) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            version = ParcelFieldReader.readInt(parcel, header);
                            break;
                        case 2:
                            code = ParcelFieldReader.readInt(parcel, header);
                            break;
                        case 3:
                            resolution = (PendingIntent) ParcelFieldReader.readParcelable(parcel, header, PendingIntent.CREATOR);
                            break;
                        case 4:
                            message = ParcelFieldReader.readString(parcel, header);
                            break;
                        default:
                            ParcelFieldReader.skipUnknownField(parcel, header);
                            break;
                    }
                }
                ParcelFieldReader.finishObject(parcel, objectEnd);
                return new StatusHolderParcel(version, code, resolution, message);
            }
            case 27: {
                int objectEnd = ParcelFieldReader.readHeader(parcel);
                // time starts at -1 rather than 0, so an absent id 3 gives -1, while a stored 0
                // stays 0.
                long time = -1L;
                int value = 0;
                String name = null;
                while (parcel.dataPosition() < objectEnd) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            name = ParcelFieldReader.readString(parcel, header);
                            break;
                        case 2:
                            value = ParcelFieldReader.readInt(parcel, header);
                            break;
                        case 3:
                            time = ParcelFieldReader.readLong(parcel, header);
                            break;
                        default:
                            ParcelFieldReader.skipUnknownField(parcel, header);
                            break;
                    }
                }
                ParcelFieldReader.finishObject(parcel, objectEnd);
                // The constructor order is value, time, name, while the ids are name 1, value 2,
                // time 3.
                return new ParcelableTimedEntry(value, time, name);
            }
            case 28: {
                int objectEnd = ParcelFieldReader.readHeader(parcel);
                String scopeUri = null;
                int version = 0;
                while (parcel.dataPosition() < objectEnd) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            version = ParcelFieldReader.readInt(parcel, header);
                            break;
                        case 2:
                            scopeUri = ParcelFieldReader.readString(parcel, header);
                            break;
                        default:
                            ParcelFieldReader.skipUnknownField(parcel, header);
                            break;
                    }
                }
                ParcelFieldReader.finishObject(parcel, objectEnd);
                // Scope takes the string before the version, the reverse of ids 1 and 2.
                return new Scope(scopeUri, version);
            }
            default: {
                // Reached for every kind outside 0 to 28, for example 29 or -1, and builds a
                // Status.
                int objectEnd = ParcelFieldReader.readHeader(parcel);
                int code = 0;
                String message = null;
                StatusHolderParcel result = null;
                PendingIntent resolution = null;
                while (parcel.dataPosition() < objectEnd) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            code = ParcelFieldReader.readInt(parcel, header);
                            break;
                        case 2:
                            message = ParcelFieldReader.readString(parcel, header);
                            break;
                        case 3:
                            resolution = (PendingIntent) ParcelFieldReader.readParcelable(parcel, header, PendingIntent.CREATOR);
                            break;
                        case 4:
                            // The nested result is read with StatusHolderParcel.CREATOR and stays
                            // null if id 4 is absent.
                            result = (StatusHolderParcel) ParcelFieldReader.readParcelable(parcel, header, StatusHolderParcel.CREATOR);
                            break;
                        default:
                            ParcelFieldReader.skipUnknownField(parcel, header);
                    }
                }
                ParcelFieldReader.finishObject(parcel, objectEnd);
                // Arguments follow ids 1 through 4: code, message, resolution, result.
                return new Status(code, message, resolution, result);
            }
        }
    }

    /**
     * Must return the array type that matches createFromParcel for the same kind, with the same
     * fallback branch. A negative size throws NegativeArraySizeException at allocation.
     */
    @Override
    public final Object[] newArray(int size) {
        switch (kind) {
            case 0:
                return new SignInOptionsParcel[size];
            case 1:
                return new PendingIntentParcel[size];
            case 2:
                return new SignInFlagsParcel[size];
            case 3:
                return new PickerStateParcel[size];
            case 4:
                return new PickerRangeParcel[size];
            case 5:
                return new PickerListParcel[size];
            case 6:
                return new b_2[size];
            case 7:
                return new d_2[size];
            case 8:
                return new r_2[size];
            case 9:
                return new ParcelableValueHolder[size];
            case 10:
                return new ParcelableCounter[size];
            case 11:
                return new ActivityResultParcel[size];
            case 12:
                return new IntentSenderParcel[size];
            case 13:
                return new ParcelImpl[size];
            case 14:
                return new ToggleParcel[size];
            case 15:
                return new ParcelableItemA[size];
            case 16:
                return new ParcelableItemB[size];
            case 17:
                return new ParcelableEntry[size];
            case 18:
                return new ParcelableCollection[size];
            case 19:
                return new ParcelableSnapshot[size];
            case 20:
                return new GoogleSignInAccount[size];
            case 21:
                return new ParcelableIntentHolder[size];
            case 22:
                return new StringListParcel[size];
            case 23:
                return new ParcelableBundleHolder[size];
            case 24:
                return new ParcelableAccountHolder[size];
            case 25:
                return new BundleParcel[size];
            case 26:
                return new StatusHolderParcel[size];
            case 27:
                return new ParcelableTimedEntry[size];
            case 28:
                return new Scope[size];
            default:
                // Same fallback as createFromParcel: any kind outside 0 to 28 gets a Status array.
                return new Status[size];
        }
    }
}
