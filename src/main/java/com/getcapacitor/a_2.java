/*
 * Packs one of several deferred actions into a Runnable. The stored kind picks the action, and
 * up to four operands are kept as plain Objects and cast back in run(). Kind 0 invokes a
 * plugin method through a Bridge, kind 1 hands off to SystemBars, kinds 2 to 4 replay camera
 * capture events on a wrapped CaptureCallback, kind 5 shows a splash view with a fade-in, and any
 * other kind releases a TextureViewPreview surface. Because the work happens in run(), whoever
 * posts the task chooses the thread or executor that performs it. The constructor used must put
 * each operand in the slot its case casts it from.
 */
package com.getcapacitor;

import app.camera.adapter.CameraLog;
import app.camera.adapter.SurfaceRequest;

import android.graphics.PixelFormat;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import capture.CaptureCallbackHolder;

import com.getcapacitor.plugin.SystemBars;

import futures.PendingFuture;

import logging.AppLogger;

import preview.TextureViewPreview;

import splash.ShowOptions;
import splash.SplashAnimatorListener;
import splash.SplashConfig;
import splash.SplashController;
import splash.SystemUiRunnable;

import ui.CompatActivity;

public final class a_2 implements Runnable {
    /**
     * Kind selector read by run(). The SystemBars constructor fixes it at 1, and the generic
     * constructor takes it from its last argument.
     */
    public final int kind;
    public final Object first;
    public final Object third;
    public final Object second;
    public final Object fourth;

    /**
     * Builds a kind-1 task. The first string goes to the third slot and the second string to the
     * second slot, which is the order run() passes them to SystemBars.e.
     */
    public a_2(SystemBars systemBars, String first, String second, PluginCall call) {
        this.kind = 1;
        this.first = systemBars;
        this.third = first;
        this.second = second;
        this.fourth = call;
    }

