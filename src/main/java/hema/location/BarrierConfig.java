/*
 * Holds the process-wide detection settings as static state and hands out each value with a
 * fallback when the configured one is missing or out of range. init stores the application context
 * and a DetectConfig; if none was stored, getConfig lazily installs DetectConfig.getDefault(), so
 * the getters work before init. The handler, app-state, memory-state and thread-filter providers
 * and the blocking-method set are each resolved once under the class lock: first from the config,
 * otherwise from a built-in instance. They are then cached, so a later init changes the plain
 * values but not these cached objects.
 */
package hema.location;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.compat.AbortListener;
import com.alibaba.android.dingtalk.anrcanary.compat.CanaryOptions;
import com.alibaba.android.dingtalk.anrcanary.compat.Logger;
import com.alibaba.android.dingtalk.anrcanary.data.AppState;
import com.alibaba.android.dingtalk.anrcanary.data.MemoryState;

import java.util.HashSet;
import java.util.Set;

/**
 * Configuration for ANRCanary.
 * Values come from the DetectConfig passed to init(), with defaults for missing or out-of-range values.
 * @see DetectConfig
 */
public class BarrierConfig {

    private static Context context;
    private volatile static Set<PollMethod> blockingMethods;
    private volatile static HandlerProvider handlerProvider;
    private volatile static DetectConfig config;
    private volatile static AppStateProvider appStateProvider;
    private volatile static MemoryStateProvider memoryStateProvider;
    private volatile static ThreadCandidateFilter threadFilter;

