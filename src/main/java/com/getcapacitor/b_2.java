/*
 * Packs one of many deferred actions into a Runnable. The stored kind picks a branch in run(),
 * which casts the three operand fields back to the types that branch expects. The branches cover
 * evaluating scripts, reporting a result or an error, finding a camera entry by id and passing an
 * observer to its state, loading emoji font metadata, ending a view transition, attaching renderer
 * input and settling a Completer, registering capture listeners, applying zoom, forwarding session
 * events, installing a splash screen, handing a SurfaceRequest to a SurfaceView preview, and
 * dropping a finished request from a monitor. Whoever posts the task decides which thread runs the
 * work.
 */
package com.getcapacitor;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.d0_2;

import app.camera.adapter.CameraLog;
import app.camera.adapter.CameraOperationException;
import app.camera.adapter.ConditionLambda;
import app.camera.adapter.ListenerLambda;
import app.camera.adapter.SplashScreenImpl;
import app.camera.adapter.SurfaceInput;
import app.camera.adapter.SurfaceRequest;

import android.hardware.camera2.CameraCaptureSession;
import android.os.Build;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import capture.CallbackRegistry;
import capture.CameraController;
import capture.CaptureCallbackHolder;
import capture.ZoomApplier;
import capture.ZoomStateImpl;

import checks.Checks;

import com.capacitorjs.plugins.statusbar.StatusBarPlugin;
import com.getcapacitor.cordova.MockCordovaWebViewImpl;

import core.CameraEntry;
import core.CaptureListener;
import core.ResultForwarder;

import dispatch.EntryDispatcher;

import effects.EffectProcessor;

import emoji.EmojiFontLoader;
import emoji.FontMetadataLoader;
import emoji.FontProviderConfig;
import emoji.LoadCallback;
import emoji.MetadataLoader;

import emojisupport.FontConfigFactory;
import emojisupport.LoaderCallback;

import futures.Completer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import monitor.RequestMonitor;

import preview.SurfaceCallback;
import preview.SurfaceViewPreview;

import processing.OutputTarget;
import processing.SurfaceProcessor;

import session.StateCallbackWrapper;

import splash.ShowOptions;
import splash.SplashController;
import splash.SplashPreDrawListener;

import splashcompat.SplashScreenImpl31;

import state.ZoomSnapshot;

import tracking.PendingRequest;

import transition.EffectListener;
import transition.ViewEffect;

import ui.CompatActivity;

import zoom.ZoomController;

public final class b_2 implements Runnable {
    public final int kind;
    /**
     * These are the operand slots. The generic constructor fills them in argument order, while the
     * list constructor swaps the second and third.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public b_2(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Builds a kind-2 task. id is stored in second and observer in third, which are the slots run()
     * reads them from.
     */
    public b_2(ArrayList list, d0_2 observer, String id) {
        this.kind = 2;
        this.first = list;
        this.third = observer;
        this.second = id;
    }

    /**
     * Builds a kind-6 task that attaches input to a SurfaceProcessor's renderer and settles the
     * Completer.
     */
    public b_2(SurfaceProcessor processor, SurfaceInput input, Completer completer) {
        this.kind = 6;
        this.first = processor;
        this.second = input;
        this.third = completer;
    }

    /**
     * Builds a kind-8 task that does the same work as kind 6, but for an EffectProcessor.
     */
    public b_2(EffectProcessor processor, SurfaceInput input, Completer completer) {
        this.kind = 8;
        this.first = processor;
        this.second = input;
        this.third = completer;
    }

