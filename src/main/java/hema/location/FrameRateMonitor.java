/*
 * Measures frame pacing on an activity while its content is being scrolled. A Choreographer frame
 * callback re-posts itself on every frame. Scroll signals, from the window's ViewTreeObserver or
 * from RecyclerView listeners on the home tab, only set flags that doFrame reads. After a
 * one-second warm-up, frame durations are added up only in windows where a scroll happened. Each
 * full 1000 ms window is sent to the StatsDispatcher and then reset. On API 24 and later, when
 * enabled, a FrameMetricsListener also updates counters on the PageInfo2. stop() must be called to
 * remove every listener and end the frame loop.
 */
package hema.location;

import android.app.Activity;
import android.os.Build;
import android.view.Choreographer;
import android.view.FrameMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.bizcomponent.guess.nested.ParentRecyclerView;
import com.garroto.hippo.buzz2.perf.PerfManager;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.navigation2.BaseTabActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Monitor the page of FPS
 *
 */
public class FrameRateMonitor implements Choreographer.FrameCallback, ViewTreeObserver.OnScrollChangedListener
{
    /**
     * Held weakly, so the monitor does not keep the activity or the page info alive; stop() and
     * the metrics listener return early once these are collected.
     */
    private final WeakReference<Activity> activityRef;
    private final WeakReference<PageInfo2> listenerRef;

    private StatsDispatcher statsDispatcher;
    /**
     * Captured once here; recordFrame sends stats only while PerfManager still reports this same
     * scene.
     */
    private int currentScene;

    // Bag of Stats:
    private boolean warmingUp = true; // not yet past the first second after attaching
    /**
     * Starts at -1, but warm-up sets it before any frame duration is worked out from it.
     */
    private long lastFrameTimeMs = -1;
    private long windowDurationMs; // cumulative frame duration within 1 second time window
    private int frameCount; // number of frames within 1 second time window
    private boolean scrolledInWindow; // received scroll change in 1 second time window
    private boolean scrollSinceFrame; // received scroll change since last choreographer frame callback

    public int minorJankCount; // >17 and <=32 ms
    private int minorJankTotalMs; // >17 and <=32 ms
    private int mediumJankCount; // >32 and <=700 ms
    private int mediumJankTotalMs; // >32 and <=700 ms
    public int frozenFrameCount; // > 700

    private FrameMetricsListener metricsListener; // first available in API 24 (Android 7.0)
                                                  // non-null if is metricsRegistered (needed by tear down)

    private long attachTimeMs;


    /** Whether the scroll and frame metrics listeners are currently registered */
    private boolean scrollRegistered, metricsRegistered;
    /** Set once stopped; no further frame callbacks are posted */
    private boolean stopped;
    /**
     * Keyed by root view and then by RecyclerView, so stop() can remove each scroll listener it
     * added.
     */
    private Map<View, Map<RecyclerView, List<RecyclerView.OnScrollListener>>> scrollListeners = new HashMap<>();

    /**
     * Attaching happens right away in the constructor, so the warm-up timer starts when the
     * monitor is built.
     */
    public FrameRateMonitor(Activity activity, PageInfo2 pageInfo) {
        this.activityRef = new WeakReference<>(activity);
        this.listenerRef = new WeakReference<>(pageInfo);
        this.statsDispatcher = PerfManager.getStatsDispatcher();
        this.currentScene = PerfManager.getCurrentScene();
        attachToActivity(activity);

    }

    public static boolean isStopped(FrameRateMonitor frameRateMonitor) {
        return frameRateMonitor.stopped;
    }

    public static WeakReference getListenerRef(FrameRateMonitor frameRateMonitor) {
        return frameRateMonitor.listenerRef;
    }

    private void attachToActivity(final Activity activity) {
        final Window window = activity.getWindow();
        if (window == null) return;
        // Set before the root-view check, so it marks the start of the one-second warm-up.
        attachTimeMs = System.currentTimeMillis();
        final View rootView = window.getDecorView().getRootView();
        if (rootView == null) {
            return;
        }
        // Home-tab activities skip the window scroll observer and the frame-metrics listener, and
        // track only the home RecyclerView once it is ready.
        final boolean tabReady = (activity instanceof BaseTabActivity) && ((BaseTabActivity) activity).isHomeTab();
        if (tabReady) {
            attachWhenTabReady(rootView, (BaseTabActivity) activity);
            return;
        }
        attachToWindow(rootView, window);

        Env.isDebug();
    }

