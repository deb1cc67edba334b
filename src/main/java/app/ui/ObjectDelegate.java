/*
 * Routes calls from many callback and adapter interfaces to one wrapped object, whose type depends
 * on which constructor built the instance. Each method casts target to the type it expects, so a
 * method only works on an instance made for that purpose; on any other instance the cast throws
 * ClassCastException. Constructors set kind and target once, and both are final after that. The
 * methods onSuccess, onFailure, attachCompleter and toString choose their behaviour by kind, while
 * the rest assume one fixed target type. The static instance field is shared state that this class
 * itself never reads or writes.
 */
package app.ui;

import app.core.CallResult;
import app.core.CameraSession;
import app.core.Resource;

import actions.ActionListener;

import android.content.ClipData;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.autofill.AutofillManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.recyclerview.widget.RecyclerView;

import animation.Indexed;
import animation.Item;
import animation.ItemImpl;
import animation.Resolver;
import animation.ValueVector;

import barcode.BarcodeCallback;
import barcode.Decoder;
import barcode.ForwardCallback;
import barcode.ResultCallback;

import binder.ParcelUtils;
import binder.RemoteHandle;

import callbacks.ModelCallback;

import calls.Disposable;

import camera.Options;

import cameraconfig.OptionStore;

import checks.StateChecks;

import completion.ResultHolder;

import concurrent.CompletionCallback;
import concurrent.ValueCallback2;

import continuations.Resumable;

import coordinator.CoordinatorLayoutParams;

import errors.ErrorCode;

import fallback.Fallback;

import flow.CollectableSource;
import flow.Collector;
import flow.Source;

import functions.ListEntry;

import futures.FutureHolder;
import futures.FutureSource;
import futures.ListFutureState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

import menu.MenuHost;
import menu.MenuItemData;
import menu.MenuView;
import menu.MenuWindow;

import recycler.ChildHolder;
import recycler.ChildLayoutParams;
import recycler.LayoutHost;

import remote.BinderHandle;
import remote.ConfigSource;
import remote.ConnectionHolder;
import remote.ResultStub;
import remote.StubHandle;

import results.UnitValue;

import scanner.ScanEngine;

import scanning.ScanResult;

import session.CallbackFactory;
import session.SessionHolder;

import state.Flows;

import steps.SuspendStep;

import store.ScanSource;

import suspension.SuspendState;

import tasks.PendingAction;

import updates.UpdateAction;

import viewcompat.DataProvider;
import viewcompat.PostedMenuRunnable;
import viewcompat.WindowInsets2;
import viewcompat.WindowInsetsListener;

import widget.AnimationCallback;
import widget.HostCallback;
import widget.ViewCallback;

import work.LogUploadTask;