    @Override
    public final void run() {
        // kind selects which deferred task this instance runs
        switch (this.kind) {
            // Runs the script through bridge.k_2, with the ValueCallback receiving the result.
            case 0: {
                Bridge bridge = (Bridge)this.first;
                String script = (String)this.second;
                ValueCallback callback = (ValueCallback)this.third;
                bridge.k_2.evaluateJavascript(script, callback);
                return;
            }
            case 1: {
                Throwable error = (Throwable)this.first;
                ResultForwarder forwarder = (ResultForwarder)this.second;
                List list = (List)this.third;
                // A non-null error always takes precedence: onError is called and the list is
                // ignored. Otherwise onSuccess receives whatever list was stored, including null.
                if (error != null) {
                    forwarder.callback.onError(error);
                } else {
                    forwarder.callback.onSuccess(list);
                }
                return;
            }
            case 2: {
                ArrayList list = (ArrayList)this.first;
                d0_2 observer = (d0_2)this.third;
                String id = (String)this.second;
                // An IllegalArgumentException from the lookup or from state.g is swallowed, and
                // the task simply ends.
                try {
                    // This is a linear search for the first CameraEntry whose id matches, compared
                    // with Checks.areEqual. If the list runs out first, found is null. For
                    // example, with ids [a, b] and id b, the loop reads a, then b, and stops with
                    // index at 2.
                    int size = list.size();
                    int index = 0;
                    Object found;
                    do {
                        if (index >= size) {
                            found = null;
                            break;
                        }
                        found = list.get(index);
                        index++;
                    } while (!Checks.areEqual(((CameraEntry)found).getId(), id));
                    CameraEntry entry = (CameraEntry)found;
                    // Nothing happens when no entry matches or when the matching entry's state is
                    // null.
                    if (entry != null) {
                        a0_2 state = entry.getState();
                        if (state != null) {
                            state.g(observer);
                            return;
                        }
                    }
                    return;
                }
                catch (IllegalArgumentException illegalArgumentException) {
                    // ignored
                }
                return;
            }
            case 3: {
                EmojiFontLoader loader = (EmojiFontLoader)this.first;
                LoaderCallback callback = (LoaderCallback)this.second;
                ThreadPoolExecutor executor = (ThreadPoolExecutor)this.third;
                try {
                    // A missing provider config is thrown as an exception, so it reaches the catch
                    // below like any other failure.
                    FontProviderConfig config = FontConfigFactory.create(loader.source);
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontMetadataLoader metadataLoader = (FontMetadataLoader)config.loader;
                    // The executor is stored on the metadata loader under the loader's lock, and
                    // this happens before load starts.
                    synchronized (metadataLoader.lock) {
                        metadataLoader.executor = executor;
                    }
                    ((MetadataLoader)config.loader).load(new LoadCallback(callback, executor));
                }
                catch (Throwable throwable) {
                    // Any failure, including the missing-provider case, is reported to the
                    // callback. The executor is then shut down, so it stops accepting new work.
                    callback.onFailed(throwable);
                    executor.shutdown();
                }
                return;
            }
            case 4: {
                ViewGroup container = (ViewGroup)this.first;
                View view = (View)this.second;
                ViewEffect effect = (ViewEffect)this.third;
                // The transition is ended on the container before the effect's listener is told
                // the effect is complete.
                container.endViewTransition(view);
                ((EffectListener)effect.state.listener).onComplete(effect);
                return;
            }
            case 5: {
                SurfaceProcessor processor = (SurfaceProcessor)this.first;
                Runnable ifReleased = (Runnable)this.second;
                Runnable otherwise = (Runnable)this.third;
                // The released flag is read when the task runs, not when it was posted, so the
                // choice reflects the processor's state at that moment.
                if (processor.released) {
                    ifReleased.run();
                } else {
                    otherwise.run();
                }
                return;
            }
            case 6: {
                SurfaceProcessor processor = (SurfaceProcessor)this.first;
                SurfaceInput input = (SurfaceInput)this.second;
                Completer completer = (Completer)this.third;
                try {
                    // On success the Completer is completed with null. Only a RuntimeException
                    // from attach is passed to setException; any other throwable leaves run()
                    // instead.
                    processor.renderer.attach(input);
                    completer.set(null);
                }
                catch (RuntimeException runtimeException) {
                    completer.setException(runtimeException);
                }
                return;
            }
            case 7: {
                ((EntryDispatcher)this.first).dispatch((OutputTarget)this.second, (Map.Entry)this.third);
                return;
            }
            case 8: {
                EffectProcessor processor = (EffectProcessor)this.first;
                SurfaceInput input = (SurfaceInput)this.second;
                Completer completer = (Completer)this.third;
                try {
                    // Behaves the same as kind 6, but attaches to an EffectProcessor's renderer.
                    processor.renderer.attach(input);
                    completer.set(null);
                }
                catch (RuntimeException runtimeException) {
                    completer.setException(runtimeException);
                }
                return;
            }
            case 9: {
                EffectProcessor processor = (EffectProcessor)this.first;
                Runnable ifReleased = (Runnable)this.second;
                Runnable otherwise = (Runnable)this.third;
                // Makes the same run-time choice as kind 5, but for an EffectProcessor.
                if (processor.released) {
                    ifReleased.run();
                } else {
                    otherwise.run();
                }
                return;
            }
            case 10: {
                CameraController controller = (CameraController)this.first;
                Executor executor = (Executor)this.second;
                CaptureListener listener = (CaptureListener)this.third;
                // callbacks is a set, so registering the same listener twice keeps a single entry.
                // The executors map then holds the executor from the latest registration.
                CallbackRegistry registry = controller.callbackRegistry;
                ((HashSet)registry.callbacks).add(listener);
                ((ArrayMap)registry.executors).put(listener, executor);
                return;
            }
            case 11: {
                ZoomController zoom = (ZoomController)this.first;
                Completer completer = (Completer)this.second;
                ZoomSnapshot snapshot = (ZoomSnapshot)this.third;
                // When the camera is inactive, zoom is reset instead of applied. The ratio is set
                // to 1.0 and a snapshot is taken under the same lock, so it reflects that ratio.
                // The snapshot is published through updateState, and the Completer fails with
                // CameraOperationException. Otherwise the snapshot's value is applied with the
                // Completer and the controller is refreshed.
                if (!zoom.active) {
                    ZoomSnapshot resetSnapshot;
                    synchronized ((ZoomStateImpl)zoom.zoomState) {
                        ((ZoomStateImpl)zoom.zoomState).setRatio(1.0f);
                        resetSnapshot = ZoomSnapshot.from((ZoomStateImpl)zoom.zoomState);
                    }
                    zoom.updateState(resetSnapshot);
                    completer.setException(new CameraOperationException("Camera is not active."));
                } else {
                    ((ZoomApplier)zoom.zoomApplier).apply(snapshot.value, completer);
                    ((CameraController)zoom.cameraController).refresh();
                }
                return;
            }
            case 12: {
                StateCallbackWrapper wrapper = (StateCallbackWrapper)this.first;
                CameraCaptureSession session = (CameraCaptureSession)this.second;
                Surface surface = (Surface)this.third;
                // Forwards the surface-prepared event to the wrapped session callback.
                wrapper.callback.onSurfacePrepared(session, surface);
                return;
            }
            case 13: {
                SplashController controller = (SplashController)this.first;
                CompatActivity activity = (CompatActivity)this.second;
                ShowOptions options = (ShowOptions)this.third;
                SplashScreenImpl splashScreen;
                // SDK 31 and later use SplashScreenImpl31 and older releases use SplashScreenImpl.
                // Both are then installed and configured the same way.
                if (Build.VERSION.SDK_INT >= 31) {
                    splashScreen = new SplashScreenImpl31(activity);
                } else {
                    splashScreen = new SplashScreenImpl(activity);
                }
                splashScreen.install();
                splashScreen.setKeepCondition(new ConditionLambda(24, controller));
                // An exit listener is attached only when exitDuration is positive. A zero or
                // negative duration leaves no exit listener set here.
                if (controller.config.exitDuration.intValue() > 0) {
                    splashScreen.setExitListener(new ListenerLambda(12, controller, activity));
                }
                // The content view and the pre-draw listener are both kept on the controller. The
                // listener is registered with the content view's tree observer, so it runs before
                // the view draws.
                View view = controller.contentView = activity.findViewById(android.R.id.content);
                controller.preDrawListener = new SplashPreDrawListener(controller, options);
                view.getViewTreeObserver().addOnPreDrawListener(controller.preDrawListener);
                return;
            }
            case 14: {
                SurfaceViewPreview preview = (SurfaceViewPreview)this.first;
                SurfaceRequest request = (SurfaceRequest)this.second;
                i_2 callback = (i_2)this.third;
                // Any pending work on the surface callback is cancelled first. A set released flag
                // is consumed only once: it is reset, the request is told no surface will come,
                // and its completer is completed with null, so the next request takes the normal
                // path.
                SurfaceCallback surfaceCallback = preview.surfaceCallback;
                surfaceCallback.cancelPending();
                if (surfaceCallback.released) {
                    surfaceCallback.released = false;
                    request.willNotProvideSurface();
                    request.completer.set(null);
                } else {
                    // Otherwise the request, callback and target size are stored, and
                    // surfaceProvided is reset, before tryToComplete runs. If tryToComplete
                    // returns false, the holder is fixed to the requested size, for example
                    // 1280x720 for a 1280x720 request, and the request waits for a new surface.
                    surfaceCallback.surfaceRequest = request;
                    surfaceCallback.resultCallback = callback;
                    Size resolution = request.resolution;
                    surfaceCallback.targetSize = resolution;
                    surfaceCallback.surfaceProvided = false;
                    if (!surfaceCallback.tryToComplete()) {
                        CameraLog.debug("SurfaceViewImpl", "Wait for new Surface creation.");
                        surfaceCallback.owner.surfaceView.getHolder().setFixedSize(resolution.getWidth(), resolution.getHeight());
                    }
                }
                return;
            }
            case 15: {
                StatusBarPlugin.g((StatusBarPlugin)this.first, (Boolean)this.second, (PluginCall)this.third);
                return;
            }
            case 16: {
                MockCordovaWebViewImpl impl = (MockCordovaWebViewImpl)this.first;
                String script = (String)this.second;
                ValueCallback callback = (ValueCallback)this.third;
                // Does the same as kind 0, but evaluates the script through impl.h.
                impl.h.evaluateJavascript(script, callback);
                return;
            }
            default: {
                // Any kind outside 0 to 16 removes a finished request from the monitor's listener
                // list. The log names the holder stored in second, while the object removed is the
                // PendingRequest stored in third.
                RequestMonitor monitor = (RequestMonitor)this.first;
                CaptureCallbackHolder listener = (CaptureCallbackHolder)this.second;
                PendingRequest request = (PendingRequest)this.third;
                Log.d("RequestMonitor", "RequestListener " + listener + " done " + monitor);
                ((List)monitor.listeners).remove(request);
                return;
            }
        }
    }
}