    /**
     * Nothing is registered if the observer is no longer alive. The metrics listener is created
     * once and reused, and it is registered only on API 24 and later when PerfManager allows it.
     */
    private void attachToWindow(View rootView, Window window) {
        final ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnScrollChangedListener(this);
            scrollRegistered = true;
            if (PerfManager.frameMetricsEnabled) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (metricsListener == null) metricsListener = new FrameMetricsListener();
                    window.addOnFrameMetricsAvailableListener(metricsListener, PerfManager.getFrameMetricsHandler());
                    metricsRegistered = true;
                }
            }
            scheduleFrameCallback();
        }
    }

    /**
     * Waits for an idle moment and then another 1000 ms. Finishing, resumed and stopped state are
     * checked again at each stage, because the activity can change in between. Binding happens
     * only if the activity is still on the home tab and the recycler view is found.
     */
    private void attachWhenTabReady(final View rootView, final BaseTabActivity activity) {
            TaskExecutor.postIdle(new NamedTask("") {
                @Override
                public void run() {
                    if (activity.isFinishing() || !activity.isActivityResumed() || isStopped(FrameRateMonitor.this)) return;
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (activity.isFinishing() || !activity.isActivityResumed() || isStopped(FrameRateMonitor.this)) return;
                            if (activity.isHomeTab()) {
                                ParentRecyclerView mainRecyclerView = (ParentRecyclerView) rootView.findViewById(R.id.home_page_recycler_view);
                                if (mainRecyclerView != null) {
                                    FrameRateMonitor.bindRecyclerView(FrameRateMonitor.this, rootView, mainRecyclerView);
                                }
                            }
                        }
                    }, 1000);
                }
            });
    }

    public static void bindRecyclerView(FrameRateMonitor frameRateMonitor, View root, ParentRecyclerView parentRecyclerView) {
        frameRateMonitor.addRecyclerScrollListener(root, parentRecyclerView);
    }

    /**
     * Each call adds a new listener, so repeated calls stack more listeners. Both the parent's own
     * scrolls and its child scroll events feed onScrollChanged. The frame loop is started here
     * because the home-tab path never calls attachToWindow.
     */
    private void addRecyclerScrollListener(View root, ParentRecyclerView parentRecyclerView) {
        final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                onScrollChanged();
            }
        };
        Map<RecyclerView, List<RecyclerView.OnScrollListener>> recyclerListeners = scrollListeners.get(root);
        if (recyclerListeners == null) {
            recyclerListeners = new HashMap<>();
            scrollListeners.put(root, recyclerListeners);
        }
        List<RecyclerView.OnScrollListener> listeners = recyclerListeners.get(parentRecyclerView);
        if (listeners == null) {
            listeners = new ArrayList<>();
            recyclerListeners.put(parentRecyclerView, listeners);
        }
        listeners.add(scrollListener);

        parentRecyclerView.addOnScrollListener(scrollListener);
        parentRecyclerView.addChildScrollListener(scrollListener);
        Env.isDebug();

        scheduleFrameCallback();
    }

    /** remove/release all listening/monitoring & stop */
    public void stop() {
        // Set first, so scheduleFrameCallback posts nothing more even when teardown below stops
        // early because the activity or window is gone.
        stopped = true;
        if (activityRef == null) return;
        final Activity activity = activityRef.get();
        if (activity == null) return;
        final Window window = activity.getWindow();
        if (window == null) return;

        // teardown listener
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (metricsListener != null && metricsRegistered) {
                window.removeOnFrameMetricsAvailableListener(metricsListener);
                metricsRegistered = false;
            }
        }
        // Removes the callback already posted for the next frame; the stopped flag keeps it from
        // being posted again.
        Choreographer.getInstance().removeFrameCallback(this);
        final View rootView = window.getDecorView();
        if (scrollRegistered) {
            ViewTreeObserver observer = rootView.getViewTreeObserver();
            if (observer.isAlive()) observer.removeOnScrollChangedListener(this);
            scrollRegistered = false;
        }
        // The lookup uses the decor view as its key, and the map is cleared afterwards in every
        // case.
        final Map<RecyclerView, List<RecyclerView.OnScrollListener>> recyclerListeners = scrollListeners.get(rootView);
        if (recyclerListeners != null) {
            for (Map.Entry<RecyclerView, List<RecyclerView.OnScrollListener>> entry : recyclerListeners.entrySet()) {
                final RecyclerView recyclerView = entry.getKey();
                final List<RecyclerView.OnScrollListener> listeners = entry.getValue();
                if (listeners != null) {
                    for (RecyclerView.OnScrollListener listener: listeners) {
                        recyclerView.removeOnScrollListener(listener);
                        if (recyclerView instanceof ParentRecyclerView) ((ParentRecyclerView) recyclerView).removeChildScrollListener(listener);
                    }
                }
            }
        }
        scrollListeners.clear();
        Env.isDebug();
    }

    @Override
    public void onScrollChanged() {
        scrolledInWindow = true;
        scrollSinceFrame = true;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        final long currentFrameTimeMs = frameTimeNanos / 1000000L;
        // Re-posted first, so the loop continues on every frame whichever early return is taken
        // below.
        scheduleFrameCallback();

        if (warmingUp) {
            lastFrameTimeMs = currentFrameTimeMs;
            // Warm-up ends on the first frame that comes more than 1000 ms of wall-clock time
            // after attaching, and that frame's time becomes the baseline.
            if (System.currentTimeMillis() - attachTimeMs > 1000) warmingUp = false; // FPS at least 1 second delay
            scrollSinceFrame = false;
            return;
        }

        if (!scrolledInWindow) { // not yet scrolled in this window
            // Moving the baseline forward means the first frame counted after a scroll is measured
            // from the frame just before it, not from an old one.
            lastFrameTimeMs = currentFrameTimeMs; // new time window started
            scrollSinceFrame = false; // reset
            return;
        }

        recordFrame(currentFrameTimeMs);
    }

    /**
     * Every time picks one second window from list view scroll,
     * counts the number of frame and extracts desired info.
     */
    private void recordFrame(long currentFrameTimeMs) {
        // Example: the window holds 990 ms and this frame took 16 ms. 990 + 16 = 1006 reaches
        // 1000, so 990 ms and its frame count are reported and the counters reset. If a scroll
        // came since the last frame, the 16 ms frame then starts the new window with a frame count
        // of 1.
        final long frameDurationMs = currentFrameTimeMs - lastFrameTimeMs;
        lastFrameTimeMs = currentFrameTimeMs;

        // The totals reported here leave out the current frame, and they are sent only if a
        // dispatcher exists and the scene has not changed.
        if (windowDurationMs + frameDurationMs >= 1000) { // current one-second window is full
            // newest / latest frame always in new time window
            if (statsDispatcher != null && currentScene == PerfManager.getCurrentScene()) statsDispatcher.reportStats(listenerRef.get(), currentScene, frameCount, (int) windowDurationMs, minorJankCount, minorJankTotalMs, mediumJankCount, mediumJankTotalMs, frozenFrameCount);

            Env.isDebug();

            // clear accumulator for new time window
            frameCount = 0;
            windowDurationMs = 0;
            minorJankCount = 0;
            minorJankTotalMs = 0;
            mediumJankCount = 0;
            mediumJankTotalMs = 0;
            frozenFrameCount = 0;
            scrolledInWindow = false;
            // With no scroll since the last frame, this frame is not counted. scrolledInWindow
            // stays false, so doFrame ignores frames until the next scroll.
            if (!scrollSinceFrame) return;
            // on scroll detected; FPS is recording
        }
        scrollSinceFrame = false;

        // Example: 20 ms counts as minor, 40 ms as medium, and 800 ms as frozen, whose time is
        // added to no total. Frames of 17 ms or less are not counted as jank, but they still add
        // to frameCount and windowDurationMs.
        if (frameDurationMs > 17 && frameDurationMs <= 32) {
            minorJankCount++;
            minorJankTotalMs+=frameDurationMs;
        } else if (frameDurationMs > 32 && frameDurationMs <= 700) {
            mediumJankCount++;
            mediumJankTotalMs+=frameDurationMs;
        } else if (frameDurationMs > 700) {
            frozenFrameCount++;
        }
        windowDurationMs += frameDurationMs;
        ++frameCount;
    }


    private void scheduleFrameCallback() {
        // Each post yields one doFrame, so the loop keeps going only while PerfManager.fpsEnabled
        // is true and stop() has not been called.
        if (PerfManager.fpsEnabled && !stopped) Choreographer.getInstance().postFrameCallback(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private class FrameMetricsListener implements android.view.Window.OnFrameMetricsAvailableListener {


        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onFrameMetricsAvailable(android.view.Window window, FrameMetrics frameMetrics, int dropCount) {
            long total = frameMetrics.getMetric(FrameMetrics.TOTAL_DURATION) / 1000000L;
            PageInfo2 pageInfo = (PageInfo2) getListenerRef(FrameRateMonitor.this).get();
            if (pageInfo == null) return;
            if (frameMetrics.getMetric(FrameMetrics.FIRST_DRAW_FRAME) != 0) {
                pageInfo.incrementResumeCount();
                if (total > 300) {
                    pageInfo.incrementPauseCount();
                }
                if (total > 700) {
                    pageInfo.incrementDestroyCount();
                }
                Env.isDebug();
            }
        }
    }
}
