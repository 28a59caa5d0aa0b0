/*
 * JavaScript bridge plugin that logs every action under web_interface and handles only goToOrder.
 * It passes the raw parameter string back to the host activity as the data extra with result code
 * 1, finishes the activity and reports success.
 */
package hema.location;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import java.util.HashMap;

public class OrderBridgePlugin extends WVApiPlugin {

    /**
     * mCtx is cast to the callback context before success is called, and mContext is cast to
     * Activity, so both must have those types.
     */
    public void finishWithResult(Object mCtx, String paramsStr) {
        Intent intent = new Intent();
        intent.putExtra("data", paramsStr);
        ((Activity) mContext).setResult(1, intent);
        ((Activity) mContext).finish();
        ((WVCallBackContext) mCtx).success();
    }

    @Override
    public boolean execute(String action, String paramsStr, WVCallBackContext callbackContext) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        ComponentTrackUtil.track("web_interface", map);
        if ("goToOrder".equals(action)) {
            finishWithResult(callbackContext, paramsStr);
            return true;
        }
        return false;
    }
}
