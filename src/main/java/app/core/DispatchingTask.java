/*
 * Routes many unrelated callback interfaces through one class. Each method casts target to the
 * class its branch expects and runs that action, so an instance only works for the methods and
 * type codes it was built for; a mismatched target fails with a ClassCastException. Camera
 * shutdown, deinit and completer handoff go through runAsync. Log-event database upkeep goes
 * through runDatabaseTask. sendRequest posts a gzipped JSON event batch over HTTP. Instances never
 * change after construction, and runAsync itself builds a type-15 instance to capture the
 * repository's deinit completer.
 */
package app.core;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.view.View;
import android.webkit.PermissionRequest;

import com.capacitorjs.plugins.pushnotifications.PushNotificationsPlugin;
import com.getcapacitor.plugin.SystemBars;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import barcode.BarcodeCallback;
import cache.EntryCache;
import camera.CameraCallback;
import camera.CameraEntry;
import camera.CameraRepository;
import camera.ImageProxyHolder;
import checks.ListUtils;
import collections.ListCopier;
import components.ResultObserver;
import components.Source;
import concurrent.ResultFuture;
import data.DataReceiver;
import encoders.EncoderContext;
import encoding.EncodingException;
import events.StoredEvent;
import functions.ListEntry;
import functions.ValueHolder;
import futures.CompletableFuture;
import futures.CompletionCallback;
import futures.ValueCallback2;
import guard.MessageCallback;
import immediate.ImmediateFuture;
import json.EncoderSettings;
import json.JsonEventWriter;
import listeners.EventCallback;
import listeners.ImageCallback;
import listeners.NotificationEvent;
import listeners.StatusCallback;
import messages.EventBatch;
import messages.ResponseParser;
import metrics.DropReason;
import metrics.LogEventDropped;
import persistence.LogEventStore;
import processing.SettableResult;
import processing.SurfaceOutput;
import results.PermissionHandler;
import scheduling.LogStoreHolder;
import session.SessionConfigurer;
import state.ValueWrapper;
import support.Executors;
import support.FutureAdapter;
import support.TransportLogger;
import support.Tracer;
import tasks.ChannelHolder;
import tasks.ConfigTask;
import tasks.IntentHandler;
import tasks.LogUploadTask;
import transport.TransportConfig;
import transport.TransportResponse;
import view.InsetsFactory;
import view.WindowInsets2;
import view.WindowInsetsListener;

// Runs the action selected by {@code type} against {@code target}.
public final class DispatchingTask implements ValueCallback2, ResultListener, CameraCallback, ResultObserver, ImageCallback, com.getcapacitor.n_2, WindowInsetsListener, PermissionHandler, EventCallback, StatusCallback, MessageCallback {

    public final Object target;
    /**
     * Selects the branch in the switching methods; methods without a switch ignore it.
     */
    public final int type;

