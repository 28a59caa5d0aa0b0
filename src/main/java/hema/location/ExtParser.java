package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the extra text a shared message carries back into the app: a JSON object, or key=value pairs
 * joined by '&'. Empty or unreadable text gives an empty map.
 */
public class ExtParser {

    public static Map<String, Object> parse(String ext) {
        Map<String, Object> result = new HashMap<>();
        if (TextUtils.isEmpty(ext)) {
            return result;
        }
        String text = ext.trim();
        if (text.startsWith("{")) {
            JSONObject object;
            try {
                object = JSON.parseObject(text);
            } catch (JSONException e) {
                return result;
            }
            if (object != null) {
                result.putAll(object);
            }
            return result;
        }
        for (String pair : text.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                result.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return result;
    }
}
