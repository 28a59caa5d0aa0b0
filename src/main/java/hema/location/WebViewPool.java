/*
 * Hands out web page controllers, either newly built or taken from a deque of pre-built ones that
 * sit on a blank page. acquire polls the deque and drops entries that isUsable rejects. It then
 * points the chosen view's MutableContextWrapper at the caller's context and asks fillPool to top
 * the deque up; with pooling off it calls obtain instead. Creation goes through createWebView,
 * which retries once when the data directory is shared and otherwise falls back to a system-backed
 * view. fillPool, recycle and destroyPooled share the deque and the filling flag, and preloading
 * is skipped under memory pressure.
 */
package hema.location;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.MutableContextWrapper;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;

import com.garroto.hippo.hybrid.HybridPageController;
import com.garroto.hippo.hybrid.initialization.WindVaneInit;
import com.garroto.hippo.hybrid.pha.PhaConfig;
import com.garroto.hippo.hybrid.pha.webview.HMWebView;
import com.garroto.hippo.hybrid.pha.webview.HMWebViewController;
import com.garroto.hippo.hybrid.utils.DeviceUtils;
import com.garroto.hippo.hybrid.utils.FeatureToggle;
import com.garroto.hippo.mtop.utils.Env;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

public class WebViewPool {

    /**
     * Ready controllers, taken from the front by pollReadyWebView and destroyPooled and appended
     * at the back by the fill task.
     */
    private final Deque<HybridPageController> pool = new ConcurrentLinkedDeque<HybridPageController>();
    private static WebViewPool instance;

    private final Context appContext;

    /**
     * True from the moment a fill task is posted until that task starts running, so repeated
     * fillPool calls in between post only one task.
     */
    private volatile boolean filling = false;
    /**
     * Cached by the first getDisplayContext call, whether that call produced a display context or
     * fell back to the application context.
     */
    private volatile Context displayContext;

    private WebViewPool(Context context) {
        // Only the application context is kept; it serves the system service lookups and the
        // display context.
        this.appContext = context.getApplicationContext();
    }

    public static synchronized WebViewPool getInstance() {
        if (instance == null) {
            instance = new WebViewPool(AppContextHolder.getContext());
        }
        return instance;
    }

    /**
     * All three gates must pass: the DeviceUtils check, PhaConfig, and the remote switch, which
     * enables pooling only for the exact string "true".
     */
    private boolean isPoolEnabled() {
        if (!DeviceUtils.isUcWebViewEnabled()) {
            return false;
        }
        if (!PhaConfig.isWebViewPoolEnabled()) {
            return false;
        }
        return "true".equals(ConfigCenter.getConfig("android_hmxs_hybrid", "webview_pool_enable", "true"));
    }

    private boolean isPreloadEnabled() {
        return "true".equals(ConfigCenter.getConfig("android_hmxs_hybrid", "webview_preload", "true"));
    }

    /**
     * The configured size is clamped to at least 1, so "0" gives 1. A non-numeric value such as
     * "abc" throws while parsing and gives 3.
     */
    private int getPoolSize() {
        try {
            return Math.max(1, Integer.parseInt(ConfigCenter.getConfig(
                    "android_hmxs_hybrid", "webview_pool_size", "3")));
        } catch (Throwable ignored) {
            return 3;
        }
    }

    /**
     * Clamped to at least 0, so "-1" gives 0, which makes the fill target 0 and stops preloading.
     * Values that fail to parse give 2.
     */
    private int getPreloadCount() {
        try {
            return Math.max(0, Integer.parseInt(ConfigCenter.getConfig(
                    "android_hmxs_hybrid", "webview_preload_count", "2")));
        } catch (Throwable ignored) {
            return 2;
        }
    }

    /**
     * Skipped when WindVaneInit.sIsInitialized is already set; a null context falls back to the
     * application context.
     */
    private void initWindVane(Context context) {
        if (!WindVaneInit.sIsInitialized) {
            Context ctx = context != null ? context : AppContextHolder.getContext();
            WindVaneInit.initWindVaneSdk(ctx);
        }
    }

    /**
     * Tries the top activity first, then the current activity, then the application context.
     */
    private Context getFallbackContext() {
        ContextWrapper act = ActivityStack.getTopActivity();
        if (act == null) {
            act = ActivityStack.getCurrentActivity();
        }
        return act != null ? act : AppContextHolder.getContext();
    }

    /**
     * Builds a context bound to the default display. If the display service or the display is
     * missing, or creation throws, the application context is used and cached instead.
     */
    public Context getDisplayContext() {
        if (displayContext != null) {
            return displayContext;
        }
        Context ctx = appContext;
        try {
            DisplayManager displayManager = (DisplayManager)
                    appContext.getSystemService(Context.DISPLAY_SERVICE);
            Display display = displayManager != null ? displayManager.getDisplay(Display.DEFAULT_DISPLAY) : null;
            if (display != null) {
                ctx = appContext.createDisplayContext(display);
            }
        } catch (Throwable ignored) {
        }
        displayContext = ctx;
        return displayContext;
    }

