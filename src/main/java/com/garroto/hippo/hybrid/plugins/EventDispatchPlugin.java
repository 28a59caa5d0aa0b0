/*
 * Accepts only the send action and parses its parameters as a flat map of strings. It passes
 * eventName and data to the shared WebEventCenter instance and, when a callback exists, reports
 * success or "param is null".
 */
package com.garroto.hippo.hybrid.plugins;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garroto.hippo.hybrid.webview.WebEventCenter;

import java.util.Map;

/**
 * Forwards events sent by the page through the {@code send} action, given as
 * {@code eventName} and {@code data}, to the web event center.
 */
public class EventDispatchPlugin extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        switch (action) {
            case "send":
                dispatchEvent(params, callback);
                break;
            // Any other action is ignored without calling the callback, yet true is still
            // returned.
            default:
                break;
        }
        return true;
    }

    private void dispatchEvent(String params, WVCallBackContext callback) {
        if (TextUtils.isEmpty(params)) {
            if (callback != null) {
                callback.error("param is null");
            }
            return;
        }

        Map<String, String> map = JSON.parseObject(params, new TypeReference<Map<String, String>>() {
        });
        // Only the presence of the key is checked, so an explicit null eventName is still
        // forwarded, and a missing data key sends null.
        if (map.containsKey("eventName")) {
            String eventName = map.get("eventName");
            String data = map.get("data");
            WebEventCenter.getInstance().sendEvent(eventName, data);
            if (callback != null) {
                callback.success();
            }
        } else if (callback != null) {
            callback.error("param is null");
        }
    }
}
