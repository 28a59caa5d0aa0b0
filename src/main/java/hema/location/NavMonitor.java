/*
 * Success-rate monitoring: every public method funnels into send, which gathers module, point,
 * outcome and optional error details into one string map and hands it to UtTracker.trackCustom
 * under page Page_Monitor. Most methods are aliases that differ only in which arguments they fix
 * to null or false; reportResponseWithExtra alone decides success from a gateway response.
 */
package hema.location;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 业务成功率监控：按模块与监控点记成功或失败（错误码、错误信息、附加参数、网关返回码），
 * 作为自定义事件发给埋点（页面 "Page_Monitor"）。
 */
public final class NavMonitor {

    public static final String PAGE = "Page_Monitor";

    private NavMonitor() {
    }

    /**
     * The keys errorCode, errorMsg, extra and retCode are added only when their source is
     * non-null, so a plain commitSuccess sends just module, point and success.
     */
    private static void send(String module, String point, boolean success, String errorCode, String errorMsg,
                             Object extra, MtopResponse response) {
        Map<String, String> args = new HashMap<>();
        args.put("module", module);
        args.put("point", point);
        // The outcome goes as text, "1" or "0", because the map carries strings only.
        args.put("success", success ? "1" : "0");
        if (errorCode != null) {
            args.put("errorCode", errorCode);
        }
        if (errorMsg != null) {
            args.put("errorMsg", errorMsg);
        }
        if (extra != null) {
            // String.valueOf turns any object into text, so callers may pass non-strings as extra.
            args.put("extra", String.valueOf(extra));
        }
        if (response != null) {
            args.put("retCode", response.getRetCode());
        }
        // The event name joins module and point with an underscore: module "cart" and point "add"
        // give "cart_add"; the outcome goes as "success" or "fail".
        UtTracker.trackCustom(PAGE, module + "_" + point, success ? "success" : "fail", args);
    }

    public static void commitSuccess(String module, String point) {
        send(module, point, true, null, null, null, null);
    }

    public static void commitSuccess(String module, String point, MtopResponse response) {
        send(module, point, true, null, null, null, response);
    }

    public static void reportSuccess(String module, String point, MtopResponse response) {
        commitSuccess(module, point, response);
    }

    /** 网关返回：成功按成功记，否则以返回码记失败 */
    public static void reportResponse(String module, String point, MtopResponse response) {
        reportResponseWithExtra(module, point, null, response);
    }

    public static void reportResponseWithExtra(String module, String point, String extra, MtopResponse response) {
        // A null response counts as a failure with no error code or message, and it adds no
        // retCode key because send skips a null response.
        if (response != null && response.isApiSuccess()) {
            send(module, point, true, null, null, extra, response);
        } else {
            send(module, point, false, response == null ? null : response.getRetCode(),
                    response == null ? null : response.getRetMsg(), extra, response);
        }
    }

    public static void trackLoad(String module, String point, MtopResponse response) {
        reportResponse(module, point, response);
    }

    public static void commitFail(String module, String point, String errorCode, String errorMsg, String extra) {
        send(module, point, false, errorCode, errorMsg, extra, null);
    }

    public static void commitFail(String module, String point, String errorCode, String errorMsg, String extra, MtopResponse response) {
        send(module, point, false, errorCode, errorMsg, extra, response);
    }

    public static void reportError(String module, String point, String errorCode, String errorMsg, Object extra, MtopResponse response) {
        send(module, point, false, errorCode, errorMsg, extra, response);
    }

    public static void reportFailure(String module, String point, String errorCode, String errorMsg, Object extra, MtopResponse response) {
        send(module, point, false, errorCode, errorMsg, extra, response);
    }

    public static void trackFailure(String module, String point, String errorCode, String errorMsg, Object extra, MtopResponse response) {
        send(module, point, false, errorCode, errorMsg, extra, response);
    }

    /** 失败：模块、监控点、错误码、错误信息、附加参数 */
    public static void report(String module, String point, String errorCode, String errorMsg, Object extra) {
        send(module, point, false, errorCode, errorMsg, extra, null);
    }

    public static void report(String module, String point, String errorCode, Object errorMsg) {
        // A non-null message of any type is turned into text with String.valueOf; extra is always
        // left out.
        send(module, point, false, errorCode, errorMsg == null ? null : String.valueOf(errorMsg), null, null);
    }

    public static void reportWithExtras(String module, String point, String errorCode, String errorMsg, String extra,
                                        Object extra1, Object extra2, Object extra3, Object extra4) {
        // String concatenation writes null parts as "null": extra "a" with all the others null
        // gives "a|null|null|null|null", so the extra key is always present.
        send(module, point, false, errorCode, errorMsg,
                extra + "|" + extra1 + "|" + extra2 + "|" + extra3 + "|" + extra4, null);
    }
}
