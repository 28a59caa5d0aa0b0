/*
 * Reports the engine's startup outcome to analytics only once. reportSuccess or reportFailure
 * builds a parameter map through buildParams, adds the outcome fields and hands the map to send.
 * send fires a custom analytics event and logs a summary. Both report methods share the static
 * reported flag, so whichever runs first wins and every later call of either is ignored.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class EngineStatusReporter {
    public static transient volatile IpChange $ipChange;
    @NotNull
    public static final EngineStatusReporter instance = new EngineStatusReporter();

    /**
     * Static and never reset in this class, so isReported stays true once either report method has
     * run.
     */
    private static boolean reported;

    private EngineStatusReporter() {}

    public final boolean isReported() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("56c6c6c", new Object[]{this})).booleanValue();
        }
        return reported;
    }

    /** 上报引擎启动成功（只上报一次） */
    public final void reportSuccess(int ruleNum, boolean fabCache) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5c119299", new Object[]{this, Integer.valueOf(ruleNum), Boolean.valueOf(fabCache)});
            return;
        }
        if (reported)
            return;
        // Set before sending, so a send that throws still counts as reported and is not retried.
        reported = true;
        Map<String, String> params = buildParams("success");
        // For example, reportSuccess(12, true) yields result=success, version, platform, rules=12
        // and fromCache=true, in that order.
        params.put("rules", String.valueOf(ruleNum));
        params.put("fromCache", String.valueOf(fabCache));
        send(params);
    }

    /** 上报引擎启动失败（只上报一次） */
    public final void reportFailure(@NotNull String errorCode, @NotNull String errorMsg) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d9378d7c", new Object[]{this, errorCode, errorMsg});
            return;
        }
        if (reported)
            return;
        reported = true;
        Map<String, String> params = buildParams("fail");
        params.put("errorCode", errorCode);
        params.put("errorMsg", errorMsg);
        send(params);
    }

    private final Map<String, String> buildParams(String result) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Map) ipChange.ipc$dispatch("bf3e1ee7", new Object[]{this, result});
        }
        // LinkedHashMap keeps result, version and platform ahead of the entries the caller adds
        // afterwards.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("result", result);
        params.put("version", "8.0.0");
        params.put("platform", DeviceInfoHolder.getInstance().getPlatform());
        return params;
    }

    private final void send(Map<String, String> params) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5a42121d", new Object[]{this, params});
            return;
        }
        // Wrapped so that a failure in the tracker or the logger goes to logError and is not
        // passed to the reporter's caller.
        try {
            DefaultAnalyticsTracker.instance.customEvent("Page_HMBuzzKMP", "engineStatus",
                    "a21dw.hmbuzzkmp", "engineStatus", params);
            BuzzLogger buzzLogger = BuzzLogger.instance;
            StringBuilder append = new StringBuilder().append("engineStatus, result = ")
                    .append(params.get("result")).append(", errorCode = ");
            // Success reports carry no errorCode, so in that case the log line ends with an empty
            // value.
            String errorCode = params.get("errorCode");
            if (errorCode == null) {
                errorCode = "";
            }
            buzzLogger.info("monitor", append.append(errorCode).toString());
        } catch (Throwable th) {
            BuzzLogger.instance.logError("monitor", "engineStatus error =", th);
        }
    }
}
