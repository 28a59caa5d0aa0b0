// Stand-in for the JS bridge's cookie plugin: reads the cookies kept for a URL (android CookieManager)
// for the actions "read" and "readCookies" (params: JSON {"url": ...}, possibly URL-encoded).
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.webkit.CookieManager;

import org.json.JSONObject;

import java.net.URLDecoder;

public class WVCookie extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("read".equals(action)) {
            read(callback, params);
            return true;
        }
        if ("readCookies".equals(action)) {
            readCookies(callback, params);
            return true;
        }
        return false;
    }

    /** Answers {"value": cookie string} for the URL in params. */
    public void read(WVCallBackContext callback, String params) {
        String url = urlOf(params);
        if (url == null) {
            callback.error(WVResult.RET_PARAM_ERR);
            return;
        }
        WVResult result = new WVResult();
        String cookie = CookieManager.getInstance().getCookie(url);
        result.addData("value", cookie == null ? "" : cookie);
        callback.success(result);
    }

    /** Answers each cookie of the URL in params as name: value. */
    public void readCookies(WVCallBackContext callback, String params) {
        String url = urlOf(params);
        if (url == null) {
            callback.error(WVResult.RET_PARAM_ERR);
            return;
        }
        WVResult result = new WVResult();
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) {
            for (String pair : cookie.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.addData(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        callback.success(result);
    }

    private static String urlOf(String params) {
        if (params == null) {
            return null;
        }
        try {
            String url = new JSONObject(URLDecoder.decode(params, "utf-8")).optString("url", null);
            return url == null || url.isEmpty() ? null : url;
        } catch (Exception e) {
            return null;
        }
    }
}
