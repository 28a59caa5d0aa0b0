/*
 * Runs a check request for an event through RequestClient and passes its result to the callback.
 * On success the callback gets true, the event name, and the request's own code and message. On
 * failure, the code and message come from the response body's data object when present, otherwise
 * from the request, with a fixed default message as the last fallback. The message is shown as a
 * toast before the callback gets false.
 */
package hema.location;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.AppConfig;
import com.garroto.hippo.hema_common_kmp.ui.ToastHelper;

import java.util.Map;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public final class ResultDispatcher {
    public static transient volatile IpChange $ipChange;
    @NotNull
    public static final ResultDispatcher instance = new ResultDispatcher();

    private ResultDispatcher() {
    }

    public final void fetchAndNotify(@NotNull String eventName, @NotNull FourArgCallback<? super Boolean, ? super String, ? super String, ? super String, Unit> callback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // RequestClient's answer reaches notifyResult through this lambda. fetchAndNotify
            // returns nothing, so results reach the caller only through the callback.
            RequestClient.INSTANCE.check(eventName, (success, errCode, errMessage, responseBody) -> notifyResult(callback, eventName, (boolean) success, errCode, errMessage, responseBody));
            return;
        }
        ipChange.ipc$dispatch("aa7ff4ad", new Object[]{this, eventName, callback});
    }

    private static final Unit notifyResult(FourArgCallback callback, String eventName, boolean success, String errCode, String errMessage, String responseBody) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // On success errCode and errMessage are passed through unchanged, and no toast is
            // shown.
            if (success) {
                callback.invoke(true, eventName, errCode, errMessage);
            } else {
                // Prefer the error fields of the response body, then the given ones.
                String code;
                String message;
                // A null or empty body skips parsing and starts both fields empty.
                if (responseBody != null && responseBody.length() > 0) {
                    AppConfig appConfig = AppConfig.INSTANCE;
                    // A body such as {"data":{"errCode":"E1","errMessage":"bad"}} gives code E1
                    // and message bad. A missing data object, or values that are not strings,
                    // count as missing.
                    Map responseJson = JSON.parseObject(responseBody, Map.class);
                    Object data = responseJson != null ? responseJson.get("data") : null;
                    Map responseMap = data instanceof Map ? (Map) data : null;
                    Object codeValue = responseMap != null ? responseMap.get("errCode") : null;
                    code = codeValue instanceof String ? (String) codeValue : null;
                    if (code == null) {
                        code = "";
                    }
                    Object messageValue = responseMap != null ? responseMap.get("errMessage") : null;
                    message = messageValue instanceof String ? (String) messageValue : null;
                    if (message == null) {
                        message = "";
                    }
                } else {
                    message = "";
                    code = "";
                }
                // Each field falls back on its own, e.g. a body with only errMessage keeps that
                // message but takes the request's errCode.
                if (code.length() == 0) {
                    code = errCode == null ? "" : errCode;
                }
                if (message.length() == 0) {
                    // Only a null errMessage uses the fixed default text. An empty, non-null
                    // errMessage leaves the message empty.
                    message = errMessage == null ? "\u542b\u6709\u8fdd\u89c4\u5185\u5bb9\uff0c\u8bf7\u91cd\u65b0\u586b\u5199" : errMessage;
                }
                // The toast is shown before the callback runs, using the same message the callback
                // receives.
                ToastHelper.INSTANCE.show(message);
                callback.invoke(false, eventName, code, message);
            }
            return Unit.INSTANCE;
        }
        return (Unit) ipChange.ipc$dispatch("39e9b6bf", new Object[]{callback, eventName, new Boolean(success), errCode, errMessage, responseBody});
    }
}