    public DispatchingTask(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public WindowInsets2 onApplyWindowInsets(View view, WindowInsets2 insets) {
        return SystemBars.c((SystemBars) this.target, view, insets);
    }

    @Override
    public void onImageAvailable(ImageProxyHolder imageProxyHolder) {
        // Any throwable from either branch, checked or not, is passed on unchanged through
        // rethrow.
        try {
            switch (this.type) {
                case 2:
                    ShutdownState state = (ShutdownState) this.target;
                    // The count is raised under countLock before handleImage runs, so the image is
                    // counted even if handling throws.
                    synchronized (state.countLock) {
                        ++state.imageCount;
                    }
                    state.handleImage(imageProxyHolder);
                    break;

                default:
                    ((TransportRequest) this.target).getClass();
                    // The cast and getClass call above only check that target is a non-null
                    // TransportRequest. After that, any image the holder has acquired is closed so
                    // it is not kept open, and an IllegalStateException from acquireImage is
                    // ignored.
                    try {
                        AutoCloseable closeable = imageProxyHolder.acquireImage();
                        if (closeable != null) {
                            Tracer.trace();
                            CaptureLogger.log("CaptureNode", "Discarding ImageProxy which was inadvertently acquired: " + closeable);
                            closeable.close();
                        }
                    } catch (IllegalStateException unused) {
                    }
                    break;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onMessage(NotificationEvent notification) {
        switch (this.type) {
            case 8:
                PushNotificationsPlugin.c((PushNotificationsPlugin) this.target, notification);
                break;

            case 25:
                IntentHandler.handle((Intent) this.target);
                break;

            case 26:
                ((ChannelHolder) this.target).channel.complete(null);
                break;

            // cancel(false) stops a pending run but does not interrupt one that is already
            // executing.
            default:
                ((ScheduledFuture) this.target).cancel(false);
                break;
        }
    }

    @Override
    public Object runAsync(CompletionCallback completionCallback) {
        // Each branch receives the completer for a future and either stores it or hands it on to
        // be completed, then returns a descriptive string.
        switch (type) {
            case 0:

                // The session's shutdown handler is stopped first; the repository is then only
                // touched while holding its lock.
                CameraSession session = (CameraSession) target;
                session.shutdownHandler.shutdown();
                CameraRepository repository = session.cameraRepository;
                ResultFuture shutdownFuture;
                synchronized (repository.lock) {
                    // With no registered cameras there is nothing to release: a deinit future that
                    // is still set is reused, otherwise an already-completed future is used.
                    if (repository.cameras.isEmpty()) {
                        shutdownFuture = repository.deinitFuture;
                        if (shutdownFuture == null) {
                            shutdownFuture = ImmediateFuture.COMPLETED;
                        }
                    } else {
                        CompletableFuture deinitFuture = repository.deinitFuture;
                        // The deinit future is created only once. Its type-15 task stores the
                        // completer in the repository, and later calls reuse the same future while
                        // it is set.
                        if (deinitFuture == null) {
                            deinitFuture = FutureAdapter.create(new DispatchingTask(15, repository));
                            repository.deinitFuture = deinitFuture;
                        }
                        // Cameras are copied into releasingCameras before the map is cleared, and
                        // each release gets a type-14 listener. Example: with two cameras, both
                        // move to releasingCameras, two listeners are attached and the map is
                        // emptied, so a second call takes the empty branch and gets the same
                        // deinit future.
                        repository.releasingCameras.addAll(repository.cameras.values());
                        Iterator it = repository.cameras.values().iterator();
                        while (it.hasNext()) {
                            CameraEntry cameraEntry = (CameraEntry) it.next();
                            cameraEntry.release().addListener(new BoundTask(14, repository, cameraEntry), Executors.directExecutor());
                        }
                        repository.cameras.clear();
                        shutdownFuture = deinitFuture;
                    }
                }
                // The type-1 task runs on the session executor once the chosen future completes,
                // and it receives this call's completer.
                shutdownFuture.addListener(new BoundTask(1, session, completionCallback), session.executor);

                return "CameraX shutdownInternal";
            case 15:

                CameraRepository cameraRepository = (CameraRepository) target;
                synchronized (cameraRepository.lock) {
                    // Stored under the same lock that case 0 holds, so it is set consistently with
                    // the deinit future.
                    cameraRepository.deinitCompleter = completionCallback;
                }

                return "CameraRepository-deinit";
            case 22:

                SettableResult settableResult = (SettableResult) target;
                // The completer is stored on the target; this branch never completes it itself.
                settableResult.completer = completionCallback;

                return "SettableFuture hashCode: " + settableResult.hashCode();

            case 23:

                ((SurfaceOutput) target).closeCompleter = completionCallback;

                return "SurfaceOutputImpl close future complete";

            default:

                SessionConfigurer configurer = (SessionConfigurer) target;

                // The completer goes to a type-2 ConfigTask run on the configurer's callback
                // executor instead of being completed here.
                configurer.callbackExecutor.execute(new ConfigTask(2, configurer, completionCallback));

                return "updateSessionConfigAsync";

        }
    }

    @Override
    public void onResult(CallResult result) {
        ((ResultListener) this.target).onResult(result);
    }

    @Override
    public Object runDatabaseTask() {
        // Each branch is one unit of work on the log-event store. Branches that open a transaction
        // commit only if setTransactionSuccessful is reached; endTransaction in finally rolls back
        // otherwise.
        switch (this.type) {
            case 18:

                LogEventStore eventStore = (LogEventStore) this.target;
                eventStore.getClass();

                // A fresh LogUploadTask with an empty list is passed to the cursor callback, along
                // with the store and an empty map.
                LogUploadTask uploadTask = new LogUploadTask();
                uploadTask.store = null;
                uploadTask.sink = new ArrayList();
                uploadTask.extra = null;
                uploadTask.label = "";

                HashMap hashMap = new HashMap();
                SQLiteDatabase database = eventStore.getDatabase();
                database.beginTransaction();
                LogEventDropped dropped;
                try {
                    dropped = (LogEventDropped) LogEventStore.withCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new com.getcapacitor.g_2(eventStore, hashMap, uploadTask, 5));
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                // Whatever the cursor callback produced is returned after the transaction ends.
                return dropped;

            case 19:
                LogEventStore store = (LogEventStore) target;

                // Example: with the clock at 1,000,000 ms and maxAgeMs at 600,000, the cutoff is
                // 400,000, so only events stamped before 400,000 are affected.
                long maxDate = store.clock.getTime() - store.config.maxAgeMs;

                SQLiteDatabase cleanupDatabase = store.getDatabase();
                cleanupDatabase.beginTransaction();

                try {
                    String strMaxDate = String.valueOf(maxDate);
                    // Old events are counted per transport before deletion, inside the same
                    // transaction, so the recorded drop counts match the rows deleted.
                    Cursor cursor = cleanupDatabase.rawQuery(
                            "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                            new String[]{strMaxDate}
                    );
                    try {
                        while (cursor.moveToNext()) {
                            int count = cursor.getInt(0);
                            String transportName = cursor.getString(1);
                            store.recordDropped(count, DropReason.MESSAGE_TOO_OLD, transportName);
                        }
                    } finally {
                        cursor.close();
                    }
                    // The result is the number of deleted rows, which is 0 when nothing is older
                    // than the cutoff.
                    int deleted = cleanupDatabase.delete("events", "timestamp_ms < ?", new String[]{strMaxDate});

                    cleanupDatabase.setTransactionSuccessful();
                    return deleted;
                } finally {
                    cleanupDatabase.endTransaction();
                }

            case 20:

                SQLiteDatabase metricsDatabase = ((LogEventStore) ((LogStoreHolder) target).eventStore).getDatabase();

                metricsDatabase.beginTransaction();
                try {
                    // Clearing the drop counters and stamping the upload time share one
                    // transaction, so either both apply or neither does.
                    SQLiteStatement statement = metricsDatabase.compileStatement("DELETE FROM log_event_dropped");
                    statement.execute();

                    metricsDatabase.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + ((LogEventStore) ((LogStoreHolder) target).eventStore).clock.getTime()).execute();

                    metricsDatabase.setTransactionSuccessful();

                    return null;

                } finally {
                    metricsDatabase.endTransaction();
                }

            default:

                LogUploadTask pendingTask = (LogUploadTask) target;

                // Every StoredEvent returned by the store query is rescheduled on the
                // TransportRequest held in sink; the null return carries no result.
                Iterator it = ((Iterable) ((LogEventStore) pendingTask.store).query(new InsetsFactory(29))).iterator();

                while (it.hasNext()) {
                    ((TransportRequest) pendingTask.sink).schedule((StoredEvent) it.next(), 1, false);
                }

                return null;
        }
    }

    @Override
    public void onDataReady(Object data) {
        ((DataReceiver) this.target).receive(data);
    }

    /**
     * Ignores source and always returns target.
     */
    @Override
    public Object getValue2(Source source) {
        return this.target;
    }

    @Override
    public void onPermissionResult(Boolean granted) {
        // True grants every resource the request asked for; false denies the whole request.
        PermissionRequest request = (PermissionRequest) this.target;

        if (granted) {
            request.grant(request.getResources());
            return;
        }
        request.deny();
    }

    @Override
    public void onFailure(Exception exc) {
        BarcodeCallback callback = (BarcodeCallback) this.target;

        // The callback is finished whether or not the exception has a message, so a failure never
        // leaves it waiting. Only a non-null message is logged.
        String message = exc.getMessage();

        if (message != null) {
            Log.e("OSBARCMLKitHelper", message);
        }
        callback.finish();
    }

    public TransportResponse sendRequest(TransportRequest request) throws IOException {
        // Posts the request's event batch as gzipped JSON and maps the outcome to a
        // TransportResponse holding the status code, a redirect URL and a next-request delay.
        TransportConfig config = (TransportConfig) this.target;

        URL url = (URL) request.url;
        String requestTag = "TRuntime.".concat("CctTransportBackend");
        // The URL is logged only when that tag allows info logging.
        if (Log.isLoggable(requestTag, Log.INFO)) {
            Log.i(requestTag, String.format("Making request to: %s", new Object[]{url}));
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The connect timeout is fixed at 30 seconds; the read timeout comes from config.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(config.readTimeout);
        connection.setDoOutput(true);
        // Redirects are not followed here. They go back to the caller with the Location URL,
        // further down.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", new Object[]{"3.1.9"}));
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        // The API-key header is sent only when the request carries a key.
        String apiKey = (String) request.apiKey;
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        try {
            OutputStream outputStream = connection.getOutputStream();
            try {
                GZIPOutputStream gzipStream = new GZIPOutputStream(outputStream);
                try {
                    EncoderContext encoderContext = (EncoderContext) config.encoder;
                    EventBatch eventBatch = (EventBatch) request.payload;
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gzipStream));
                    JsonEventWriter jsonWriter = new JsonEventWriter(bufferedWriter, ((EncoderSettings) encoderContext.settings).objectEncoders, ((EncoderSettings) encoderContext.settings).valueEncoders, ((EncoderSettings) encoderContext.settings).fallbackEncoder, ((EncoderSettings) encoderContext.settings).ignoreNullValues);

                    jsonWriter.write(eventBatch);
                    jsonWriter.end();
                    // Flushing pushes the buffered JSON into the gzip stream. Closing the gzip
                    // stream afterwards writes its trailer, without which the body would be
                    // incomplete.
                    jsonWriter.writer.flush();
                } catch (Throwable throwable) {
                    // These nested catches close each stream and attach any close failure as
                    // suppressed, so the original error is the one rethrown.
                    try {
                        gzipStream.close();
                    } catch (Throwable throwable1) {
                        throwable.addSuppressed(throwable1);
                    }
                    throw throwable;
                }
                gzipStream.close();
            } catch (Throwable throwable) {
                if (outputStream != null)
                    try {
                        outputStream.close();
                    } catch (Throwable throwable1) {
                        throwable.addSuppressed(throwable1);
                    }
                throw throwable;
            }
            if (outputStream != null)
                outputStream.close();
        } catch (UnknownHostException | ConnectException e) {
            // UnknownHostException and ConnectException are IOExceptions, so they must be caught
            // first and are reported as 500. Other write or encoding failures become 400. No
            // response is read in either case.
            TransportLogger.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new TransportResponse(500, null, 0L);
        } catch (EncodingException | IOException e) {
            TransportLogger.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new TransportResponse(400, null, 0L);
        }
        // Failures while reading the status code are not caught and propagate as IOException.
        int responseCode = connection.getResponseCode();
        String statusTag = "TRuntime.".concat("CctTransportBackend");
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", new Object[]{Integer.valueOf(responseCode)}));
        }
        TransportLogger.debug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
        TransportLogger.debug("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
        // Example: a 307 with a Location header returns code 307, that URL and a zero delay.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            URL location = new URL(connection.getHeaderField("Location"));
            return new TransportResponse(responseCode, location, 0L);
        }
        // Any other non-200 code returns with no URL and a zero delay.
        if (responseCode != 200)
            return new TransportResponse(responseCode, null, 0L);
        InputStream inputStream = connection.getInputStream();
        TransportResponse transportResponse;
        try {
            InputStream bodyStream = inputStream;
            // The body is gunzipped only when Content-Encoding says gzip. The parsed
            // nextRequestMillis becomes the delay in the response.
            if ("gzip".equals(connection.getHeaderField("Content-Encoding")))
                bodyStream = new GZIPInputStream(inputStream);
            try {
                long nextRequestMillis = ResponseParser.parse(new BufferedReader(new InputStreamReader(bodyStream))).nextRequestMillis;
                transportResponse = new TransportResponse(responseCode, null, nextRequestMillis);
            } catch (Throwable throwable) {
                if (bodyStream != null)
                    try {
                        bodyStream.close();
                    } catch (Throwable throwable1) {
                        throwable.addSuppressed(throwable1);
                    }
                throw throwable;
            }
            if (bodyStream != null)
                bodyStream.close();
        } catch (Throwable throwable) {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (Throwable throwable1) {
                    throwable.addSuppressed(throwable1);
                }
            throw throwable;
        }
        if (inputStream != null) {
            inputStream.close();
        }
        return transportResponse;
    }

    public void removeEntry() {
        // Builds a new list without the first element equal to entry and swaps it in under
        // EntryCache.monitor, leaving the old list object unchanged. Example: removing a from [a,
        // b, a] gives [b, a]. If entry is absent, an equal copy is still assigned.
        ListEntry entry = (ListEntry) this.target;
        synchronized (EntryCache.monitor) {
            Object entries = EntryCache.entries;
            ListUtils.checkNotNull("<this>", entries);
            ArrayList remaining = new ArrayList(ListCopier.collectionSize((Iterable) entries));
            Iterator it = ((Iterable) entries).iterator();
            boolean removed = false;
            while (it.hasNext()) {
                Object next = it.next();
                boolean keep = true;
                // The removed flag keeps later duplicates from being dropped.
                if (!removed && ListUtils.areEqual(next, entry)) {
                    keep = false;
                    removed = true;
                }
                if (keep) {
                    remaining.add(next);
                }
            }
            EntryCache.entries = remaining;
        }
    }

    /**
     * Forwards the value to the holder that the wrapper currently returns.
     */
    @Override
    public void onValue(Object value) {
        ((ValueHolder) ((ValueWrapper) target).getValue()).emit(value);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because T is erased, the cast is unchecked and the original throwable is thrown as it
        // is. The RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
