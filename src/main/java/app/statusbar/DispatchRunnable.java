/*
 * Packs one deferred action into a single Runnable: a kind number plus up to three untyped
 * objects, target, argument and extra. run() switches on kind and casts those objects to the types
 * that branch expects, so whoever builds the runnable must pass matching objects or run() fails
 * with a ClassCastException. The branches cover status bar, web view JavaScript, push, event
 * scheduling, camera capture and zoom, emoji font loading, view transitions, surface setup and
 * splash pre-draw work. The three typed constructors fix the kind for event scheduling (6) and for
 * capture submission (8 and 11).
 */
package app.statusbar;

import app.core.CaptureLogger;
import app.core.CaptureRequest;
import app.core.CameraInactiveException;
import app.core.PreDrawHelper;
import app.core.SurfaceRequest;
import app.core.TaskRunnable;
import app.core.TransportRequest;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCaptureSession;
import android.net.Uri;
import android.os.Build;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import app.activity.BaseActivity;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.d0_2;

import app.fonts.FontProviderHolder;

import com.capacitorjs.plugins.pushnotifications.PushNotificationsPlugin;
import com.capacitorjs.plugins.statusbar.StatusBarPlugin;
import com.getcapacitor.c0_2;
import com.getcapacitor.cordova.MockCordovaWebViewImpl;
import com.getcapacitor.g_2;

import app.camera.Listener;
import app.camera.ListResultHolder;
import app.camera.NamedLiveData;

import app.lang.ListUtils;

import app.transport.EventContext;
import app.transport.StoredEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

import app.transport.backend.TransportBackend;

import app.support.EncoderContext;

import app.transport.scheduler.TransportDispatcher;

import app.emoji.FontLoader;
import app.emoji.LoadCallback;

import app.camera.session.CameraSession;
import app.camera.session.PendingEvent;

import app.fonts.loading.ExecutorCallback;
import app.fonts.loading.FontLoadState;
import app.fonts.loading.FontRequestCallback;

import app.transport.store.LogEventStore;

import app.camera.capture.CameraSessionImpl;

import app.transition.TransitionOwner;
import app.transition.TransitionRegistry;

import app.push.IntentHandler;
import app.push.PushEvent;

import app.camera.control.CallbackAdapter;
import app.camera.control.CameraRequest;
import app.camera.control.CaptureDispatcher;
import app.camera.control.RequestHandle;
import app.camera.control.SessionConfigurer;
import app.camera.control.ZoomState;

import app.camera.callback.SurfaceCallbackHolder;

import app.tasks.ResultCallback;

import app.camera.view.SurfaceViewImpl;
import app.camera.view.SurfaceViewState;

import app.image.ResultFuture;

import app.splash.Api31PreDrawHelper;
import app.splash.PreDrawListener;

import app.splash.task.PreDrawCallback;
import app.splash.task.PreDrawTask;

import app.monitor.RequestMonitor;

import app.concurrent.CompletionCallback;

import app.transport.cct.TransportConfig;

import app.camera.zoom.ZoomRequest;

import app.insets.SchedulingCallback;

public final class DispatchRunnable implements Runnable {
   /**
    * target, argument and extra have no fixed type; what each one holds is set by the kind in
    * run().
    */
   public final Object argument;
   public final Object extra;
   public final int kind;
   public final Object target;
   /**
    * The scheduling callback of kind 6, told when the event can't be scheduled. Only the kind 6
    * constructor sets it.
    */
   private SchedulingCallback callback;

   /**
    * General constructor. kind must match the object types that run() will cast, and any kind
    * outside 0 to 19 runs the splash branch.
    */
   public DispatchRunnable(Object target, Object argument, Object extra, int kind) {
      this.kind = kind;
      this.target = target;
      this.argument = argument;
      this.extra = extra;
   }

