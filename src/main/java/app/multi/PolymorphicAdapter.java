/*
 * Adapts one wrapped object to many callback and adapter interfaces, covering image reader
 * delegation, barcode detection results and pattern search over a bit matrix, web plugin loading,
 * local asset serving, web message routing, and wiring of an event transport runtime. Each method
 * casts `target` to the one type it needs, so only the methods that match the object stored at
 * construction can work, and the rest fail with ClassCastException. The `kind` tag is set once and
 * picks the branch in the kind-only constructor, `onSuccess`, `get(int)` and `toString`. No other
 * state is shared between methods, and no call order is needed beyond storing a suitable target
 * first.
 */
package app.multi;

import app.camera.adapter.CallbackAdapter;
import app.camera.adapter.EventStoreHolder;
import app.camera.adapter.ExecutorTask;
import app.camera.adapter.ImageInfoWrapper;
import app.camera.adapter.ImageProxy;
import app.camera.adapter.ImageReaderProxy;
import app.camera.adapter.ImageSource;
import app.camera.adapter.ResourceCloser;
import app.camera.adapter.TaggedHolder;
import app.camera.adapter.TransportFactory;

import app.compat.ProviderFactory;
import app.compat.ProviderHolder;
import app.compat.ViewCompatHelper;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Size;
import android.view.ContentInfo;
import android.view.Surface;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.webmessage.EventReceiver;
import app.webmessage.MessageData;
import app.webmessage.ResourceItem;
import app.webmessage.ResourceProvider;
import app.webmessage.ResourceWrapper;

import com.getcapacitor.a0_2;
import com.getcapacitor.d0_2;
import com.getcapacitor.f_2;
import com.getcapacitor.h0_2;

import app.layout.GraphNode;
import app.layout.NodeOrder;
import app.layout.NodeSet;

import app.barcode.ArrayValidator;
import app.barcode.DetectionResult;
import app.barcode.DetectorOptions;
import app.barcode.DetectorType;
import app.barcode.GeometryUtils;
import app.barcode.ImageConfig;
import app.barcode.ImageProcessor;

import app.util.Preconditions;

import app.imaging.ImageFormat;
import app.imaging.ImageListener;
import app.imaging.ImageSink;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.apache.cordova.engine.SystemWebViewEngine;
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.json.JSONArray;
import org.json.JSONException;

import app.setup.ConfigBuilder;

import app.future.ResultFuture;
import app.future.ResultHolder;
import app.concurrent.FutureStep;
import app.concurrent.FutureValue;
import app.scan.ScanListener;
import app.scanner.BarcodeCallback;
import app.scanner.DecodeCallback;
import app.scanner.ErrorCallback;
import app.scanner.ResultCallback;
import app.tasks.TaskCallback;
import app.window.WindowInsetsListener;
import app.window.WindowMetrics;
import app.inject.ContextModule;
import app.inject.ProviderUtils;
import app.inject.ServiceHelper;
import app.observe.Observer;
import app.observe.ObserverRegistry;
import app.observe.SubjectHolder;
import app.imagetags.TagBundleWrapper;
import app.imageinfo.TagBundle;
import app.transport.ClockModule;
import app.transport.RuntimeComponent;
import app.transport.TransportContext;
import app.provide.ProviderRef;
import app.counters.Counter;
import app.finder.BarcodeResult;
import app.finder.FinderScanner;
import app.finder.PatternPoint;
import app.matrix.BitMatrix;
import app.errors.NotFoundException;
import app.access.ChildAdapter;
import app.access.PluginNode;
import app.windowmetrics.SafeWindow;
import app.windowmetrics.WindowCalculator;
import app.windowmetrics.WindowProvider;
import app.assets.WebAssetHandler;
import app.web.PathHandlerEntry;
import app.web.WebViewClientHost;
import app.plugins.PluginEntry;
import app.plugins.PluginRegistry;
import app.boundary.ProxyFactory;
import app.scanerrors.ErrorCode;
import app.mlkit.BarcodeDecoder;
import app.eventstore.ContextMapper;
import app.eventstore.EventEncoder;
import app.eventstore.SqliteEventStore;
import app.eventstore.StoreConfig;
import app.collections.EventList;
import app.device.CompatUtils;
import app.diagnostics.Logger;
import app.detect.DetectorClient;

