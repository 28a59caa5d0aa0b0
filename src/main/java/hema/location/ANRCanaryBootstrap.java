/*
 * Sets up the ANR canary: init pushes the detect config into the switch, barrier, logging and
 * stack-aggregation helpers, wires exit-info diagnosis when enabled and supported, then installs
 * the stack-trace abort fix and returns whether it succeeded. The fix outcome is kept in a static
 * field so that reportFixAbortViability, called later, can report it as a success, fail or NA
 * viability result. init has to run first; otherwise the report uses the initial UNKNOWN type.
 */
package hema.location;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.dingtalk.anrcanary.base.aggre.StackAggregator;
import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityManager;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityResult;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityType;
import com.alibaba.android.dingtalk.anrcanary.compat.ANRCanaryCompat;
import com.alibaba.android.dingtalk.anrcanary.compat.FallbackFiles;
import com.alibaba.android.dingtalk.anrcanary.compat.FixGetStacktraceAbortResult;
import com.alibaba.android.dingtalk.anrcanary.compat.ProcessNames;
import com.alibaba.android.dingtalk.anrcanary.compat.SwitchConfig2;

public class ANRCanaryBootstrap {
    /**
     * Starts as UNKNOWN and is replaced only by fixGetStacktraceAbort; reportFixAbortViability
     * reads it.
     */
    private static FixGetStacktraceAbortResult.Type fixResult = FixGetStacktraceAbortResult.Type.UNKNOWN;

    /**
     * Initialize anr-canary.
     * @param context application context.
     * @param config detect config.
     * @return result.
     */
    public static boolean init(Context context, DetectConfig config) {

        // Set before any other setup step, so every later step in init runs with this provider
        // installed.
        SwitchConfig2.setConfigProvider(config.getConfigProvider());
        BarrierConfig.init(context, config);
        DagLogger.setEnabled(BarrierConfig.isDetectEnabled());
        // The detect and report flags are read only after BarrierConfig.init has received the
        // context and config.
        CanaryUtils.init(context, BarrierConfig.isDetectEnabled(), BarrierConfig.isReportEnabled());
        // Routes CompatLogger messages and errors into ACLog.
        CompatLogger.setListener(new CompatLogger.LogListener() {
            @Override
            public void onMessage(String message) {
                ACLog.info(message);
            }

            @Override
            public void onError(String message, Throwable throwable) {
                ACLog.errorWithThrowable(message, throwable);
            }
        });
        ElapsedTimer.start();

        StackAggregator.addRules(config.getAggregateRules());

        // A non-null force-dump config turns on switch overrides here and, further down, triggers
        // collection of killed-ANR info.
        boolean installDebugger = (config.getForceDumpConfig() != null);
        SwitchConfig2.setOverrideEnabled(installDebugger);

        FallbackFiles.setLogger(BarrierConfig.getLogWriter());
        IntensiveTaskHelper.clearStalePreferences();
        // The force-dump collection is nested inside this check, so it is skipped whenever exit
        // info is disabled or unsupported.
        if (config.isExitInfoEnabled() && ExitInfoDiagnosis.isSupported()) {
            ExitInfoDiagnosis.init(context, ProcessNames.getProcessSuffix(context));
            if (installDebugger) {
                ForceDumpManager.getInstance().collectKilledAnrInfo(context, config.getForceDumpConfig());
            }
        }

        // The result of init depends only on whether the abort fix reported success.
        return fixGetStacktraceAbort(context);
    }

    private static boolean fixGetStacktraceAbort(Context context) {
        FixGetStacktraceAbortResult result = ANRCanaryCompat.installFix(context, BarrierConfig.getAbortListener(),
                BarrierConfig.getCanaryOptions());
        if (CanaryUtils.isLogEnabled()) {
            ACLog.info("fixGetStacktraceAbort, result = " + result);
        }

        // Kept so that reportFixAbortViability can report the same outcome later.
        fixResult = result.getType();

        // Always written to the platform log, unlike the ACLog line above, which depends on the
        // log switch.
        Log.e("ANRCanary", "fixGetStacktraceAbort, result = " + fixResult);
        return fixResult.isSuccess();
    }

    public static void reportFixAbortViability() {
        // Any type that is neither success nor fail is reported as NA; all three branches pass the
        // type's own error code.
        if (fixResult.isSuccess()) {
            ViabilityManager.getInstance().report(ViabilityType.FIX_ABORT,
                    ViabilityResult.SUCCESS, fixResult.getErrorCode());

        } else if (fixResult.isFail()) {
            ViabilityManager.getInstance().report(ViabilityType.FIX_ABORT,
                    ViabilityResult.FAIL, fixResult.getErrorCode());

        } else {
            ViabilityManager.getInstance().report(ViabilityType.FIX_ABORT,
                    ViabilityResult.NA, fixResult.getErrorCode());

        }
    }
}