    public void preloadIfEnabled() {
        if (!isPreloadEnabled()) {
            return;
        }
        // Off the main thread, the call re-posts itself through TaskExecutor and returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TaskExecutor.postTask(new NamedTask("") {
                @Override public void run() {
                    preloadIfEnabled();
                }
            });
            return;
        }
        fillPool();
    }

    /**
     * A null context is replaced by getFallbackContext. An Activity becomes the base directly; any
     * other context is swapped for the display context. The base is wrapped in a
     * MutableContextWrapper, or reused if it already is one, so rebindWebView can change it later.
     * Returns null only when both the normal and the fallback creation fail.
     */
    public HybridPageController obtain(Context context) {
        if (context == null) {
            context = getFallbackContext();
        }
        initWindVane(context);
        Context baseContext = context instanceof Activity ? context : getDisplayContext();
        MutableContextWrapper wrapper =
                baseContext instanceof MutableContextWrapper
                        ? (MutableContextWrapper) baseContext
                        : new MutableContextWrapper(baseContext);
        HybridPageController controller = createWebView(wrapper);
        if (controller == null) {
            return null;
        }
        Env.onWebViewCreated();
        return controller;
    }

    /**
     * Every construction failure ends in createFallbackWebView, and a null result from it is
     * passed straight through.
     */
    private HybridPageController createWebView(Context baseContext) {
        // Devices without UC WebView support get a system WebView for this instance.
        boolean mustFallBackToSystem = !DeviceUtils.isUcWebViewEnabled();
        if (mustFallBackToSystem) {
            WVUCWebView.setUseSystemWebView(true);
        }
        HMWebView webView;
        try {
            try {
                webView = new HMWebView(baseContext);
            } catch (RuntimeException e) {
                // Another process already uses the WebView data directory; retry with a per-process suffix.
                if (e.getMessage() != null && e.getMessage().contains("same data directory")) {
                    // On API 28 and above this sets a suffix such as "pid_4321" for process 4321
                    // before the single retry.
                    applyDataDirectorySuffix();
                    try {
                        webView = new HMWebView(baseContext);
                    } catch (Throwable retryFailure) {
                        return createFallbackWebView(baseContext);
                    }
                } else {
                    return createFallbackWebView(baseContext);
                }
            } catch (OutOfMemoryError oom) {
                return createFallbackWebView(baseContext);
            } catch (Throwable t) {
                return createFallbackWebView(baseContext);
            }
        } finally {
            // This also runs after a fallback return value has been computed, so UC use is
            // restored on that path too.
            if (mustFallBackToSystem) {
                WVUCWebView.setUseSystemWebView(false);
            }
        }
        // Warm up the settings and load a blank page.
        try {
            // Warm-up failures are swallowed, so a view that fails here is still wrapped and
            // returned.
            webView.getSettings();
            webView.loadDataWithBaseURL("about:blank",
                    "<!doctype html><meta charset='utf-8'><style>html,body{background:#fff;margin:0;height:100%}</style>",
                    "text/html", "utf-8", null);
        } catch (Throwable t) {
        }
        return new HMWebViewController(webView);
    }

    /**
     * Forces the system WebView for this construction and returns null on any failure. The finally
     * block clears the flag only when DeviceUtils reports UC WebView as enabled, so on other
     * devices system mode stays on.
     */
    private HybridPageController createFallbackWebView(Context baseContext) {
        try {
            WVUCWebView.setUseSystemWebView(true);
            HMWebView fallbackWebView = new HMWebView(baseContext);
            try {
                fallbackWebView.getSettings();
                fallbackWebView.loadDataWithBaseURL("about:blank",
                        "<!doctype html><meta charset='utf-8'><style>html,body{background:#fff;margin:0;height:100%}</style>",
                        "text/html", "utf-8", null);
            } catch (Throwable t) {
            }
            return new HMWebViewController(fallbackWebView);
        } catch (Throwable t) {
            return null;
        } finally {
            if (DeviceUtils.isUcWebViewEnabled()) {
                WVUCWebView.setUseSystemWebView(false);
            }
        }
    }

    /**
     * Below API 28 nothing is changed, and the retry uses the same directory.
     */
    private void applyDataDirectorySuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                WebView.setDataDirectorySuffix("pid_" + android.os.Process.myPid());
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Scans from the front. Each entry that isUsable rejects is removed and not put back, so one
     * call can empty a run of bad entries.
     */
    private HybridPageController pollReadyWebView() {
        HybridPageController candidate;
        while ((candidate = pool.pollFirst()) != null) {
            if (isUsable(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Points the view's MutableContextWrapper at the caller's context, or at the fallback context
     * when the caller's is null. A view whose context is not such a wrapper, or any error, leaves
     * the context unchanged. A pool top-up starts either way.
     */
    private void rebindWebView(HybridPageController controller, Context context) {
        try {
            View v = controller.getView();
            Context wrapperCtx = v.getContext();
            if (wrapperCtx instanceof MutableContextWrapper) {
                ((MutableContextWrapper) wrapperCtx).setBaseContext(
                        context != null ? context : getFallbackContext());
            }
        } catch (Throwable ignored) {}
        fillPool();
    }

    /**
     * With pooling off, obtain's result is returned as is, with no rebind or refill. Otherwise a
     * pooled controller is preferred. When the deque yields none, a new one is built, rebound the
     * same way, and a refill is triggered.
     */
    public HybridPageController acquire(Context context) {
        if (!isPoolEnabled()) {
            return obtain(context);
        }
        HybridPageController pooled = pollReadyWebView();
        if (pooled != null) {
            rebindWebView(pooled, context);
            Env.onWebViewCreated();
            return pooled;
        }
        HybridPageController obtained = obtain(context);
        if (obtained == null) {
            return null;
        }
        rebindWebView(obtained, context);
        Env.onWebViewCreated();
        return obtained;
    }

    public void recycle(HMWebView webView) {
        if (webView == null) {
            return;
        }
        identityOf(webView);
        // The refill runs in finally, so it is attempted even when destroy throws; the destroyed
        // view itself is not put back in the deque.
        try {
            webView.destroy();
        } finally {
            fillPool();
        }
    }

    /**
     * Non-UC views are reset and counted as usable, while UC views are usable unless already
     * destroyed. A null controller or view, or any exception, counts as unusable.
     */
    private boolean isUsable(HybridPageController controller) {
        if (controller == null) {
            return false;
        }
        try {
            View view = controller.getView();
            if (view == null) {
                return false;
            }
            if (!(view instanceof com.uc.webview.export.WebView)) {
                controller.reset();
                return true;
            }
            return !((com.uc.webview.export.WebView) view).isDestroied();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Gated by pooling, preloading and UC availability, so devices without UC WebView never
     * preload.
     */
    private void fillPool() {
        if (!isPoolEnabled()) {
            return;
        }
        if (!isPreloadEnabled()) {
            return;
        }
        if (!DeviceUtils.isUcWebViewEnabled()) {
            return;
        }
        // Pooled WebViews are created on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TaskExecutor.postTask(new NamedTask("") {
                @Override public void run() {
                    fillPool();
                }
            });
            return;
        }
        // Only the main thread gets this far, so this check and the set below happen on one
        // thread.
        if (filling) {
            return;
        }
        filling = true;
        TaskExecutor.postTask(new NamedTask("") {
            @Override public void run() {
                // Cleared at the start, so a fillPool call made during this run can post another
                // task.
                filling = false;
                if (!DeviceUtils.isUcWebViewEnabled()) {
                    return;
                }
                // Skip preloading under memory pressure.
                if (isLowMemory()) {
                    return;
                }
                // With the default values, min(3, 2) = 2. The deque is filled until it holds that
                // many, with at most two created per run.
                int target = Math.min(getPoolSize(), getPreloadCount());
                int created = 0;
                // At most two WebViews are created per run.
                while (pool.size() < target) {
                    try {
                        // Each pooled view gets its own MutableContextWrapper over the display
                        // context, which rebindWebView later points at the caller.
                        Context ctx = new MutableContextWrapper(getDisplayContext());
                        HybridPageController wv = createWebView(ctx);
                        // If createWebView returned null, offerLast throws NullPointerException
                        // and the catch ends this run.
                        pool.offerLast(wv);
                        created++;
                        if (created >= 2) {
                            break;
                        }
                    } catch (Throwable ignored) {
                        break;
                    }
                }
            }
        });
    }

    /**
     * Returns the identity hash in hex, so 255 gives "ff", or "null" for a null view. Overrides of
     * hashCode do not affect the result.
     */
    public static String identityOf(HMWebView webView) {
        if (webView == null) {
            return "null";
        }
        int hash = System.identityHashCode(webView);
        return Integer.toHexString(hash);
    }

    /**
     * Returns false when the toggle is off, the service is missing or any call throws. Otherwise
     * it is true when the system reports low memory or available memory is below the threshold;
     * the default of 150 MB is 157286400 bytes.
     */
    public boolean isLowMemory() {
        if (!FeatureToggle.getBoolean("webview_low_memory_check_enable", true)) {
            return false;
        }
        try {
            ActivityManager activityManager =
                    (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return false;
            }
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            if (memoryInfo.lowMemory) {
                return true;
            }
            long thresholdMb = FeatureToggle.getLong("webview_low_memory_threshold_mb", 150);
            long thresholdBytes = thresholdMb * 1024L * 1024L;
            if (memoryInfo.availMem < thresholdBytes) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Drains every entry but destroys only views that are HMWebView instances, and an error on one
     * entry does not stop the drain.
     */
    public void destroyPooled() {
        HybridPageController pooled;
        while ((pooled = pool.pollFirst()) != null) {
            try {
                if (pooled.getView() instanceof HMWebView) {
                    ((HMWebView) pooled.getView()).destroy();
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