public class PolymorphicAdapter implements WebMessageListenerBoundaryInterface, ImageSource, ResultFuture, ProviderHolder, EventReceiver, ImageProcessor, ScanListener, BarcodeCallback, ImageSink, SessionCallback, TaskCallback, WindowInsetsListener, ServiceHelper, FutureValue, Observer {
    /**
     * Delegate that every method casts to its own expected type; it is public and non-final, so it
     * may be replaced after construction.
     */
    public Object target;
    /**
     * Fixed selector read by the switch statements in this class; values not matched there fall
     * through to the default branches.
     */
    public final int kind;

    /**
     * Stores both values unchecked, so the caller must pair a kind with a target of the type the
     * later methods cast to.
     */
    public PolymorphicAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Returns null for a null image so callers can pass reader results straight through. Otherwise
     * the size comes from the image's width and height, and the tag bundle always records
     * YUV_420_888 with the image's own info timestamp, whatever the image's real format.
     */
    public static ImageInfoWrapper wrapImage(ImageProxy image) {
        if (image == null) {
            return null;
        }
        return new ImageInfoWrapper(image, new Size(image.getWidth(), image.getHeight()), new TagBundleWrapper(new TagBundle(null, ImageFormat.YUV_420_888, image.getImageInfo().getTimestamp())));
    }

    public PluginNode getChildAt(int index) {
        return null;
    }

    public PluginNode getSubItemAt(int index) {
        return null;
    }

