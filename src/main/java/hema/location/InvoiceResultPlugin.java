/*
 * A JS bridge plugin (WVApiPlugin) that tracks every action it receives under "new_buy_wv" and
 * handles two of them. "handleInvoiceInfo" returns the raw params string as the "invoice" extra
 * with result -1 and finishes the host Activity. "WDKPayByCard" parses params as JSON and posts a
 * verify event on the default EventBus. Any other action returns false, which tells the bridge it
 * was not handled. execute forwards to ipc$dispatch when $ipChange is set.
 */
package hema.location;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.pay.AlipayVerifyEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceResultPlugin extends WVApiPlugin {
    public static transient volatile IpChange $ipChange;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // 65535 is the largest char value and matches no case below, so an unrecognised action
        // falls to default.
        char actionIndex = 65535;
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("bcd41fd1", new Object[]{this, action, params, callback})).booleanValue();
        }
        // Tracking happens before the action is matched, so unknown actions are tracked too.
        HashMap trackParams = new HashMap();
        trackParams.put("action", action);
        ComponentTrackUtil.track("new_buy_wv", trackParams);
        // The hash narrows the match and equals confirms it, so a different string with the same
        // hash still gets no index.
        switch (action.hashCode()) {
            case -443389615:
                if (action.equals("WDKPayByCard")) {
                    actionIndex = 1;
                    break;
                }
                break;
            case -325972429:
                if (action.equals("handleInvoiceInfo")) {
                    actionIndex = 0;
                    break;
                }
                break;
        }
        switch (actionIndex) {
            case 0:
                Intent intent = new Intent();
                // mContext must be an Activity here, or the casts below fail.
                intent.putExtra("invoice", params);
                ((Activity) this.mContext).setResult(-1, intent);
                ((Activity) this.mContext).finish();
                // Only this branch reports success to the JS callback; the card branch returns
                // true without calling it.
                callback.success();
                return true;
            case 1:
                try {
                    // If params is not valid JSON, JSONException stops the post, but the action
                    // still returns true.
                    EventBus.getDefault().post(new AlipayVerifyEvent("", new JSONObject(params)));
                } catch (JSONException e) {
                    // malformed payload: nothing is posted
                }
                return true;
            default:
                return false;
        }
    }

    // Instant patch hook
    public static Object ipc$super(InvoiceResultPlugin plugin, String name, Object... args) throws InstantReloadException {
        // For a non-null name this always throws InstantReloadException; a null name fails earlier
        // at hashCode.
        name.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name,
                Integer.valueOf(name.hashCode()), "hm/ckr"));
    }
}
