/*
 * Sets up the image loader once per process: it sizes the memory cache from device memory, builds
 * the loader, and wraps the loader's monitor in a listener that reports large network images. A
 * background task then loads five native decoder libraries through RemoteSoLoader, runs the
 * decoder registration calls and hooks TUrlImageView into the application's activity callbacks.
 * The listener forwards every callback to the monitor it wrapped. It keeps per-path flags in a
 * 50-entry LRU cache, so a path is reported once per kind while its flags stay cached, and a flag
 * is cleared again when its report cannot be sent.
 */
package hema.location;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.LruCache;

import com.taobao.pexode.c;
import com.taobao.pexode.decoder.APngDecoder;
import com.taobao.phenix.request.ImageStatistics;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.launcher.init.remoteso.RemoteSoLoader;

import java.util.Map;

/**
 * 图片加载初始化。
 * - 加载解码器动态库
 * - 配置 Phenix 图片加载框架
 * - 配置 uikit 图片组件
 * - 安装埋点监听器
 */
public class ImageBootstrap {

    /**
     * Set before any setup step runs, so every later call returns at once, even if the first call
     * threw partway; reads and writes happen inside the synchronized initialize.
     */
    private static boolean initialized;

    /**
     * 预加载解码器对应的动态库。
     */
    public static void loadDecoderLibs() {
        downloadDecoderLibs();
    }

    /**
     * 初始化图片加载（只执行一次）：设置内存缓存、安装统计监听器，
     * 然后异步加载解码库、注册解码器、配置回调。
     */
    public static synchronized void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;

        final Application application = AppContextHolder.getApplication();

        // 阶段1：基础初始化
        ImageLoader.instance().with(application);
        ImageLogConfig.setLevel(7);
        ImageDefaults.init();
        // The size comes from calcMemoryCacheSize, for example 64 MB on a device whose smaller of
        // heap limit and memory class is 192 MB.
        ImageLoader.instance().memCacheBuilder()
                .maxSize(Integer.valueOf(calcMemoryCacheSize(application)))
                .ratio(Float.valueOf(0.5f));
        // build runs after with and the cache configuration, and before attachStatsListener, which
        // reads the monitor from this loader.
        ImageLoader.instance().build();

        attachStatsListener();

