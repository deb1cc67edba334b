/*
 * Routes many unrelated callback interfaces through one class: each instance pairs a `kind` with a
 * `target`, and every interface method casts `target` to the type it needs before delegating. Only
 * `onImageAvailable`, `describeTask` and `onApplyWindowInsets` switch on `kind`. The other methods
 * use the target directly and ignore `kind`. The `describeTask` branches store the given completer
 * on their target so that it can be completed later. Kind 0 also chains the camera store's release
 * into runtime shutdown.
 */
package app.camera.adapter;

import android.util.Log;
import android.view.View;
import android.webkit.PermissionRequest;

import com.getcapacitor.plugin.SystemBars;

import core.ImageListener;

import functional.BinaryFunction;
import functional.UnaryFunction;

import util.CameraExecutors;
import util.ResolverFutures;
import util.ThreadChecks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.Executor;

public final class CallbackAdapter implements concurrent.FutureResolver, ImageInfoListener, ImageListener, com.getcapacitor.p_2, compat.OnApplyInsetsListener, result.ResultCallback, tasks.SuccessListener, tasks.FailureListener, futures.AsyncFunction, events.EventCallback {
    /**
     * Chooses the branch in methods that switch on it. A value not listed in a switch falls to
     * that method's default branch.
     */
    public final int kind;
    /**
     * Cast inside each method to the type the chosen behaviour expects, so a mismatched kind and
     * target pair fails with ClassCastException only when the callback fires.
     */
    public final Object target;

