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
        return Builder.builder().build();
    }

    public boolean isDetectEnabled() {
        return debugEnv;
    }

    public boolean isReportEnabled() {
        return enabled;
    }

    public boolean isMemoryMonitorEnabled() {
        return enabled;
    }

    public boolean isThreadMonitorEnabled() {
        return enabled;
    }

    public boolean isBarrierDetectEnabled() {
        return enabled;
    }

    public boolean isCrashReportEnabled() {
        return enabled;
    }

    public boolean isExitInfoEnabled() {
        return enabled;
    }

    public int getMaxStackDepth() {
        return 100;
    }

    public int getBlockTimeoutMs() {
        return 300;
    }

    public int getAnrTimeoutMs() {
        return 300;
    }

    public int getSyncTimeoutMs() {
        return 300;
    }

    public int getMaxSampleCount() {
        return 100;
    }

    public float getTimeoutScale() {
        return 1.5f;
    }

    public int getMinBarrierCount() {
        return 3;
    }

    public float getSamplingRatio() {
        return 0.5f;
    }

    public int getLogRetentionDays() {
        return 14;
    }

    public long getCheckIntervalMs() {
        return 900000;
    }

    public long getPollIntervalMs() {
        return 1000;
    }

    public float getDumpRatio() {
        return 0.1f;
    }

    public int getMaxTraceCount() {
        return 300;
    }

    public StringFlagChecker getConfigProvider() {
        return null;
    }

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

    public ThreadCandidateFilter getThreadState() {
        return null;
    }

    public AbortListener getReporter() {
        return null;
    }

    public Logger getLogWriter() {
        return null;
    }

    public CanaryOptions getStatusListener() {
        return null;
    }

    public Set<PollMethod> getExtraListeners() {
        return Collections.emptySet();
    }

    @Override
    public String toString() {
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