        // 阶段2：异步初始化（下载解码库、注册解码器、配置回调）
        TaskExecutor.execute(new NamedTask("InitPhenix") {
            @Override
            public void run() {
                // 后台下载 libpexwebp.so / libpexcore.so 等
                loadDecoderLibs();

                // 注册解码器
                registerDecoders();

                // 配置 TUrlImageView 等 uikit 组件
                setupImageCallbacks(application);
            }
        });
    }

    /**
     * Wraps whatever monitor the loader holds at this point, possibly null, in a
     * ReportingListener; any Throwable is swallowed so a failure here does not stop
     * initialization.
     */
    private static void attachStatsListener() {
        try {
            ImageLoader loader = ImageLoader.instance();
            com.taobao.phenix.request.a_2 originalListener = loader.getMonitor();
            loader.setMonitor(new ReportingListener(originalListener));
        } catch (Throwable throwable) {
            // No-op
        }
    }

    /**
     * 注册图片解码器并准备解码库。
     */
    public static void registerDecoders() {
        c.a(new APngDecoder());
        c.a(ImageLoader.instance().poolBuilder().build());
        c.a(AppContextHolder.getApplication().getApplicationContext());
    }

    /**
     * 注册 TUrlImageView 的 Activity 回调，并初始化图片模块。
     */
    public static void setupImageCallbacks(Application application) {
        TUrlImageView.registerActivityCallback(application);
        com.taobao.tao.image.c.a(application, pexcode.getConfig());
        com.taobao.tao.image.c.a().d();
    }

    /**
     * Takes the smaller of the VM heap limit and the memory class in bytes, then buckets it: below
     * 32 MB gives 6 MB, below 64 MB gives 10 MB, otherwise a third of it. Example: a heap limit of
     * 256 MB and a memory class of 192 MB give a capacity of 192 MB and a 64 MB cache; a null
     * ActivityManager makes the capacity 0 and yields 6 MB.
     */
    private static int calcMemoryCacheSize(Context context) {
        long maxMemory = Runtime.getRuntime().maxMemory();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long memoryClassBytes = am != null ? (am.getMemoryClass() * 1024L * 1024L) : 0;
        long capacity = Math.min(maxMemory, memoryClassBytes);
        if (capacity < 32 * 1024 * 1024) {
            return 6 * 1024 * 1024;
        } else if (capacity < 64 * 1024 * 1024) {
            return 10 * 1024 * 1024;
        } else {
            return (int) (capacity / 3);
        }
    }

    /**
     * Asks RemoteSoLoader for five libraries under the module name image_decoder; load runs on
     * whichever thread calls this, which in initialize is the InitPhenix background task.
     */
    private static void downloadDecoderLibs() {
        RemoteSoLoader.getInstance()
                .module("image_decoder")
                .addSo("libpexwebp.so")
                .addSo("libdwebp.so")
                .addSo("libpexapng.so")
                .addSo("libpexgif.so")
                .addSo("libpexcore.so")
                .build()
                .load();
    }

    /**
     * Decorator over another listener: each callback is first forwarded to the wrapped delegate
     * when it is not null, and only the single-argument a adds large-image reporting.
     */
    public static final class ReportingListener implements com.taobao.phenix.request.a_2 {
        private final com.taobao.phenix.request.a_2 delegate;
        /**
         * Per-path report flags, capped at 50 paths; an evicted path starts over with fresh flags
         * and can be reported again.
         */
        private final LruCache<String, ReportState> reportStates = new LruCache<>(50);

        public ReportingListener(com.taobao.phenix.request.a_2 delegate) {
            this.delegate = delegate;
        }

        @Override
        public void b(ImageStatistics statistics) {
            if (delegate != null) {
                delegate.b(statistics);
            }
        }

        @Override
        public void c(ImageStatistics statistics) {
            if (delegate != null) {
                delegate.c(statistics);
            }
        }

        @Override
        public void a(ImageStatistics statistics) {
            if (delegate != null) {
                delegate.a(statistics);
            }
            // Reporting runs after the delegate, and any Throwable is swallowed, so a reporting
            // failure does not propagate to the caller.
            try {
                reportLargeImage(statistics);
            } catch (Throwable throwable) {
                // No-op
            }
        }

        @Override
        public int f() {
            // Without a delegate it returns Integer.MAX_VALUE.
            return delegate != null ? delegate.f() : Integer.MAX_VALUE;
        }

        @Override
        public void a(ImageStatistics statistics, Throwable throwable) {
            if (delegate != null) {
                delegate.a(statistics, throwable);
            }
        }

        @Override
        public void a(ImageStatistics statistics, String currentUrl, String fallbackUrl) {
            if (delegate != null) {
                delegate.a(statistics, currentUrl, fallbackUrl);
            }
        }

        /**
         * Exits early in any of these cases, without reporting: statistics.b() equals the
         * memory-cache or disk-cache FromType, statistics.q() is true, the size value is at most 1
         * MB (1048576), or the request yields a null or empty path.
         */
        private void reportLargeImage(ImageStatistics statistics) {
            if (statistics == null) {
                return;
            }

            ImageStatistics.FromType fromType = statistics.b();
            if (fromType == ImageStatistics.FromType.FROM_MEMORY_CACHE
                    || fromType == ImageStatistics.FromType.FROM_DISK_CACHE
            ) {
                return;
            }

            if (statistics.q()) {
                return;
            }

            int imageSize = statistics.c();
            if (imageSize <= 1024 * 1024) {
                return;
            }

            com.taobao.phenix.request.c request = statistics.p();
            String path = request != null ? request.g() : null;
            if (path == null || path.length() == 0) {
                return;
            }

            // A new state is only stored by the put further down, which runs only when at least
            // one report is due.
            ReportState state = reportStates.get(path);
            if (state == null) {
                state = new ReportState();
            }

            // The memory-type report needs at least 3 MB and its remote switch; the disk-type
            // report has no size bar beyond the 1 MB gate. Example: a 2 MB network image can only
            // trigger the disk-type report, while a 4 MB one can trigger both.
            boolean needMemoryReport = imageSize >= 3 * 1024 * 1024
                    && !ReportState.getMemoryReported(state)
                    && RemoteConfig2.isLargeImageCrashReportEnabled();
            boolean needDiskReport = !ReportState.getDiskReported(state)
                    && RemoteConfig2.isLargeImageCustomReportEnabled();

            if (!needMemoryReport && !needDiskReport) {
                return;
            }

            // Page info is read here on the calling thread, before the task is queued.
            final Map pageInfo = ImageReporter.getPageInfo();

            // Flags are set before the task is queued, so another load of the same path in the
            // meantime does not queue a duplicate report.
            if (needMemoryReport) {
                ReportState.setMemoryReported(state, true);
            }
            if (needDiskReport) {
                ReportState.setDiskReported(state, true);
            }
            reportStates.put(path, state);

            final boolean reportMemory = needMemoryReport;
            final boolean reportDisk = needDiskReport;
            final ReportState reportState = state;

            try {
                TaskExecutor.execute(new NamedTask("ReportLargeImage") {
                    @Override
                    public void run() {
                        ImageReporter.ReportResult result = null;
                        try {
                            // If building the report throws, both flags this task claimed are
                            // cleared, so a later load of the path can try again.
                            result = ImageReporter.buildReport(
                                    ImageReporter.buildStatisticsReport(statistics, pageInfo),
                                    reportMemory,
                                    reportDisk
                            );
                        } catch (Throwable throwable) {
                            if (reportMemory) {
                                ReportState.setMemoryReported(reportState, false);
                            }
                            if (reportDisk) {
                                ReportState.setDiskReported(reportState, false);
                            }
                            return;
                        }
                        // The memory flag stays set only if the result has bizReportSent, and the
                        // disk flag only if it has largeImageSent; a null result clears every flag
                        // this task claimed.
                        if (reportMemory && (result == null || !result.bizReportSent)) {
                            ReportState.setMemoryReported(reportState, false);
                        }
                        if (reportDisk && (result == null || !result.largeImageSent)) {
                            ReportState.setDiskReported(reportState, false);
                        }
                    }
                });
            } catch (Throwable throwable) {
                // If queueing the task fails, the claimed flags are rolled back in the same way.
                if (reportMemory) {
                    ReportState.setMemoryReported(reportState, false);
                }
                if (reportDisk) {
                    ReportState.setDiskReported(reportState, false);
                }
            }
        }

        /**
         * Holds the two flags for one path; they are volatile because the background report task
         * clears them while the listener thread reads them.
         */
        public static final class ReportState {
            private volatile boolean memoryReported;
            private volatile boolean diskReported;

            private ReportState() {
            }

            public static boolean getMemoryReported(ReportState state) {
                return state.memoryReported;
            }

            /**
             * Both setters return the value they were given.
             */
            public static boolean setMemoryReported(ReportState state, boolean value) {
                state.memoryReported = value;
                return value;
            }

            public static boolean getDiskReported(ReportState state) {
                return state.diskReported;
            }

            public static boolean setDiskReported(ReportState state, boolean value) {
                state.diskReported = value;
                return value;
            }
        }

    }

}