    public CallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onImageAvailable(core.ImageSource source) {
        switch (this.kind) {
            case 2: {
                TrackingImageReader reader = (TrackingImageReader) this.target;
                synchronized (reader.lock) {
                    // The count is raised under `reader.lock` before `processImage` runs, so it
                    // already includes this image while the image is being processed.
                    reader.incomingCount++;
                }
                reader.processImage(source);
                return;
            }
            case 9:
                try {
                    // A null result means nothing was queued. An IllegalStateException from the
                    // acquire is swallowed, so a failed acquire is a silent no-op.
                    ImageProxy image = source.acquireLatestImage();
                    if (image != null) {
                        ThreadChecks.ensureMainThread();
                        Logger.warn("CaptureNode", "Discarding ImageProxy which was inadvertently acquired: " + image);
                        // The image is closed right away rather than kept.
                        image.close();
                        return;
                    }
                    return;
                } catch (IllegalStateException ignored) {
                    return;
                }
            default: {
                session.ZslController controller = (session.ZslController) this.target;
                try {
                    ImageProxy image = source.acquireLatestImage();
                    if (image != null) {
                        // Unlike kind 9, the acquired image is handed to `controller.buffer`
                        // instead of being closed here. A failed acquire is logged with its
                        // message and then ignored.
                        controller.buffer.enqueue(image);
                        return;
                    }
                    return;
                } catch (IllegalStateException e) {
                    Logger.error("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + e.getMessage());
                    return;
                }
            }
        }
    }

    @Override
    public async.FutureResult apply(Object input) {
        return (async.FutureResult) ((shared.FutureMapper) this.target).map(input);
    }

    @Override
    public boolean isRunning() {
        status.ProgressState state = (status.ProgressState) this.target;
        // Reports running when either flag is set; for example, `busy` false and `queued` true
        // gives true.
        return state.busy || state.queued;
    }

    @Override
    public void c(Boolean granted) {
        PermissionRequest permissionRequest = (PermissionRequest) this.target;
        // A granted request is granted exactly the resources it asked for; otherwise the whole
        // request is denied. A null Boolean throws NullPointerException on unboxing.
        if (granted) {
            permissionRequest.grant(permissionRequest.getResources());
        } else {
            permissionRequest.deny();
        }
    }

    @Override
    public void onResult(Object result) {
        ((observable.ValueObserver) this.target).emit(result);
    }

    @Override
    public void onEvent(ImageInfoWrapper imageInfoWrapper) {
        ((ImageInfoListener) this.target).onEvent(imageInfoWrapper);
    }

    @Override
    public Object describeTask(concurrent.FutureCompleter completer) {
        // Every branch returns a text label for the task it describes.
        switch (this.kind) {
            case 0: {
                CameraRuntime runtime = (CameraRuntime) this.target;
                // The device manager is shut down before any camera in the store is released.
                runtime.deviceManager.shutdown();
                core.CameraStore store = runtime.cameraStore;
                async.FutureResult future;
                // Release every known camera and complete once all of them are released.
                synchronized (store.lock) {
                    // With no cameras, an existing `deinitFuture` is reused, so a repeated
                    // shutdown still waits for a release already in progress. Without one, an
                    // already completed future is used.
                    if (store.cameras.isEmpty()) {
                        future = store.deinitFuture;
                        if (future == null) {
                            future = futures.ImmediateFuture.COMPLETED;
                        }
                    } else {
                        concurrent.ResolvedFuture deinitFuture = store.deinitFuture;
                        if (deinitFuture == null) {
                            // A kind-12 adapter makes `describeTask` store this future's completer
                            // in `store.deinitCompleter`, which is how the store keeps hold of
                            // what finishes it.
                            deinitFuture = ResolverFutures.create(new CallbackAdapter(12, store));
                            store.deinitFuture = deinitFuture;
                        }
                        // Cameras are recorded as releasing before their release listeners are
                        // attached. Each listener then runs on the direct executor, on whatever
                        // thread completes that release.
                        store.releasingCameras.addAll(store.cameras.values());
                        for (core.CameraInternal cameraInternal : (Collection<core.CameraInternal>) store.cameras.values()) {
                            cameraInternal.release().addListener(new CallbackRunnable(8, store, cameraInternal), CameraExecutors.directExecutor());
                        }
                        // Emptying the map sends a later call into the empty branch, where it gets
                        // the same `deinitFuture`. For example, with two cameras both go to
                        // `releasingCameras`, the map becomes empty, and both calls share one
                        // future.
                        store.cameras.clear();
                        future = deinitFuture;
                    }
                }
                // The runtime's completer is passed to a listener on `runtime.executor`, tying
                // this task's completion to the store's deinit future.
                future.addListener(new CallbackRunnable(1, runtime, completer), runtime.executor);
                return "CameraX shutdownInternal";
            }
            case 12: {
                core.CameraStore store = (core.CameraStore) this.target;
                synchronized (store.lock) {
                    // The completer is written under `store.lock`, the same lock used while
                    // building the deinit future in kind 0.
                    store.deinitCompleter = completer;
                }
                return "CameraRepository-deinit";
            }
            case 14: {
                processing.SettableResult settable = (processing.SettableResult) this.target;
                settable.completer = completer;
                // The label includes the target's hash code.
                return "SettableFuture hashCode: " + settable.hashCode();
            }
            case 15:
                ((processing.SurfaceOutput) this.target).closeCompleter = completer;
                return "SurfaceOutputImpl close future complete";
            case 19: {
                session.SessionController controller = (session.SessionController) this.target;
                // The completer travels with a runnable onto `controller.executor`, so the update
                // does not run on the calling thread.
                controller.executor.execute(new CallbackRunnable(26, controller, completer));
                return "updateSessionConfigAsync";
            }
            case 21: {
                AvailabilitySource source = (AvailabilitySource) this.target;
                ((Executor) source.executor).execute(new session.FetchRunnable(1, source, completer));
                return "FetchData for CameraAvailability";
            }
            case 25:
                ((preview.TextureViewRenderer) this.target).nextFrameCompleter.set(completer);
                return "textureViewImpl_waitForNextFrame";
            default: {
                session.RequestCompletionListener listener = (session.RequestCompletionListener) this.target;
                listener.completer = completer;
                return "RequestCompleteListener[" + listener + "]";
            }
        }
    }

    @Override
    public void onValue(Object value) {
        ((UnaryFunction) ((holder.StateValue) this.target).getValue()).apply(value);
    }

    public void removeFromList() {
        BinaryFunction observer = (BinaryFunction) this.target;
        synchronized (shared.ObserverRegistry.lock) {
            Object current = shared.ObserverRegistry.observers;
            // A presized copy replaces the shared list instead of editing it, so anything still
            // iterating the old list is unaffected.
            ArrayList remaining = new ArrayList<>(collections.CollectionSizes.sizeOrDefault((Iterable) current));
            Iterator iterator = ((Iterable) current).iterator();
            // Copy the list without the first entry equal to this observer.
            boolean removed = false;
            while (iterator.hasNext()) {
                Object next = iterator.next();
                boolean keep = true;
                // Only the first equal entry is dropped, so duplicates stay. If no entry matches,
                // the copy equals the original.
                if (!removed && lang.Checks.areEqual(next, observer)) {
                    removed = true;
                    keep = false;
                }
                if (keep) {
                    remaining.add(next);
                }
            }
            shared.ObserverRegistry.observers = remaining;
        }
    }

    @Override
    public void onFailure(Exception exc) {
        barcode.ScanCallback callback = (barcode.ScanCallback) this.target;
        String message = exc.getMessage();
        // A null message skips logging, but `onScanFailed` is always called.
        if (message != null) {
            Log.e("OSBARCMLKitHelper", message);
        }
        callback.onScanFailed();
    }

    @Override
    public compat.InsetsCompat onApplyWindowInsets(View view, compat.InsetsCompat insets) {
        // Kind 7 returns whatever `SystemBars.c` returns. Every other kind returns the incoming
        // insets object unchanged.
        switch (this.kind) {
            case 7:
                return SystemBars.c((SystemBars) this.target, view, insets);
            default:
                View targetView = ((layout.InsetsTarget) this.target).targetView;
                // If the target view has no root insets, nothing is applied or dispatched.
                compat.InsetsCompat rootInsets = compat.ViewInsets.getRootInsets(targetView);
                if (rootInsets != null) {
                    // The type mask is applied to the root insets before the incoming insets are
                    // dispatched to `view`.
                    rootInsets.impl.applyTypeMask(8);
                    view.onApplyWindowInsets(insets.toWindowInsets());
                    break;
                }
                break;
        }
        return insets;
    }

    /**
     * Always sets kind 17, which takes the default branch of `onApplyWindowInsets`. The flag is
     * not stored.
     */
    public CallbackAdapter(layout.InsetsTarget insetsTarget, boolean flag) {
        this.kind = 17;
        this.target = insetsTarget;
    }
}
