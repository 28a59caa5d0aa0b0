/*
 * Holds two flags set through the Builder. enabled gates the report, lost-thread, barrier-leak,
 * report-save, crash-report and exit-info checks, and debugEnv alone gates isDetectEnabled. Each
 * tuning getter returns a fixed constant, and each provider getter returns null or an empty
 * collection, so a Builder changes only the two flags.
 */
package hema.location;

import com.alibaba.android.dingtalk.anrcanary.base.aggre.IgnoreRule;
import com.alibaba.android.dingtalk.anrcanary.compat.AbortListener;
import com.alibaba.android.dingtalk.anrcanary.compat.CanaryOptions;
import com.alibaba.android.dingtalk.anrcanary.compat.Logger;
import com.garroto.hippo.mtop.utils.Env;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Settings ANRCanaryBootstrap.init hands to BarrierConfig. enabled switches the monitors on
 * (looper history, lost-thread detection, barrier-leak checks, report files, exit-info
 * diagnosis); a debug environment (any but online) turns on strict detection. The tunables keep
 * the values BarrierConfig falls back to, and no provider is set, so BarrierConfig's own
 * collectors are used.
 */
public class DetectConfig {

    /**
     * Both flags are final and are copied from the Builder once, so changing the Builder after
     * build leaves this config as it is.
     */
    private final boolean enabled;
    private final boolean debugEnv;

    private DetectConfig(Builder builder) {
        this.enabled = builder.enabled;
        this.debugEnv = builder.debugEnv;
    }

    /**
     * Used while init has not run: every monitor off.
     */
    public static DetectConfig getDefault() {
        // Neither setter is called here, so both Builder fields keep Java's default false.
        return Builder.builder().build();
    }

    public boolean isDetectEnabled() {
        // This follows the environment, not enabled: a non-online environment turns detection on
        // even when enabled is false.
        return debugEnv;
    }

    public boolean isReportEnabled() {
        return enabled;
    }

    public boolean isLostThreadDetectEnabled() {
        return enabled;
    }

    public boolean isBarrierLeakDetectEnabled() {
        return enabled;
    }

    public boolean isReportSaveEnabled() {
        return enabled;
    }

    public boolean isCrashReportEnabled() {
        return enabled;
    }

    public boolean isExitInfoEnabled() {
        return enabled;
    }

    /**
     * From here down the thresholds are literals that no Builder setting reaches; for example
     * getCheckIntervalMs gives 900000 ms, which is 15 minutes.
     */
    public int getIdleThresholdMs() {
        return 100;
    }

    public int getBlockTimeoutMs() {
        return 300;
    }

    public int getAggregateThresholdMs() {
        return 300;
    }

    public int getMaxPendingTaskCount() {
        return 300;
    }

    public int getSampleIntervalMs() {
        return 100;
    }

    public float getTimeoutScale() {
        return 1.5f;
    }

    public int getMinStackCount() {
        return 3;
    }

    public float getNormalizedThreshold() {
        return 0.5f;
    }

    public int getLogRetentionDays() {
        return 14;
    }

    public long getCheckIntervalMs() {
        return 900000;
    }

    public long getMinProcessCpuTime() {
        return 1000;
    }

    public float getThreadCpuRatio() {
        return 0.1f;
    }

    public int getSlowQueueThreshold() {
        return 300;
    }

    public StringFlagChecker getConfigProvider() {
        return null;
    }

    /**
     * This returns an empty list rather than null, so a caller can iterate it without a check;
     * getBlockingMethods does the same with a set.
     */
    public List<IgnoreRule> getAggregateRules() {
        return Collections.emptyList();
    }

    public AnrMonitorBase getForceDumpConfig() {
        return null;
    }

    public AnrMonitorBase getStackSampler() {
        return null;
    }

    public HandlerProvider getHandler() {
        return null;
    }

    public AppStateProvider getAppState() {
        return null;
    }

    public MemoryStateProvider getMemoryState() {
        return null;
    }

    public ThreadCandidateFilter getThreadFilter() {
        return null;
    }

    public AbortListener getAbortListener() {
        return null;
    }

    public Logger getLogWriter() {
        return null;
    }

    public CanaryOptions getCanaryOptions() {
        return null;
    }

    public Set<PollMethod> getBlockingMethods() {
        return Collections.emptySet();
    }

    @Override
    public String toString() {
        // Only the two flags are printed, because they are the only state this config holds.
        return "DetectConfig{enabled=" + enabled + ", debugEnv=" + debugEnv + '}';
    }

    public static final class Builder {
        private boolean enabled;
        private boolean debugEnv;

        private Builder() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public Builder setEnv(Env.EnvType env) {
            // Tracing the test: a null env gives false, ONLINE gives false, and any other EnvType
            // gives true.
            this.debugEnv = env != null && env != Env.EnvType.ONLINE;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public DetectConfig build() {
            return new DetectConfig(this);
        }
    }
}
