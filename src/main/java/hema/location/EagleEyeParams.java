package hema.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The trace headers sent with cart requests: the mock headers a debug tool set (a JSON object in
 * the "debug_hippo" preferences under "mock_headers"), none otherwise.
 */
public final class EagleEyeParams {

    private EagleEyeParams() {
    }

    public static Map<String, String> getParams() {
        return getMockHeaders();
    }

    public static Map<String, String> getMockHeaders() {
        Map<String, String> headers = new HashMap<>();
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return headers;
        }
        SharedPreferences preferences = context.getSharedPreferences("debug_hippo", 0);
        String text = preferences.getString("mock_headers", null);
        if (!TextUtils.isEmpty(text)) {
            try {
                JSONObject json = JSONObject.parseObject(text);
                for (String key : json.keySet()) {
                    headers.put(key, json.getString(key));
                }
            } catch (RuntimeException ignored) {
                // not a JSON object: no mock headers
            }
        }
        return headers;
    }
}
