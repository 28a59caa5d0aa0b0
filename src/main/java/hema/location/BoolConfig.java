/*
 * Looks up a string by key in a static map and parses it as a boolean. It returns the given
 * default when the key has no entry.
 */
package hema.location;

import com.garroto.hippo.log.HMLog;

import java.util.HashMap;
import java.util.Map;

public class BoolConfig {
    private static final Map<String, String> cache = new HashMap<String, String>();

    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = cache.get(key);
        if (value != null) {
            try {
                // Boolean.valueOf is true only for "true" in any letter case, so a stored "yes" or
                // "1" yields false rather than the default.
                return Boolean.valueOf(value).booleanValue();
            } catch (Exception e) {
                HMLog.e("BoolConfig", "getBoolean", key, e);
            }
        }
        return defaultValue;
    }
}
