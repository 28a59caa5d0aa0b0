/*
 * JavaScript bridge plugin that logs every action under address_bridge and answers only
 * getSelfPickAddressInfo. For that action it passes the raw parameter string back to the host
 * activity as the data extra with result code 9876, finishes the activity, then reports success.
 */
package hema.location;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import java.util.HashMap;

public class AddressBridgePlugin extends WVApiPlugin {

    public void returnAddressInfo(WVCallBackContext callback, String paramsStr) {
        Intent intent = new Intent();
        intent.putExtra("data", paramsStr);
        ((Activity) mContext).setResult(9876, intent);
        ((Activity) mContext).finish();
        callback.success();
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        ComponentTrackUtil.track("address_bridge", map);
        // Any other action returns false and sends nothing through the callback.
        if ("getSelfPickAddressInfo".equals(action)) {
            returnAddressInfo(callback, params);
            return true;
        }

        return false;
    }
}