    /**
     * For kind 0 the arguments are (bridge, handle, methodName, call), and for the default kind
     * they are (preview, surface, future, request).
     */
    public a_2(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        // kind selects which deferred task this instance runs
        switch (this.kind) {
            // Reached for every kind other than 0 to 5. It releases a preview surface once the
            // preview no longer needs it.
            default: {
                TextureViewPreview preview = (TextureViewPreview)this.first;
                Surface surface = (Surface)this.second;
                PendingFuture future = (PendingFuture)this.third;
                SurfaceRequest request = (SurfaceRequest)this.fourth;
                CameraLog.debug("TextureViewImpl", "Safe to release surface.");
                // The stored result callback runs at most once, because the field is cleared right
                // after it runs and a later release finds it null.
                i_2 callback = preview.resultCallback;
                if (callback != null) {
                    callback.a();
                    preview.resultCallback = null;
                }
                surface.release();
                // Each field is cleared only if it still holds this task's future or request. A
                // newer future or request that was set on the preview after this task was posted
                // is left in place.
                if (preview.pendingFuture == future) {
                    preview.pendingFuture = null;
                }
                if (preview.surfaceRequest != request) return;
                preview.surfaceRequest = null;
                return;
            }
            // Shows the splash as a separate window. The operands are (controller, activity,
            // options, listener) in constructor order.
            case 5: {
                SplashController controller = (SplashController)this.first;
                CompatActivity activity = (CompatActivity)this.second;
                ShowOptions options = (ShowOptions)this.third;
                SplashAnimatorListener listener = (SplashAnimatorListener)this.fourth;
                SplashConfig config = controller.config;
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.gravity = Gravity.CENTER;
                // The window flags are copied from the activity's own window, so the splash window
                // carries the same flags.
                layoutParams.flags = activity.getWindow().getAttributes().flags;
                layoutParams.format = PixelFormat.TRANSLUCENT;
                // If the window manager rejects the view, the failure is logged and the method
                // returns, so nothing is animated or made visible.
                try {
                    controller.windowManager.addView(controller.splashView, layoutParams);
                }
                catch (IllegalArgumentException | IllegalStateException runtimeException) {
                    AppLogger.logMessage("Could not add splash view");
                    return;
                }
                // Immersive takes precedence over fullScreen when both are set. On SDK 30 and
                // later the bars are changed by a SystemUiRunnable posted to the UI thread, kind 0
                // for immersive and 1 for full screen. Older releases set a visibility flag on the
                // splash view directly.
                if (config.immersive) {
                    if (Build.VERSION.SDK_INT >= 30) {
                        activity.runOnUiThread(new SystemUiRunnable(controller, activity, 0));
                    } else {
                        controller.splashView.setSystemUiVisibility(5894);
                    }
                } else if (config.fullScreen) {
                    if (Build.VERSION.SDK_INT >= 30) {
                        activity.runOnUiThread(new SystemUiRunnable(controller, activity, 1));
                    } else {
                        controller.splashView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                    }
                }
                // Alpha is zeroed before the animation starts, so the fade always begins from
                // transparent. It lasts options.fadeInDuration milliseconds, and the listener
                // receives the animator events.
                controller.splashView.setAlpha(0.0f);
                controller.splashView.animate().alpha(1.0f).setInterpolator(new LinearInterpolator()).setDuration(options.fadeInDuration.intValue()).setListener(listener).start();
                controller.splashView.setVisibility(View.VISIBLE);
                View overlay = controller.overlayView;
                if (overlay == null) return;
                overlay.setVisibility(View.INVISIBLE);
                // An overlay still attached from an earlier show is removed first, so it is never
                // added to the window manager twice.
                if (controller.overlayView.getParent() != null) {
                    controller.windowManager.removeView(controller.overlayView);
                }
                // The same params object is reused, so the overlay keeps the splash's gravity,
                // flags and format and only its size changes.
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                controller.windowManager.addView(controller.overlayView, layoutParams);
                // When animateOverlay is false, the overlay stays at the visibility set above.
                if (!config.animateOverlay) return;
                controller.overlayView.setAlpha(0.0f);
                controller.overlayView.animate().alpha(1.0f).setInterpolator(new LinearInterpolator()).setDuration(options.fadeInDuration.intValue()).start();
                controller.overlayView.setVisibility(View.VISIBLE);
                return;
            }
            // Kinds 2 to 4 replay a capture event on holder.callback: 4 is a failure, 3 a partial
            // result and 2 a completed capture. The operands are (holder, session, request,
            // payload).
            case 4: {
                CaptureCallbackHolder holder = (CaptureCallbackHolder)this.first;
                CameraCaptureSession session = (CameraCaptureSession)this.second;
                CaptureRequest request = (CaptureRequest)this.third;
                CaptureFailure failure = (CaptureFailure)this.fourth;
                ((CameraCaptureSession.CaptureCallback)holder.callback).onCaptureFailed(session, request, failure);
                return;
            }
            case 3: {
                CaptureCallbackHolder holder = (CaptureCallbackHolder)this.first;
                CameraCaptureSession session = (CameraCaptureSession)this.second;
                CaptureRequest request = (CaptureRequest)this.third;
                CaptureResult result = (CaptureResult)this.fourth;
                ((CameraCaptureSession.CaptureCallback)holder.callback).onCaptureProgressed(session, request, result);
                return;
            }
            case 2: {
                CaptureCallbackHolder holder = (CaptureCallbackHolder)this.first;
                CameraCaptureSession session = (CameraCaptureSession)this.second;
                CaptureRequest request = (CaptureRequest)this.third;
                TotalCaptureResult result = (TotalCaptureResult)this.fourth;
                ((CameraCaptureSession.CaptureCallback)holder.callback).onCaptureCompleted(session, request, result);
                return;
            }
            // The operands keep the SystemBars constructor order, with third holding the first
            // string and second the second.
            case 1: {
                SystemBars.e((SystemBars)this.first, (String)this.third, (String)this.second, (PluginCall)this.fourth);
                return;
            }
            // Kind 0 has no body, so control leaves the switch and runs the plugin-call code that
            // follows it.
            case 0: 
        }
        Bridge bridge = (Bridge)this.first;
        g0_2 handle = (g0_2)this.second;
        String methodName = (String)this.third;
        PluginCall call = (PluginCall)this.fourth;
        try {
            // After the call runs, if call.f is set, the call is stored in bridge.w under the key
            // call.c.
            handle.a(call, methodName);
            if (call.f) {
                bridge.w.put(call.c, call);
            }
            return;
        }
        catch (h0_2 | u_2 exception) {
            AppLogger.logException("Unable to execute plugin method", exception);
            return;
        }
        catch (Exception exception) {
            AppLogger.logException("Serious error executing plugin", exception);
            throw new RuntimeException(exception);
        }
    }
}