    @Override
    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        // Asks the wrapped provider factory to create the web view, then wraps the returned
        // handler in a proxy implementing the boundary interface.
        return (WebViewProviderBoundaryInterface) ProxyFactory.createProxy(WebViewProviderBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.target).createWebView(webView));
    }

    @Override
    public int getBarcodeFormat() {
        return ((DetectionResult) this.target).barcodeFormat;
    }

    /**
     * Computes the axis-aligned box around the corner points. For example, (2,5), (8,1) and (4,9)
     * give minX 2, minY 1, maxX 8 and maxY 9, so the result is Rect(2,1,8,9). Null points give
     * null, and an empty array builds the rect from the untouched sentinel extremes.
     */
    @Override
    public Rect getBounds() {
        Point[] points = ((DetectionResult) this.target).cornerPoints;
        Rect rect = null;
        if (points != null) {
            int maxX = Integer.MIN_VALUE;
            int minX = Integer.MAX_VALUE;
            int minY = Integer.MAX_VALUE;
            int maxY = Integer.MIN_VALUE;
            int index = 0;
            while (index < points.length) {
                Point point = points[index];
                minX = Math.min(minX, point.x);
                maxX = Math.max(maxX, point.x);
                minY = Math.min(minY, point.y);
                maxY = Math.max(maxY, point.y);
                index++;
            }
            rect = new Rect(minX, minY, maxX, maxY);
        }
        return rect;
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) this.target;
    }

    /**
     * Requires a non-null Context target and throws IllegalStateException otherwise. Providers are
     * built in dependency order because each later object takes the earlier providers as
     * constructor arguments: clock, context, scheduler, store, transport factory, then the final
     * factory provider. One store provider is passed to every consumer, so they all draw from the
     * same source; its values come from `get()` below.
     */
    public RuntimeComponent buildTransportRuntime() {
        Context context = (Context) this.target;
        if (context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        RuntimeComponent runtimeComponent = new RuntimeComponent();
        runtimeComponent.clockProvider = ProviderUtils.provide(ClockModule.INSTANCE);
        ContextModule contextModule = new ContextModule(context);
        runtimeComponent.contextProvider = contextModule;
        TaggedHolder contextHolder = new TaggedHolder(11, contextModule);
        runtimeComponent.schedulerProvider = ProviderUtils.provide(new ProviderFactory(9, contextModule, contextHolder));
        TaggedHolder storeHolder = new TaggedHolder(27, contextModule);
        // This nested adapter's `get()` builds an SqliteEventStore from the holder's StoreConfig.
        ProviderRef storeProvider = ProviderUtils.provide(new PolymorphicAdapter(27, storeHolder));
        runtimeComponent.storeProvider = storeProvider;
        Counter counter = new Counter(7);
        TransportFactory transportFactory = new TransportFactory(contextModule, storeProvider, counter, 16);
        ProviderRef clockProvider = runtimeComponent.clockProvider;
        ProviderRef schedulerProvider = runtimeComponent.schedulerProvider;
        f_2 bridgeBuilder = new f_2();
        bridgeBuilder.V = clockProvider;
        bridgeBuilder.W = schedulerProvider;
        bridgeBuilder.X = transportFactory;
        bridgeBuilder.Y = storeProvider;
        bridgeBuilder.Z = storeProvider;
        ConfigBuilder configBuilder = new ConfigBuilder(contextModule, schedulerProvider, storeProvider, transportFactory, clockProvider, storeProvider);
        EventStoreHolder eventStoreHolder = new EventStoreHolder(clockProvider, storeProvider, transportFactory, storeProvider);
        runtimeComponent.factoryProvider = ProviderUtils.provide(new TransportFactory(bridgeBuilder, configBuilder, eventStoreHolder, 6));
        return runtimeComponent;
    }

    /**
     * Reads the bundled plugin list from the AssetManager target and returns the listed classes in
     * file order. Read or parse failures become h0_2 with a fixed message, and a missing class
     * becomes h0_2 naming the class path.
     */
    public ArrayList loadPluginClasses() throws h0_2 {
        JSONArray plugins;
        try {
            // try-with-resources closes the reader on every exit path, including the JSON parse
            // failure.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(((AssetManager) this.target).open("capacitor.plugins.json")))) {
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    // Lines are joined with no separator, which JSON parsing tolerates because
                    // newlines only matter as whitespace.
                    sb.append(line);
                }
                plugins = new JSONArray(sb.toString());
            }
        } catch (IOException unused) {
            throw new h0_2("Could not load capacitor.plugins.json");
        } catch (JSONException unused) {
            throw new h0_2("Could not parse capacitor.plugins.json as JSON");
        }
        ArrayList pluginClasses = new ArrayList();
        try {
            int length = plugins.length();
            for (int i = 0; i < length; i++) {
                // Each entry must be an object with a "classpath" string. `asSubclass` throws
                // ClassCastException for a class that is not a d0_2 subtype, and that exception is
                // not caught here, so it propagates unchanged.
                pluginClasses.add(Class.forName(plugins.getJSONObject(i).getString("classpath")).asSubclass(d0_2.class));
            }
            return pluginClasses;
        } catch (JSONException unused) {
            throw new h0_2("Could not parse capacitor.plugins.json as JSON");
        } catch (ClassNotFoundException e) {
            throw new h0_2("Could not find class by class path: " + e.getMessage());
        }
    }

    @Override
    public DetectorClient createDetectorOptions() {
        ConfigBuilder builder = new ConfigBuilder();
        DetectorType detectorType = CompatUtils.isEnabled() ? DetectorType.TYPE_THICK : DetectorType.TYPE_THIN;
        ImageConfig imageConfig = (ImageConfig) this.target;
        builder.detectorType = detectorType;
        TaggedHolder configHolder = new TaggedHolder(16, false);
        configHolder.value = imageConfig;
        builder.options = new DetectorOptions(configHolder);
        return new DetectorClient(builder, 0);
    }

    /**
     * Rejects null with NullPointerException before storing it. Kind 4 makes `toString` use the
     * ContentInfoCompat form.
     */
    public PolymorphicAdapter(ContentInfo contentInfo) {
        this.kind = 4;
        Objects.requireNonNull(contentInfo);
        this.target = contentInfo;
    }

    /**
     * Scans from each point toward the other and averages the results, with each scan weighted by
     * 7. For example, forward 21 and backward 28 give (21+28)/14 = 3.5. If forward is NaN,
     * backward 28 alone gives 28/7 = 4.0. If both are NaN, the result stays NaN.
     */
    public float averageCrossDistance(PatternPoint from, PatternPoint to) {
        int fromX = (int) from.x;
        int fromY = (int) from.y;
        int toX = (int) to.x;
        int toY = (int) to.y;
        float forward = measureCrossLength(fromX, fromY, toX, toY);
        float backward = measureCrossLength(toX, toY, fromX, fromY);
        return Float.isNaN(forward) ? backward / 7.0f : Float.isNaN(backward) ? forward / 7.0f : (forward + backward) / 14.0f;
    }

    public boolean onActionResult(int id, int action, Bundle bundle) {
        return false;
    }

    /**
     * On API 30 and above the view goes into a ViewCompatHelper; older releases use a TaggedHolder
     * instead.
     */
    public PolymorphicAdapter(View view) {
        this.kind = 5;
        if (Build.VERSION.SDK_INT >= 30) {
            ViewCompatHelper viewCompatHelper = new ViewCompatHelper(3, view);
            viewCompatHelper.view = view;
            this.target = viewCompatHelper;
            return;
        }
        this.target = new TaggedHolder(3, view);
    }

    /**
     * Builds the target from the kind alone. Kind 8 gives a child adapter holding a back-reference
     * to this object, kind 12 an empty node set with default ordering, and kind 26 a window source
     * chosen by API level. Any other kind gets a map whose third argument, true, makes iteration
     * follow access order, least recently used first.
     */
    public PolymorphicAdapter(int kind) {
        this.kind = kind;
        switch (kind) {
            case 8:
                this.target = new ChildAdapter(this);
                return;
            case 12:
                this.target = new NodeSet(NodeOrder.DEFAULT);
                return;
            case 26:
                this.target = Build.VERSION.SDK_INT >= 34 ? SafeWindow.INSTANCE : WindowCalculator.DEFAULT;
                // Runs the validator on the fixed list of single-bit values; the outcome is not
                // kept.
                ArrayValidator.validate(new Integer[]{1, 2, 4, 8, 16, 32, 64, 128});
                return;
            default:
                this.target = new LinkedHashMap(0, 0.75f, true);
                return;
        }
    }

    /**
     * The flag is ignored and target stays null, so target must be assigned before any method that
     * casts it.
     */
    public PolymorphicAdapter(int kind, boolean flag) {
        this.kind = kind;
    }

    /**
     * Takes a snapshot of the provider's items at construction time, so later changes to the
     * provider are not seen. `get(int)` indexes this array and throws
     * ArrayIndexOutOfBoundsException outside 0..count-1.
     */
    public PolymorphicAdapter(ResourceProvider resourceProvider) {
        this.kind = 6;
        int count = resourceProvider.getCount();
        ResourceWrapper[] wrappers = new ResourceWrapper[count];
        for (int i = 0; i < count; i++) {
            wrappers[i] = new ResourceWrapper(resourceProvider.getItem(i));
        }
        this.target = wrappers;
    }

    /**
     * An unattached node only triggers a warning and is still added.
     */
    public void addNode(GraphNode graphNode) {
        if (!graphNode.isAttached()) {
            Logger.warn("DepthSortedSet.add called on an unattached node");
        }
        ((NodeSet) this.target).add(graphNode);
    }

    @Override
    public void close() {
        ((ImageReaderProxy) this.target).close();
    }

    // Bresenham walk from the start point, returning the distance covered after two black/white transitions.
    public float scanEdgeWidth(int fromX, int fromY, int toX, int toY) {
        // Makes the longer axis the main axis, so every main step visits exactly one pixel and the
        // cross axis moves at most one pixel per step.
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        int mainStart;
        int mainEnd;
        int crossStart;
        int crossEnd;
        if (steep) {
            mainStart = fromY;
            mainEnd = toY;
            crossStart = fromX;
            crossEnd = toX;
        } else {
            mainStart = fromX;
            mainEnd = toX;
            crossStart = fromY;
            crossEnd = toY;
        }
        int mainDelta = Math.abs(mainEnd - mainStart);
        int crossDelta = Math.abs(crossEnd - crossStart);
        // Starting the error at minus half the main delta centres the rounding, so the cross
        // coordinate steps at the midpoint of each run.
        int error = (-mainDelta) / 2;
        int mainStep = mainStart < mainEnd ? 1 : -1;
        int crossStep = crossStart < crossEnd ? 1 : -1;
        // One past the end so the end point itself is visited.
        int mainStop = mainEnd + mainStep;
        int cross = crossStart;
        int state = 0;
        for (int main = mainStart; main != mainStop; main += mainStep) {
            int x = steep ? cross : main;
            int y = steep ? main : cross;
            // State 0 runs over set bits until an unset one, state 1 over unset bits until a set
            // one, and state 2 over set bits until an unset one, where it returns. For example, on
            // a horizontal line from x=0 with bits set at 0–2, unset at 3–4, set at 5–6 and unset
            // at 7, it returns the distance from x=0 to x=7, which is 7.
            boolean lookingForBlack = state == 1;
            if (lookingForBlack == ((BitMatrix) this.target).get(x, y)) {
                if (state == 2) {
                    return GeometryUtils.computeDistance(main, cross, mainStart, crossStart);
                }
                state++;
            }
            error += crossDelta;
            if (error > 0) {
                // Stops the walk once the cross coordinate has reached its end and would
                // overshoot.
                if (cross == crossEnd) {
                    break;
                }
                cross += crossStep;
                error -= mainDelta;
            }
        }
        // Ending the line still inside the third run counts as a complete measurement up to one
        // past the end; any earlier state yields NaN, meaning no full run was seen.
        if (state == 2) {
            return GeometryUtils.computeDistance(mainStop, crossEnd, mainStart, crossStart);
        }
        return Float.NaN;
    }

    // Measures in both directions from the start point, clamping the mirrored end point to the matrix.
    public float measureCrossLength(int fromX, int fromY, int toX, int toY) {
        BitMatrix bitMatrix = (BitMatrix) this.target;
        float forward = scanEdgeWidth(fromX, fromY, toX, toY);
        int otherToX = fromX - (toX - fromX);
        int otherToY = 0;
        float scaleX;
        if (otherToX < 0) {
            scaleX = (float) fromX / (fromX - otherToX);
            otherToX = 0;
        } else {
            int width = bitMatrix.width;
            if (otherToX >= width) {
                scaleX = (float) (width - 1 - fromX) / (otherToX - fromX);
                otherToX = width - 1;
            } else {
                scaleX = 1.0f;
            }
        }
        float startY = fromY;
        // The y offset is shrunk by the same factor as x, so the mirrored line keeps its direction
        // after clamping.
        int scaledY = (int) (startY - (toY - fromY) * scaleX);
        float scaleY;
        if (scaledY < 0) {
            // When scaled y falls below zero, y is clamped to 0 and the factor shrinks the x
            // offset in the final call.
            scaleY = startY / (fromY - scaledY);
        } else {
            int height = bitMatrix.height;
            if (scaledY >= height) {
                scaleY = (float) (height - 1 - fromY) / (scaledY - fromY);
                otherToY = height - 1;
            } else {
                otherToY = scaledY;
                scaleY = 1.0f;
            }
        }
        return scanEdgeWidth(fromX, fromY, (int) ((otherToX - fromX) * scaleY + fromX), otherToY) + forward - 1.0f;
    }

    public BarcodeResult scanForFinderPattern(float moduleSize, int estimatedX, int estimatedY, float allowanceFactor) throws NotFoundException {
        // Search window is the estimate plus or minus allowance, clamped to the matrix. For
        // example, module 2, factor 5 and x estimate 4 give allowance 10, left 0 and width 14.
        // Each side must be at least three modules, so 6 here, or NotFoundException is thrown.
        int allowance = (int) (allowanceFactor * moduleSize);
        int left = Math.max(0, estimatedX - allowance);
        int width = Math.min(((BitMatrix) this.target).width - 1, estimatedX + allowance) - left;
        if (width < 3.0f * moduleSize) {
            throw NotFoundException.create();
        }
        int top = Math.max(0, estimatedY - allowance);
        int height = Math.min(((BitMatrix) this.target).height - 1, estimatedY + allowance) - top;
        if (height >= 3.0f * moduleSize) {
            BitMatrix bitMatrix = (BitMatrix) this.target;
            FinderScanner finderScanner = new FinderScanner(bitMatrix, left, top, width, height, moduleSize);
            int right = finderScanner.width + finderScanner.left;
            int rows = finderScanner.height;
            int middleY = (rows / 2) + finderScanner.top;
            int[] stateCount = new int[3];
            // Rows are visited from the middle outward: offsets 0, -1, +1, -2, +2 and so on, so
            // rows near the estimate are tried first.
            for (int row = 0; row < rows; row++) {
                // Alternate rows above and below the middle.
                int y = ((row & 1) == 0 ? (row + 1) / 2 : -((row + 1) / 2)) + middleY;
                stateCount[0] = 0;
                stateCount[1] = 0;
                stateCount[2] = 0;
                int x = finderScanner.left;
                // Skips leading unset bits, so counting starts at the first set bit with
                // stateCount[0] at zero.
                while (x < right && !bitMatrix.get(x, y)) {
                    x++;
                }
                int state = 0;
                // stateCount holds an unset run, a set run and an unset run. When a set bit
                // arrives in state 2, the three counts are checked and cross-checked. The trailing
                // unset run then becomes the leading one and scanning continues in state 1.
                while (x < right) {
                    if (bitMatrix.get(x, y)) {
                        if (state == 1) {
                            stateCount[1]++;
                        } else if (state == 2) {
                            if (finderScanner.checkPattern(stateCount)) {
                                BarcodeResult crossCheck = finderScanner.crossCheck(y, x, stateCount);
                                if (crossCheck != null) {
                                    return crossCheck;
                                }
                            }
                            stateCount[0] = stateCount[2];
                            stateCount[1] = 1;
                            stateCount[2] = 0;
                            state = 1;
                        } else {
                            state++;
                            stateCount[state]++;
                        }
                    } else {
                        if (state == 1) {
                            state++;
                        }
                        stateCount[state]++;
                    }
                    x++;
                }
                // A row that ends inside state 2 is checked too, using the window edge as the end
                // column.
                if (finderScanner.checkPattern(stateCount)) {
                    BarcodeResult crossCheck = finderScanner.crossCheck(y, right, stateCount);
                    if (crossCheck != null) {
                        return crossCheck;
                    }
                }
            }
            // When no cross-check succeeds, the first candidate the scanner has recorded is
            // returned, if any.
            ArrayList results = finderScanner.results;
            if (!results.isEmpty()) {
                return (BarcodeResult) results.get(0);
            }
            throw NotFoundException.create();
        }
        throw NotFoundException.create();
    }

    @Override
    public ClipData getContentInfo2() {
        return ((ContentInfo) this.target).getClip();
    }

    /**
     * The dimension, timestamp and count getters below delegate straight to the image reader
     * target.
     */
    @Override
    public int getWidth() {
        return ((ImageReaderProxy) this.target).getWidth();
    }

    @Override
    public int getHeight() {
        return ((ImageReaderProxy) this.target).getHeight();
    }

    @Override
    public int getTimestamp() {
        return ((ImageReaderProxy) this.target).getTimestamp();
    }

    @Override
    public void onSuccess(Object result) {
        switch (this.kind) {
            case 2:
                return;
            default:
                ((SubjectHolder) ((ObserverRegistry) this.target).target).subject.notifyObservers();
                return;
        }
    }

    @Override
    public ImageProxy getImageInfo() {
        return wrapImage(((ImageReaderProxy) this.target).getImageInfo());
    }

    @Override
    public Object chain(FutureStep futureStep) {
        ResultHolder resultHolder = (ResultHolder) this.target;
        Preconditions.check("The result can only set once!", resultHolder.value == null);
        resultHolder.value = futureStep;
        return "FutureChain[" + resultHolder + "]";
    }

    @Override
    public String[] getFeatures() {
        return ((WebViewProviderFactoryBoundaryInterface) this.target).getSupportedFeatures();
    }

    @Override
    public Object get() {
        return new SqliteEventStore(new EventList(), new Counter(9), EventEncoder.DEFAULT, (StoreConfig) ((TaggedHolder) this.target).get());
    }

    @Override
    public ResourceItem get(int index) {
        switch (this.kind) {
            case 6:
                return ((ResourceWrapper[]) this.target)[index];
            default:
                return (ResourceItem) this.target;
        }
    }

    @Override
    public int getFormat() {
        return ((DetectionResult) this.target).format;
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        return (StaticsBoundaryInterface) ProxyFactory.createProxy(StaticsBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.target).getStatics());
    }

    @Override
    public String[] getSupportedFeatures() {
        return new String[]{"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"};
    }

    @Override
    public Point[] getCornerPoints() {
        return ((DetectionResult) this.target).cornerPoints;
    }

    @Override
    public int getFlags2() {
        return ((ContentInfo) this.target).getFlags();
    }

    @Override
    public int getSource2() {
        return ((ContentInfo) this.target).getSource();
    }

    /**
     * As with adding, an unattached node only triggers a warning; the return value is the node
     * set's removal result.
     */
    public boolean removeNode(GraphNode graphNode) {
        if (!graphNode.isAttached()) {
            Logger.warn("DepthSortedSet.remove called on an unattached node");
        }
        return ((NodeSet) this.target).remove(graphNode);
    }

    @Override
    public int getImageCount() {
        return ((ImageReaderProxy) this.target).getImageCount();
    }

    // Serves files from the bundled "www" assets for the first handler that matches the request.
    public WebResourceResponse serveLocalAsset(Uri uri) {
        ArrayList handlers = (ArrayList) this.target;
        int size = handlers.size();
        int index = 0;
        WebResourceResponse response;
        while (true) {
            response = null;
            if (index >= size) {
                return response;
            }
            WebAssetHandler webAssetHandler = (WebAssetHandler) handlers.get(index);
            index++;
            String pathPrefix = webAssetHandler.pathPrefix;
            PathHandlerEntry pathHandlerEntry;
            // A handler matches only when the scheme is https, or http with `allowHttp` set, the
            // authority is equal and the path starts with the handler's prefix. Non-matching
            // handlers are skipped.
            if (uri.getScheme().equals("http") && !webAssetHandler.allowHttp
                    || !uri.getScheme().equals("http") && !uri.getScheme().equals("https")
                    || !uri.getAuthority().equals(webAssetHandler.authority) || !uri.getPath().startsWith(pathPrefix)) {
                pathHandlerEntry = null;
            } else {
                pathHandlerEntry = webAssetHandler.handlerInfo;
            }
            if (pathHandlerEntry == null) {
                continue;
            }
            // `replaceFirst` treats the prefix as a regular expression and removes only its first
            // match.
            String path = uri.getPath().replaceFirst(pathPrefix, "");
            WebViewClientHost host = pathHandlerEntry.client;
            SystemWebViewEngine engine = pathHandlerEntry.engine;
            try {
                PluginRegistry pluginRegistry = host.parent.pluginManager;
                if (pluginRegistry != null) {
                    ArrayList pathHandlers = new ArrayList<>();
                    for (PluginEntry pluginEntry : (Collection<PluginEntry>) pluginRegistry.entries.values()) {
                        if (pluginEntry != null) {
                            pluginEntry.getPathHandler();
                        }
                    }
                    Iterator iterator = pathHandlers.iterator();
                    if (iterator.hasNext()) {
                        if (iterator.next() == null) {
                            throw new NullPointerException();
                        }
                        throw new ClassCastException();
                    }
                }
                // A request for the bare prefix serves index.html.
                if (path.isEmpty()) {
                    path = "index.html";
                }
                InputStream stream = engine.a.getContext().getAssets().open("www/" + path, 2);
                String mimeType = "text/html";
                String extension = MimeTypeMap.getFileExtensionFromUrl(path);
                // .js and .mjs map to application/javascript and .wasm to application/wasm. Other
                // extensions use the platform MIME table, and text/html stays only when no
                // extension can be read from the path.
                if (extension != null) {
                    mimeType = !path.endsWith(".js") && !path.endsWith(".mjs")
                            ? path.endsWith(".wasm") ? "application/wasm"
                            : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                            : "application/javascript";
                }
                response = new WebResourceResponse(mimeType, null, stream);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("SystemWebViewClient", e.getMessage());
            }
            if (response != null) {
                break;
            }
        }
        return response;
    }

    @Override
    public void onFailure(Throwable th) {
        ((ResourceCloser) this.target).close();
    }

    @Override
    public Surface getSurface() {
        return ((ImageReaderProxy) this.target).getSurface();
    }

    /**
     * Picks the calculator by API level: 34 and above, 30 to 33, or older. It then computes
     * metrics for the activity from the WindowProvider target.
     */
    public WindowMetrics createWindowHelper(Activity activity) {
        WindowCalculator calculator;
        if (Build.VERSION.SDK_INT >= 34) {
            calculator = WindowCalculator.FOR_API_34;
        } else {
            calculator = Build.VERSION.SDK_INT >= 30 ? WindowCalculator.FOR_API_30 : WindowCalculator.FOR_OLDER;
        }
        return calculator.compute(activity, (WindowProvider) this.target);
    }

    @Override
    public void setImageListener(ImageListener imageListener, Executor executor) {
        ((ImageReaderProxy) this.target).setImageListener(new ExecutorTask(3, this, imageListener), executor);
    }

    @Override
    public int getRowStride2() {
        return ((Image.Plane) this.target).getRowStride();
    }

    @Override
    public void decodeBarcode(ImageInfoWrapper imageInfoWrapper, Bitmap bitmap, ResultCallback resultCallback, ResultCallback errorCallback) {
        try {
            ((BarcodeDecoder) this.target).decode(imageInfoWrapper, bitmap, new DecodeCallback(this, resultCallback), new ErrorCallback(errorCallback, 0));
        } catch (Exception e) {
            String message = e.getMessage();
            if (message != null) {
                Log.e("OSBARCMLKitWrapper", message);
            }
            errorCallback.onError(ErrorCode.MLKIT_LIBRARY_ERROR);
        }
    }

    @Override
    public int getPixelStride2() {
        return ((Image.Plane) this.target).getPixelStride();
    }

    @Override
    public Object execute() {
        EventStoreHolder eventStoreHolder = (EventStoreHolder) this.target;
        SQLiteDatabase database = ((SqliteEventStore) eventStoreHolder.store).getDatabase();
        database.beginTransaction();
        Iterable contexts;
        try {
            contexts = (List) SqliteEventStore.tryWithCursor(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                    new String[0]), ContextMapper.INSTANCE);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        for (TransportContext transportContext : (Iterable<TransportContext>) contexts) {
            ((TransportFactory) eventStoreHolder.scheduler).schedule(transportContext, 1, false);
        }
        return null;
    }

    @Override
    public String getRawValue() {
        return ((DetectionResult) this.target).rawValue;
    }

    public void onSessionEvent(int id, PluginNode pluginNode, String name, Bundle bundle) {
    }

    @Override
    public void onPostMessage(WebView webView, InvocationHandler invocationHandler, Uri sourceOrigin, boolean isMainFrame, InvocationHandler jsReplyProxyHandler) {
        WebMessageBoundaryInterface webMessageBoundaryInterface = (WebMessageBoundaryInterface) ProxyFactory.createProxy(WebMessageBoundaryInterface.class, invocationHandler);
        InvocationHandler[] portHandlers = webMessageBoundaryInterface.getPorts();
        TaggedHolder[] portHolders = new TaggedHolder[portHandlers.length];
        for (int i = 0; i < portHandlers.length; i++) {
            InvocationHandler portHandler = portHandlers[i];
            TaggedHolder portHolder = new TaggedHolder(23, false);
            portHolder.value = (WebMessagePortBoundaryInterface) ProxyFactory.createProxy(WebMessagePortBoundaryInterface.class, portHandler);
            portHolders[i] = portHolder;
        }
        MessageData messageData;
        if (WebFeatures.SUPPORT.isPayloadSupported()) {
            WebMessagePayloadBoundaryInterface webMessagePayloadBoundaryInterface = (WebMessagePayloadBoundaryInterface) ProxyFactory.createProxy(WebMessagePayloadBoundaryInterface.class, webMessageBoundaryInterface.getMessagePayload());
            int type = webMessagePayloadBoundaryInterface.getType();
            if (type != 0) {
                if (type != 1) {
                    messageData = null;
                } else {
                    byte[] buffer = webMessagePayloadBoundaryInterface.getAsArrayBuffer();
                    messageData = new MessageData();
                    Objects.requireNonNull(buffer);
                    messageData.target = null;
                    messageData.kind = 1;
                }
            } else {
                messageData = new MessageData(webMessagePayloadBoundaryInterface.getAsString());
            }
        } else {
            messageData = new MessageData(webMessageBoundaryInterface.getData());
        }
        if (messageData != null) {
            JsReplyProxyBoundaryInterface jsReplyProxyBoundaryInterface = (JsReplyProxyBoundaryInterface) ProxyFactory.createProxy(JsReplyProxyBoundaryInterface.class, jsReplyProxyHandler);
            // `getOrCreatePeer` creates the peer only when the proxy has none yet.
            JsReplyPeer peer = (JsReplyPeer) jsReplyProxyBoundaryInterface.getOrCreatePeer(() -> new JsReplyPeer(jsReplyProxyBoundaryInterface));
            a0_2 bridgeMessenger = (a0_2) ((CallbackAdapter) this.target).target;
            if (isMainFrame) {
                int dataKind = messageData.kind;
                // The main-frame path accepts string data only; any other kind throws
                // IllegalStateException naming the kind it got.
                if (dataKind != 0) {
                    String message = new StringBuilder("Wrong data accessor type detected. ")
                            .append(dataKind != 0 ? dataKind != 1 ? "Unknown" : "ArrayBuffer" : "String")
                            .append(" expected, but got ").append("String").toString();
                    throw new IllegalStateException(message);
                }
                bridgeMessenger.postMessage((String) messageData.target);
                bridgeMessenger.d = peer;
                return;
            }
            Counter.warn("Plugin execution is allowed in Main Frame only");
        }
    }

    @Override
    public ByteBuffer getBuffer2() {
        return ((Image.Plane) this.target).getBuffer();
    }

    @Override
    public ImageProxy getImage() {
        return wrapImage(((ImageReaderProxy) this.target).getImage());
    }

    @Override
    public void release() {
        ((ImageReaderProxy) this.target).release();
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 4:
                return "ContentInfoCompat{" + this.target + "}";
            case 12:
                return ((NodeSet) this.target).toString();
            default:
                return super.toString();
        }
    }
}