   public final void run() {
      switch (this.kind) {
         // Kind 0 hands the Boolean and the plugin call to StatusBarPlugin's static g.
         case 0:
            StatusBarPlugin.g((StatusBarPlugin)this.target, (Boolean)this.argument, (c0_2)this.extra);
            return;
         // Kinds 1 and 3 evaluate the argument string as JavaScript, and extra is the
         // ValueCallback that receives the result; the two differ only in which object holds the
         // web view.
         case 1: {
            MockCordovaWebViewImpl webView = (MockCordovaWebViewImpl)this.target;
            webView.h.evaluateJavascript((String)this.argument, (ValueCallback)this.extra);
            return;
         }
         // Passes the push event and its Uri to PushNotificationsPlugin's static e.
         case 2:
            PushNotificationsPlugin.e((PushNotificationsPlugin)this.target, (PushEvent)this.argument, (Uri)this.extra);
            return;
         case 3: {
            com.getcapacitor.e_2 bridge = (com.getcapacitor.e_2)this.target;
            bridge.k_2.evaluateJavascript((String)this.argument, (ValueCallback)this.extra);
            return;
         }
         case 4: {
            Throwable error = (Throwable)this.target;
            ListResultHolder holder = (ListResultHolder)this.argument;
            List results = (List)this.extra;
            // A non-null error always wins: the results are ignored and only onError is called, so
            // exactly one of the two callbacks runs.
            if (error != null) {
               holder.callback.onError(error);
            } else {
               holder.callback.onSuccess(results);
            }

            return;
         }
         // Finds the first NamedLiveData whose name matches and hands it the observer through g;
         // no match or a null live data does nothing. For names [a, b] and the name b, the loop
         // stops after index 1.
         case 5: {
            ArrayList liveDataList = (ArrayList)this.target;
            d0_2 observer = (d0_2)this.argument;
            String name = (String)this.extra;

            // An IllegalArgumentException thrown during the search or the registration is
            // swallowed, and the branch just returns.
            try {
               int size = liveDataList.size();
               int index = 0;
               Object found;

               // The loop breaks with found set to null once index reaches size, so an empty list
               // never reaches the name check.
               do {
                  if (index >= size) {
                     found = null;
                     break;
                  }

                  found = liveDataList.get(index);
                  ++index;
               } while(!ListUtils.areEqual(((NamedLiveData)found).getName(), name));

               NamedLiveData match = (NamedLiveData)found;
               if (match != null) {
                  a0_2 liveData = match.getLiveData();
                  if (liveData != null) {
                     liveData.g(observer);
                     return;
                  }
               }

               return;
            } catch (IllegalArgumentException ignored) {
            }

            return;
         }
         // Schedules a stored event through the backend registered under the event's backendName.
         case 6: {
            TransportDispatcher dispatcher = (TransportDispatcher)this.target;
            StoredEvent event = (StoredEvent)this.argument;
            String backendName = event.backendName;
            EventContext eventContext = (EventContext)this.extra;
            dispatcher.getClass();
            Logger logger = TransportDispatcher.LOGGER;

            try {
               TransportBackend backend = dispatcher.backendRegistry.get(backendName);
               // An unknown backend is logged as a warning, the event is dropped without
               // scheduling, and the callback is told why.
               if (backend == null) {
                  StringBuilder builder = new StringBuilder("Transport backend '");
                  builder.append(backendName);
                  builder.append("' is not registered");
                  String message = builder.toString();
                  logger.warning(message);
                  if (this.callback != null) {
                     this.callback.onSchedule(new IllegalArgumentException(message));
                  }
               } else {
                  // The backend is cast to TransportConfig; a backend of another type raises a
                  // ClassCastException that the catch below logs and tells the callback. The
                  // decorated context replaces the given one before the task is queued on the
                  // event store with kind 2.
                  TransportConfig config = (TransportConfig)backend;
                  eventContext = config.decorate(eventContext);
                  ((LogEventStore)dispatcher.eventSink).runTask(new g_2(dispatcher, event, eventContext, 2));
               }
            } catch (Exception e) {
               // Any exception from the registry, the decoration or the store ends as a logged
               // warning with its message and goes to the callback; nothing is rethrown.
               StringBuilder builder = new StringBuilder("Error scheduling event ");
               builder.append(e.getMessage());
               logger.warning(builder.toString());
               if (this.callback != null) {
                  this.callback.onSchedule(e);
               }
            }

            return;
         }
         // Runs exactly one of the two runnables, depending on whether the session is active when
         // this runs, not when it was queued.
         case 7: {
            CameraSession session = (CameraSession)this.target;
            Runnable whenActive = (Runnable)this.argument;
            Runnable otherwise = (Runnable)this.extra;
            if (session.active) {
               whenActive.run();
            } else {
               otherwise.run();
            }

            return;
         }
         case 8: {
            CameraSession session = (CameraSession)this.target;
            CaptureRequest request = (CaptureRequest)this.argument;
            CompletionCallback callback = (CompletionCallback)this.extra;
            // A RuntimeException from submit goes to the callback as a failure instead of escaping
            // run(), and complete is reached only when submit returns normally; Errors still
            // propagate.
            try {
               session.processor.submit(request);
               callback.complete((Object)null);
               return;
            } catch (RuntimeException e) {
               callback.fail(e);
               return;
            }
         }
         // Kind 9 forwards the pending event and the map entry to the request's send.
         case 9:
            ((TransportRequest)this.target).send((PendingEvent)this.argument, (Map.Entry)this.extra);
            return;
         // Loads the emoji font provider for the context's value and wires the executor into it.
         // On any failure the callback gets onFailed and the executor is shut down, since no load
         // was registered on it.
         case 10: {
            EncoderContext context = (EncoderContext)this.target;
            LoadCallback callback = (LoadCallback)this.argument;
            ThreadPoolExecutor executor = (ThreadPoolExecutor)this.extra;

            try {
               FontProviderHolder holder = FontLoader.load((Context)context.value);
               // A missing provider becomes a RuntimeException so that it takes the same catch
               // path as every other failure.
               if (holder == null) {
                  throw new RuntimeException("EmojiCompat font provider not available on this device.");
               }

               FontRequestCallback request = (FontRequestCallback)holder.loader;
               FontLoadState state = (FontLoadState)request;
               // The executor is set under the state's lock before registration, so the loader and
               // the registered callback share it.
               synchronized(state.lock) {
                  state.executor = executor;
               }

               ((FontRequestCallback)holder.loader).register(new ExecutorCallback(callback, executor));
            } catch (Throwable e) {
               callback.onFailed(e);
               executor.shutdown();
            }

            return;
         }
         // Kinds 11 and 12 mirror kinds 8 and 7 for a CameraSessionImpl.
         case 11: {
            CameraSessionImpl session = (CameraSessionImpl)this.target;
            CaptureRequest request = (CaptureRequest)this.argument;
            CompletionCallback callback = (CompletionCallback)this.extra;

            try {
               session.processor.submit(request);
               callback.complete((Object)null);
               return;
            } catch (RuntimeException e) {
               callback.fail(e);
            }
            return;
         }
         case 12: {
            CameraSessionImpl session = (CameraSessionImpl)this.target;
            Runnable whenActive = (Runnable)this.argument;
            Runnable otherwise = (Runnable)this.extra;
            if (session.active) {
               whenActive.run();
            } else {
               otherwise.run();
            }

            return;
         }
         // Ends the view's transition on its container first, then tells the registry that the
         // owner is complete. Only the container and the owner are null-checked; the view goes
         // straight to endViewTransition.
         case 13: {
            ViewGroup container = (ViewGroup)this.target;
            View view = (View)this.argument;
            TransitionOwner owner = (TransitionOwner)this.extra;
            ListUtils.checkNotNull("$container", container);
            ListUtils.checkNotNull("this$0", owner);
            container.endViewTransition(view);
            ((TransitionRegistry)owner.operation.controller).complete(owner);
            return;
         }
         case 14: {
            IntentHandler handler = (IntentHandler)this.target;
            Intent intent = (Intent)this.argument;
            ResultCallback callback = (ResultCallback)this.extra;
            // setResult(null) runs in finally, so the waiting callback is released even when
            // handle throws; the exception still propagates out of run().
            try {
               handler.handle(intent);
            } finally {
               callback.setResult((Object)null);
            }

            return;
         }
         // Registers the listener with its executor. A repeated listener stays once in the set,
         // and put replaces its earlier executor with this one.
         case 15: {
            SessionConfigurer configurer = (SessionConfigurer)this.target;
            Executor executor = (Executor)this.argument;
            Listener listener = (Listener)this.extra;
            ((HashSet)configurer.listenerRegistry.listeners).add(listener);
            ((ArrayMap)configurer.listenerRegistry.executors).put(listener, executor);
            return;
         }
         case 16: {
            CameraRequest request = (CameraRequest)this.target;
            CompletionCallback callback = (CompletionCallback)this.argument;
            ZoomRequest zoom = (ZoomRequest)this.extra;
            // While the camera is inactive, the zoom is reset to ratio 1.0 and snapshotted under
            // the zoom state's lock, the snapshot is published through update, and the callback
            // fails with CameraInactiveException, ignoring the requested ratio. When it is active,
            // the requested ratio is sent with the callback and then the session is updated.
            if (!request.active) {
               ZoomRequest current;
               synchronized((ZoomState)request.zoomState) {
                  ((ZoomState)request.zoomState).setRatio(1.0F);
                  current = ZoomRequest.of((ZoomState)request.zoomState);
               }

               request.update(current);
               callback.fail(new CameraInactiveException("Camera is not active."));
            } else {
               ((CaptureDispatcher)request.dispatcher).setZoomRatio(zoom.ratio, callback);
               ((SessionConfigurer)request.configurer).updateSession();
            }

            return;
         }
         case 17: {
            SurfaceCallbackHolder holder = (SurfaceCallbackHolder)this.target;
            CameraCaptureSession session = (CameraCaptureSession)this.argument;
            Surface surface = (Surface)this.extra;
            holder.callback.onSurfacePrepared(session, surface);
            return;
         }
         // Takes on a new surface request for the surface view. The state is reset first, and only
         // then is pendingClose checked.
         case 18: {
            SurfaceViewImpl surfaceViewImpl = (SurfaceViewImpl)this.target;
            SurfaceRequest request = (SurfaceRequest)this.argument;
            g_2 listener = (g_2)this.extra;
            SurfaceViewState state = surfaceViewImpl.state;
            state.reset();
            // A pending close consumes this request: the flag is cleared, the request is marked
            // unused, its completer is set to null, and nothing is drawn.
            if (state.pendingClose) {
               state.pendingClose = false;
               request.markUnused();
               request.completer.set((Object)null);
            } else {
               // Records the request, the listener and the resolution, and clears surfaceDrawn
               // before trying to draw.
               state.surfaceRequest = request;
               state.listener = listener;
               Size resolution = request.resolution;
               state.targetSize = resolution;
               state.surfaceDrawn = false;
               // When the surface can't be drawn yet, the holder is resized to the request's
               // resolution, for example 1920 by 1080, and the branch waits for a new surface.
               if (!state.tryDrawSurface()) {
                  CaptureLogger.debug("SurfaceViewImpl", "Wait for new Surface creation.");
                  state.owner.surfaceView.getHolder().setFixedSize(resolution.getWidth(), resolution.getHeight());
                  return;
               }
            }

            return;
         }
         // Logs the finished request and drops its future from the monitor's listener list.
         // List.remove with an object removes the first equal element, or nothing if none is
         // present.
         case 19: {
            RequestMonitor monitor = (RequestMonitor)this.target;
            RequestHandle handle = (RequestHandle)this.argument;
            ResultFuture future = (ResultFuture)this.extra;
            monitor.getClass();
            StringBuilder builder = new StringBuilder("RequestListener ");
            builder.append(handle);
            builder.append(" done ");
            builder.append(monitor);
            Log.d("RequestMonitor", builder.toString());
            ((List)monitor.listeners).remove(future);
            return;
         }
         // Every kind not listed above lands here, not only 20, and sets up the splash pre-draw
         // handling for the activity.
         default: {
            PreDrawTask task = (PreDrawTask)this.target;
            BaseActivity activity = (BaseActivity)this.argument;
            PreDrawCallback callback = (PreDrawCallback)this.extra;
            task.getClass();
            PreDrawHelper helper;
            // From SDK 31 the Api31 helper is used, otherwise the base helper. install runs before
            // the condition and the exit listener are set.
            if (Build.VERSION.SDK_INT >= 31) {
               helper = new Api31PreDrawHelper(activity);
            } else {
               helper = new PreDrawHelper(activity);
            }

            helper.install();
            helper.setCondition(new CallbackAdapter(7, task));
            // The exit listener is added only for a positive duration; zero or a negative duration
            // leaves none.
            if (task.settings.duration > 0) {
               helper.setExitListener(new TaskRunnable(22, task, activity));
            }

            // The content view and the listener are kept on the task, and the listener is attached
            // to the content view's tree observer so that it runs before the next draw.
            View contentView = activity.findViewById(android.R.id.content);
            task.contentView = contentView;
            task.preDrawListener = new PreDrawListener(task, callback);
            contentView.getViewTreeObserver().addOnPreDrawListener(task.preDrawListener);
         }
      }

   }

   /**
    * Fixes kind 6; the event context is stored as extra, and the callback is kept for failures.
    */
   public DispatchRunnable(TransportDispatcher dispatcher, StoredEvent event, SchedulingCallback callback, EventContext eventContext) {
      this.kind = 6;
      this.callback = callback;
      this.target = dispatcher;
      this.argument = event;
      this.extra = eventContext;
   }

   /**
    * Fixes kind 8 for a CameraSession, with the completion callback as extra.
    */
   public DispatchRunnable(CameraSession session, CaptureRequest request, CompletionCallback callback) {
      this.kind = 8;
      this.target = session;
      this.argument = request;
      this.extra = callback;
   }

   /**
    * Fixes kind 11 for a CameraSessionImpl, with the completion callback as extra.
    */
   public DispatchRunnable(CameraSessionImpl session, CaptureRequest request, CompletionCallback callback) {
      this.kind = 11;
      this.target = session;
      this.argument = request;
      this.extra = callback;
   }
}