public class ObjectDelegate implements FutureSource, DataProvider, ModelCallback, Resolver,
        Indexed, ChildHolder, Disposable, SessionHolder, ActionListener, Decoder,
        ViewCallback, Source, ValueCallback2,
        WindowInsetsListener, HostCallback, ScanSource, AnimationCallback {
    /**
     * Shared by all instances; volatile, so a value published by one thread is seen by other
     * threads without locking.
     */
    public static volatile ObjectDelegate instance;
    // Selects which of the delegated behaviours this instance performs.
    public final int kind;
    /**
     * The wrapped object that every method casts and delegates to; its runtime type must match the
     * methods that will be called, as fixed by the constructor that set it.
     */
    public final Object target;

    /**
     * Generic constructor: the caller picks kind and must supply a target whose type matches what
     * the methods used for that kind cast to.
     */
    public ObjectDelegate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Uses kind 4, which toString relies on to print the wrapped ContentInfo; requireNonNull
     * rejects null before it is stored.
     */
    public ObjectDelegate(ContentInfo contentInfo) {
        this.kind = 4;
        Objects.requireNonNull(contentInfo);
        this.target = contentInfo;
    }

    /**
     * For kind 7 the target becomes a LogUploadTask around a resolver: a nested kind 6 delegate
     * over the vector, or Fallback(4) when vector is null. Any other kind turns each vector
     * element into an ItemImpl for get(int); that path calls vector.size(), so a null vector only
     * works with kind 7.
     */
    public ObjectDelegate(ValueVector vector, int kind) {
        this.kind = kind;
        if (kind == 7) {
            Resolver resolver;
            if (vector != null) {
                resolver = new ObjectDelegate(vector, 6);
            } else {
                resolver = new Fallback(4);
            }
            this.target = new LogUploadTask(resolver);
            return;
        }
        // For a vector of size 3, elements 0 to 2 are wrapped in order, so get(1) returns the
        // wrapper of vector.get(1).
        int size = vector.size();
        ItemImpl[] items = new ItemImpl[size];
        for (int i = 0; i < size; i++) {
            items[i] = new ItemImpl(vector.get(i));
        }
        this.target = items;
    }

    /**
     * Builds the target from kind alone: kind 1 gets a camera option store, kind 14 a state flow
     * starting at FALSE, and every other kind an empty HashSet.
     */
    public ObjectDelegate(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                OptionStore mutableOptions = OptionStore.create();
                this.target = mutableOptions;
                // Kind 1 accepts only a store whose target class is unset or already
                // CameraSession; any other class reaches the throw below.
                Class<?> targetClass = (Class<?>) mutableOptions.retrieve(Options.TARGET_CLASS, null);
                if (targetClass == null || targetClass.equals(CameraSession.class)) {
                    mutableOptions.insert(Options.TARGET_CLASS, CameraSession.class);
                    // A name is generated only when none is set, so an existing name is kept; the
                    // new one is the canonical class name, a hyphen and a random UUID.
                    if (mutableOptions.retrieve(Options.TARGET_NAME, null) == null) {
                        StringBuilder name = new StringBuilder();
                        name.append(CameraSession.class.getCanonicalName());
                        name.append("-");
                        name.append(UUID.randomUUID());
                        mutableOptions.insert(Options.TARGET_NAME, name.toString());
                        return;
                    }
                    return;
                }
                throw new IllegalArgumentException("Invalid target class configuration for " + this + ": " + targetClass);
            case 14:
                this.target = Flows.stateOf(Boolean.FALSE);
                return;
            default:
                this.target = new HashSet();
                return;
        }
    }

    /**
     * Keeps only the binder handle, with kind 12; the config source is not stored. accept later
     * writes this handle into the outgoing parcel.
     */
    public ObjectDelegate(ConfigSource configSource, BinderHandle binderHandle) {
        this.kind = 12;
        this.target = binderHandle;
    }

    private final void ignoreFailure(Throwable e) {
    }

    @Override
    public void onStateChanged(int i) {
    }

    @Override
    public int getSource() {
        return ((ContentInfo) target).getSource();
    }

    /**
     * New insets are stored on the coordinator layout only when they differ from the last ones, so
     * repeated identical insets cause no relayout. A positive top inset is recorded in n0. Drawing
     * stays enabled when that inset exists or the layout has a background; otherwise
     * setWillNotDraw(true) lets the view skip drawing.
     */
    @Override
    public WindowInsets2 onApplyWindowInsets(View view, WindowInsets2 insets) {
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
        if (!Objects.equals(coordinatorLayout.m0, insets)) {
            coordinatorLayout.m0 = insets;
            boolean willNotDraw = true;
            boolean hasTopInset = insets.topInset() > 0;
            coordinatorLayout.n0 = hasTopInset;
            if (hasTopInset || coordinatorLayout.getBackground() != null) {
                willNotDraw = false;
            }
            coordinatorLayout.setWillNotDraw(willNotDraw);
            if (!insets.impl.isConsumed()) {
                int childCount = coordinatorLayout.getChildCount();
                int i = 0;
                while (true) {
                    if (i < childCount) {
                        View child = coordinatorLayout.getChildAt(i);
                        if (child.getFitsSystemWindows() && ((CoordinatorLayoutParams) child.getLayoutParams()).anchorView != null && insets.impl.isConsumed()) {
                            break;
                        }
                        i++;
                    } else {
                        break;
                    }
                }
            }
            // Runs whenever the insets changed, so children are laid out again against the new
            // insets.
            coordinatorLayout.requestLayout();
        }
        return insets;
    }

    /**
     * Right edge of a child, adding the decoration inset and the right margin: right 100, inset 8
     * and margin 4 give 112.
     */
    @Override
    public int getChildEnd(View view) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ChildLayoutParams) view.getLayoutParams();
        Rect rect = ((ChildLayoutParams) view.getLayoutParams()).decorInsets;
        return rect.right + view.getRight() + marginLayoutParams.rightMargin;
    }

    @Override
    public void onProgress(int i, float f) {
    }

    @Override
    public void prepare() {
        ((LogUploadTask) this.target).getClass();
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) this.target).getClip();
    }

    /**
     * Forwards only on API level 27 and above; on older releases the call does nothing.
     */
    public void notifyAutofillVisibility(View view, int virtualId, boolean isVisible) {
        if (Build.VERSION.SDK_INT >= 27) {
            ((AutofillManager) target).notifyViewVisibilityChanged(view, virtualId, isVisible);
        }
    }

    /**
     * The child's animation is cleared before it is detached. removeViewAt still runs when no
     * child exists at index.
     */
    public void removeItemView(int index) {
        RecyclerView recyclerView = (RecyclerView) this.target;
        View child = recyclerView.getChildAt(index);
        if (child != null) {
            RecyclerView.I(child);
            child.clearAnimation();
        }
        recyclerView.removeViewAt(index);
    }

    /**
     * Sends one binder transaction with transaction code 2. The parcel holds the interface token,
     * a ResultStub that completes the given ResultHolder, the stored BinderHandle and a null
     * binder. They are written in that order because parcel fields are read back by position.
     */
    @Override
    public void accept(Object connection, Object completion) {
        ConnectionHolder connectionHolder = (ConnectionHolder) connection;
        ResultHolder resultHolder = (ResultHolder) completion;
        ResultStub resultStub = new ResultStub(resultHolder, 1);
        RemoteHandle service = (StubHandle) connectionHolder.q();
        BinderHandle binderHandle = (BinderHandle) target;
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(service.descriptor);
        data.writeStrongBinder(resultStub);
        ParcelUtils.writeParcelable(data, binderHandle);
        data.writeStrongBinder(null);
        service.transact(data, 2);
    }

    @Override
    public void onSelected(int i) {
    }

    /**
     * Attaches the completer once: the state check fails if one is already set, so a second call
     * is rejected. Kind 24 fills a FutureHolder and all other kinds a ListFutureState. The
     * returned label names the holder, or this delegate for the list case.
     */
    @Override
    public Object attachCompleter(CompletionCallback completionCallback) {
        switch (this.kind) {
            case 24:
                FutureHolder futureHolder = (FutureHolder) this.target;
                StateChecks.checkState("The result can only set once!", futureHolder.completer == null);
                futureHolder.completer = completionCallback;
                return "FutureChain[" + futureHolder + "]";
            default:
                ListFutureState listFutureState = (ListFutureState) this.target;
                StateChecks.checkState("The result can only set once!", listFutureState.completer == null);
                listFutureState.completer = completionCallback;
                return "ListFuture[" + this + "]";
        }
    }

    /**
     * Cancels every pending hover callback, then finds the showing menu window whose menu is the
     * hovered item; if none matches, nothing is posted. Otherwise the window after it (null when
     * the match is the last) goes to a runnable posted 200 ms later. The item is used as the
     * token, so onItemHoverExit can cancel that runnable.
     */
    @Override
    public void onItemHoverEnter(MenuItemData item, MenuView menuView) {
        MenuHost menuHost = (MenuHost) target;
        Handler handler = menuHost.handler;
        handler.removeCallbacksAndMessages(null);
        ArrayList<MenuWindow> windows = menuHost.showingMenus;
        int size = windows.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            if (item == windows.get(i).menu) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        int next = index + 1;
        MenuWindow nextWindow = next < windows.size() ? windows.get(next) : null;
        handler.postAtTime(new PostedMenuRunnable(
                this, nextWindow, menuView, item),
                item, SystemClock.uptimeMillis() + 200);
    }

    /**
     * Right boundary for children is the host width minus right padding: width 400 and padding 16
     * give 384.
     */
    @Override
    public int getParentEnd() {
        LayoutHost layoutHost = (LayoutHost) target;
        return layoutHost.width - layoutHost.paddingRight();
    }

    /**
     * Kind 2 ignores success and kind 3 runs the pending action. Any other kind treats the value
     * as a list and completes the callback with a copy. The getClass call throws
     * NullPointerException for a null result before any copy is made.
     */
    @Override
    public void onSuccess(Object result) {
        switch (this.kind) {
            case 2:
                return;
            case 3:
                ((PendingAction) target).run();
                return;
            default:
                List list = (List) result;
                list.getClass();
                ((CompletionCallback) target).set(new ArrayList(list));
                return;
        }
    }

    /**
     * Runs the scan on the engine, with onSuccess wrapped in a ForwardCallback tied to this
     * delegate and onError wrapped in a BarcodeCallback.
     */
    @Override
    public void decode(CallResult image, Bitmap bitmap, ResultCallback onSuccess,
                       ResultCallback onError) {
        try {
            ForwardCallback forwardCallback =
                    new ForwardCallback(this, onSuccess);
            ((ScanEngine) this.target).scan(image, bitmap, forwardCallback,
                    new BarcodeCallback(onError, 0));
        } catch (Exception e) {
            // If scan throws synchronously, its message is logged when present and onError
            // receives the library error code instead of the exception.
            String message = e.getMessage();
            if (message != null) {
                Log.e("OSBARCMLKitWrapper", message);
            }
            onError.deliver(ErrorCode.MLKIT_LIBRARY_ERROR);
        }
    }

    /**
     * Indexes the array built by the vector constructor; an index outside 0 to size-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public Item get(int index) {
        return ((ItemImpl[]) target)[index];
    }

    @Override
    public Source getData() {
        return ((ScanSource) target).getData();
    }

    /**
     * The scan result getters here read fields of the wrapped result directly and do no copying or
     * checks.
     */
    @Override
    public int getFormat() {
        return ((ScanResult) target).format;
    }

    /**
     * Left-side counterpart of getChildEnd, subtracting the decoration inset and the left margin:
     * left 20, inset 8 and margin 4 give 8.
     */
    @Override
    public int getChildStart(View view) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ChildLayoutParams) view.getLayoutParams();
        int left = view.getLeft() - ((ChildLayoutParams) view.getLayoutParams()).decorInsets.left;
        return left - marginLayoutParams.leftMargin;
    }

    /**
     * Wraps the entry in an UpdateAction and passes it, with the same step, to the wrapped source.
     */
    @Override
    public Object updateData(ListEntry listEntry, SuspendStep step) {
        return ((ScanSource) target).updateData(new UpdateAction(listEntry, null, 0), step);
    }

    /**
     * Smallest rectangle enclosing all corner points: corners (10,5), (30,5), (30,25) and (10,25)
     * give Rect(10, 5, 30, 25). The result is null when there are no corner points. An empty array
     * yields left and top of MAX_VALUE and right and bottom of MIN_VALUE.
     */
    @Override
    public Rect getBoundingBox() {
        int maxX = Integer.MIN_VALUE;
        Point[] cornerPoints = ((ScanResult) target).cornerPoints;
        if (cornerPoints != null) {
            int maxY = Integer.MIN_VALUE;
            int minX = Integer.MAX_VALUE;
            int minY = Integer.MAX_VALUE;
            for (int i = 0; i < cornerPoints.length; i++) {
                Point point = cornerPoints[i];
                minX = Math.min(minX, point.x);
                maxX = Math.max(maxX, point.x);
                minY = Math.min(minY, point.y);
                maxY = Math.max(maxY, point.y);
            }
            return new Rect(minX, minY, maxX, maxY);
        }
        return null;
    }

    /**
     * Collects the wrapped source through a CallbackFactory around the collector. The suspension
     * marker is returned unchanged so the caller suspends; any other outcome is reported as the
     * unit value.
     */
    @Override
    public Object collect(Collector collector, Resumable continuation) {
        Object result = ((CollectableSource) target).collect(new CallbackFactory(1, collector), continuation);
        if (result == SuspendState.COROUTINE_SUSPENDED) {
            return result;
        }
        return UnitValue.INSTANCE;
    }

    @Override
    public String getRawValue() {
        return ((ScanResult) target).rawValue;
    }

    /**
     * These animation queries pass straight to the LogUploadTask built by the kind 7 constructor,
     * with the same arguments.
     */
    @Override
    public long durationOf(ValueVector list, ValueVector list2, ValueVector list3) {
        return ((LogUploadTask) target).durationOf(list, list2, list3);
    }

    @Override
    public int getValueType() {
        return ((ScanResult) target).valueType;
    }

    @Override
    public Point[] getCornerPoints() {
        return ((ScanResult) target).cornerPoints;
    }

    @Override
    public ValueVector endVelocity(ValueVector list, ValueVector list2, ValueVector list3) {
        return ((LogUploadTask) target).endVelocity(list, list2, list3);
    }

    @Override
    public ValueVector valueAtTime(long time, ValueVector list, ValueVector list2, ValueVector list3) {
        return ((LogUploadTask) target).valueAtTime(time, list, list2, list3);
    }

    /**
     * Kind 2 closes the resource on failure and kind 3 ignores it. Other kinds fail the callback
     * only for a TimeoutException; any other error completes it with an empty list, so the
     * callback sees an empty result instead of the error.
     */
    @Override
    public void onFailure(Throwable th) {
        switch (this.kind) {
            case 2:
                ((Resource) target).close();
                return;
            case 3:
                return;
            default:
                CompletionCallback completionCallback = ((CompletionCallback) target);
                if (th instanceof TimeoutException) {
                    completionCallback.setException(th);
                    return;
                } else {
                    completionCallback.set(Collections.emptyList());
                    return;
                }
        }
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) target).getFlags();
    }

    @Override
    public ValueVector velocityAtTime(long time, ValueVector list, ValueVector list2, ValueVector list3) {
        return ((LogUploadTask) target).velocityAtTime(time, list, list2, list3);
    }

    /**
     * Kind 4 instances print the wrapped content info; all other kinds use the default identity
     * string.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 4:
                return "ContentInfoCompat{" + this.target + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public void onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public ContentInfo getWrapped() {
        return (ContentInfo) target;
    }

    /**
     * Maps the result code to its name for the log. Codes 6, 7 and 8 are logged as errors with the
     * supplied throwable, and the others as debug. Codes not listed, such as 9, log an empty
     * message. In every case the code is then stored as the receiver's result code.
     */
    @Override
    public void onResultReceived(int code, Object throwable) {
        String resultMessage = "";
        switch (code) {
            case 1:
                resultMessage = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                resultMessage = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                resultMessage = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                resultMessage = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                resultMessage = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                resultMessage = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                resultMessage = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                resultMessage = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                resultMessage = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                resultMessage = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", resultMessage, (Throwable)throwable);
        } else {
            Log.d("ProfileInstaller", resultMessage);
        }
        ((ProfileInstallReceiver) target).setResultCode(code);
    }

    @Override
    public View getChildAt(int index) {
        return ((LayoutHost) target).childAt(index);
    }

    /**
     * Removes only callbacks posted with this item as token, which cancels the delayed runnable
     * from onItemHoverEnter.
     */
    @Override
    public void onItemHoverExit(MenuItemData item, MenuItem menuItem) {
        ((MenuHost) target).handler.removeCallbacksAndMessages(item);
    }

    /**
     * Left boundary for children is the host's left padding, matching getParentEnd.
     */
    @Override
    public int getParentStart() {
        return ((LayoutHost) target).paddingLeft();
    }
}