    /**
     * Replaces the stored config for every later getter call; nothing is validated here, and the
     * ranges are applied on read.
     */
    public static void init(Context appContext, DetectConfig providedConfig) {
        context = appContext;
        config = providedConfig;
        if (CanaryUtils.isLogEnabled()) {
            ACLog.info("ANRCanary, initConfig = " + providedConfig);
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Like the other boolean switches below, read straight from the current config with no default
     * applied.
     */
    public static boolean isDetectEnabled() {
        return getConfig().isDetectEnabled();
    }

    public static boolean isReportEnabled() {
        return getConfig().isReportEnabled();
    }

    /**
     * Non-positive thresholds fall back to 100.
     */
    public static int getIdleThresholdMs() {
        final int idleThresholdMs = getConfig().getIdleThresholdMs();
        if (idleThresholdMs <= 0) {
            return 100;
        }
        return idleThresholdMs;
    }

    /**
     * Non-positive timeouts fall back to 300 ms, as do the aggregate threshold and pending-task count below.
     */
    public static int getBlockTimeoutMs() {
        final int timeout = getConfig().getBlockTimeoutMs();
        if (timeout <= 0) {
            return 300;
        }
        return timeout;
    }

    public static int getAggregateThresholdMs() {
        final int thresholdMs = getConfig().getAggregateThresholdMs();
        if (thresholdMs <= 0) {
            return 300;
        }
        return thresholdMs;
    }

    public static int getMaxPendingTaskCount() {
        final int maxCount = getConfig().getMaxPendingTaskCount();
        if (maxCount <= 0) {
            return 300;
        }
        return maxCount;
    }

    public static int getSampleIntervalMs() {
        final int intervalMs = getConfig().getSampleIntervalMs();
        // Non-positive sample intervals fall back to 100 ms.
        if (intervalMs <= 0) {
            return 100;
        }
        return intervalMs;
    }

    public static float getTimeoutScale() {
        final float scale = getConfig().getTimeoutScale();
        // Accepts the closed range 1 to 2; e.g. 0.8 or 2.5 become 1.5, while 1 and 2 are kept.
        if (scale < 1f || scale > 2f) {
            return 1.5f;
        }
        return scale;
    }

    public static int getMinStackCount() {
        final int minCount = getConfig().getMinStackCount();
        // Values of 2 or less become 3, e.g. 0 becomes 3 while 3 is kept.
        if (minCount <= 2) {
            return 3;
        }
        return minCount;
    }

    public static float getNormalizedThreshold() {
        final float ratio = getConfig().getNormalizedThreshold();
        // Outside 0 to 1 inclusive the ratio becomes 0.5; e.g. -0.2 becomes 0.5, while 0 and 1 are
        // kept.
        if (ratio < 0f || ratio > 1f) {
            return 0.5f;
        }
        return ratio;
    }

    public static int getLogRetentionDays() {
        final int days = getConfig().getLogRetentionDays();
        // Non-positive counts fall back to 14 days.
        if (days <= 0) {
            return 14;
        }
        return days;
    }

    public static boolean isLostThreadDetectEnabled() {
        return getConfig().isLostThreadDetectEnabled();
    }

    public static boolean isBarrierLeakDetectEnabled() {
        return getConfig().isBarrierLeakDetectEnabled();
    }

    public static boolean isReportSaveEnabled() {
        // True when the config enables it or when the canary is not disabled.
        return getConfig().isReportSaveEnabled() || !CanaryUtils.isDisabled();
    }

    public static boolean isCrashReportEnabled() {
        return getConfig().isCrashReportEnabled();
    }

    /**
     * Intervals under 300000 ms are replaced by 900000 ms unless logging is enabled, e.g. 60000 becomes
     * 900000; with logging enabled any value, even 0 or negative, passes through.
     */
    public static long getCheckIntervalMs() {
        final long intervalMs = getConfig().getCheckIntervalMs();
        if (intervalMs < 300000 && !CanaryUtils.isLogEnabled()) {
            return 900000;
        }
        return intervalMs;
    }

    public static long getMinProcessCpuTime() {
        final long minCpuTime = getConfig().getMinProcessCpuTime();
        // 333 or less becomes 1000 unless logging is enabled.
        if (minCpuTime <= 333 && !CanaryUtils.isLogEnabled()) {
            return 1000;
        }
        return minCpuTime;
    }

    public static float getThreadCpuRatio() {
        final float ratio = getConfig().getThreadCpuRatio();
        // Must lie strictly between 0 and 1 unless logging is enabled; 0 or 1 becomes 0.1.
        if ((ratio <= 0 || ratio >= 1f) && !CanaryUtils.isLogEnabled()) {
            return 0.1f;
        }
        return ratio;
    }

    /**
     * Passed through unchanged, with no fallback for zero or negative values.
     */
    public static int getSlowQueueThreshold() {
        return getConfig().getSlowQueueThreshold();
    }

    /**
     * Resolves the provider once, taking the config's own provider first and then the shared
     * HandlerThreadProvider. The second null check runs inside the same lock, so a null from the
     * config still ends in a usable provider.
     */
    public static Handler getHandler() {
        if (handlerProvider == null) {
            synchronized (BarrierConfig.class) {
                if (handlerProvider == null) {
                    handlerProvider = getConfig().getHandler();
                }
                if (handlerProvider == null) {
                    handlerProvider = HandlerThreadProvider.getInstance();
                }
            }
        }
        // If the provider throws, the error is logged and the shared HandlerThreadProvider's
        // handler is returned instead, so a failing custom provider does not reach callers.
        try {
            return handlerProvider.getHandler();
        } catch (Throwable error) {
            ACLog.errorWithThrowable(error.getLocalizedMessage(), error);
            return HandlerThreadProvider.getInstance().getHandler();
        }
    }

    public static AppState getAppState() {
        if (appStateProvider == null) {
            synchronized (BarrierConfig.class) {
                if (appStateProvider == null) {
                    appStateProvider = getConfig().getAppState();
                }
                if (appStateProvider == null) {
                    appStateProvider = AppStateCollector.getInstance();
                }
            }
        }
        // A throwing provider yields an empty AppState from a fresh builder rather than an
        // exception.
        try {
            return appStateProvider.getAppState();
        } catch (Throwable error) {
            ACLog.errorWithThrowable(error.getLocalizedMessage(), error);
            return AppState.Builder.newBuilder().build();
        }
    }

    public static MemoryState getMemoryState() {
        if (memoryStateProvider == null) {
            synchronized (BarrierConfig.class) {
                if (memoryStateProvider == null) {
                    memoryStateProvider = getConfig().getMemoryState();
                }
                if (memoryStateProvider == null) {
                    memoryStateProvider = MemoryStateCollector.getInstance();
                }
            }
        }
        // A throwing provider is logged and reported as MemoryState.NORMAL.
        try {
            return memoryStateProvider.getMemoryState();
        } catch (Throwable error) {
            ACLog.errorWithThrowable(error.getLocalizedMessage(), error);
            return MemoryState.NORMAL;
        }
    }

    /**
     * Same once-only resolution as getHandler, falling back to DefaultANRThreadFilter; unlike the
     * providers above, the filter's own calls are not wrapped here.
     */
    public static ThreadCandidateFilter getThreadFilter() {
        if (threadFilter == null) {
            synchronized (BarrierConfig.class) {
                if (threadFilter == null) {
                    threadFilter = getConfig().getThreadFilter();
                }
                if (threadFilter == null) {
                    threadFilter = DefaultANRThreadFilter.getInstance();
                }
            }
        }
        return threadFilter;
    }

    public static AbortListener getAbortListener() {
        return getConfig().getAbortListener();
    }

    public static Logger getLogWriter() {
        return getConfig().getLogWriter();
    }

    public static AnrMonitorBase getStackSampler() {
        return getConfig().getStackSampler();
    }

    public static CanaryOptions getCanaryOptions() {
        return getConfig().getCanaryOptions();
    }

    /**
     * Builds the set once as the union of BlockingMethodRegistry's entries and any extra methods
     * from the config. HashSet drops duplicates between the two, and the same set object is
     * returned on every later call.
     */
    public static Set<PollMethod> getBlockingMethods() {
        if (blockingMethods == null) {
            synchronized (BarrierConfig.class) {
                if (blockingMethods == null) {
                    blockingMethods = new HashSet<>();
                    blockingMethods.addAll(BlockingMethodRegistry.getRegistry());
                    final Set<PollMethod> additionalMethods = getConfig().getBlockingMethods();
                    if (!CanaryUtils.isEmptyCollection(additionalMethods)) {
                        blockingMethods.addAll(additionalMethods);
                    }
                }
            }
        }
        return blockingMethods;
    }

    /**
     * Reads without the lock first; only a null config takes the lock and installs the default,
     * which init can still overwrite later.
     */
    private static DetectConfig getConfig() {
        if (config == null) {
            synchronized (BarrierConfig.class) {
                if (config == null) {
                    config = DetectConfig.getDefault();
                }
            }
        }
        return config;
    }
}
