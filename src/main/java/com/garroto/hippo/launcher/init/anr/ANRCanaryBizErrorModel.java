/*
 * Holds one ANR record in public, mutable fields and turns it into the reporter's module object
 * for upload. buildEventId joins the process name, pid and ANR time into a colon-separated key.
 * buildBizErrorModule copies the identity fields into the module and gathers uid, buildId,
 * version, eventId and anrTime into an args map. In the diagnosis state it also adds the exit and
 * reason details.
 */
package com.garroto.hippo.launcher.init.anr;

import com.alibaba.fastjson.JSON;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;

import java.util.HashMap;
import java.util.Map;

/**
 * 待上报的 ANR 错误模型。
 */
public final class ANRCanaryBizErrorModel {

    public static final String ARG_EXIT_INFO = "exitInfo";
    public static final String ARG_REASON_INFO = "reasonInfo";
    public static final String ARG_BUILD_ID = "buildId";
    public static final String ARG_APP_VERSION = "appVersion";
    public static final String ARG_RECOVERY_APP_VERSION = "recoveryAppVersion";
    public static final String ARG_UID = "uid";
    public static final String ARG_EVENT_ID = "eventId";
    public static final String ARG_ANR_TIME = "anrTime";

    /**
     * A record starts as pending; of these states, only diagnosis changes what buildBizErrorModule
     * produces.
     */
    public static final String STATE_PENDING = "pending";
    public static final String STATE_CONFIRMED = "confirmed";
    public static final String STATE_DIAGNOSIS = "diagnosis";

    public static final int CURRENT_SCHEMA_VERSION = 1;

    private static final String BUSINESS_TYPE = "HA_ANR_INFO";
    private static final String FOREGROUND = "foreground";
    private static final String BACKGROUND = "background";
    private static final String SYNC = "sync";
    private static final String ASYNC = "async";
    private static final String EVENT_ID_SEPARATOR = ":";

    public int schemaVersion = CURRENT_SCHEMA_VERSION;
    public int pid;
    public String processName;
    public String eventId;
    public String exceptionCode;
    public String exceptionId;
    /**
     * buildId and uid default to empty strings, so the args map gets "" rather than null unless a
     * caller assigns null.
     */
    public String buildId = "";
    public String appVersion;
    public String uid = "";
    public boolean isBackground;
    public String anrInfoJson;
    public long anrTime;
    public String exitInfoJson;
    public String reasonInfo;
    public String state = STATE_PENDING;

    /**
     * 构造 eventId："{processName}:{processId}:{anrTime}"
     */
    public static String buildEventId(String processName, int processId, long anrTime) {
        // For example, process "app", pid 123 and time 1000 give "app:123:1000".
        return processName + EVENT_ID_SEPARATOR + processId + EVENT_ID_SEPARATOR + anrTime;
    }

    /**
     * 构建上报用的错误模块
     */
    public com.alibaba.ha.bizerrorreporter.module.a_2
    buildBizErrorModule(boolean afterAnrExit) {
        com.alibaba.ha.bizerrorreporter.module.a_2 bizErrorModeule = new com.alibaba.ha.bizerrorreporter.module.a_2();
        bizErrorModeule.a = BUSINESS_TYPE;
        bizErrorModeule.b = AggregationType.CONTENT;
        bizErrorModeule.c = exceptionId;
        bizErrorModeule.d = exceptionCode;
        bizErrorModeule.e = "202406227";
        // isBackground selects "background" or "foreground", and afterAnrExit selects "sync" or
        // "async".
        bizErrorModeule.f = isBackground ? BACKGROUND : FOREGROUND;
        bizErrorModeule.g = afterAnrExit ? SYNC : ASYNC;
        bizErrorModeule.j = anrInfoJson;

        Map<String, Object> args = new HashMap<>();
        args.put(ARG_UID, uid);
        args.put(ARG_BUILD_ID, buildId);
        // 诊断状态下版本号记入 recoveryAppVersion
        if (STATE_DIAGNOSIS.equals(state)) {
            // An empty appVersion key is still sent, so the key is present in both branches.
            args.put(ARG_APP_VERSION, "");
            args.put(ARG_RECOVERY_APP_VERSION, appVersion);
            if (exitInfoJson != null && exitInfoJson.length() > 0) {
                // Parsed with fastjson so that the map holds a JSON structure instead of a string;
                // null or empty input adds no key, and malformed text makes JSON.parse throw out
                // of this method.
                args.put(ARG_EXIT_INFO, JSON.parse(exitInfoJson));
            }
            args.put(ARG_REASON_INFO, reasonInfo);
        } else {
            args.put(ARG_APP_VERSION, appVersion);
        }
        args.put(ARG_EVENT_ID, eventId);
        // anrTime is boxed to a Long in the map.
        args.put(ARG_ANR_TIME, anrTime);
        bizErrorModeule.i = args;
        bizErrorModeule.l = null;
        return bizErrorModeule;
    }

}
