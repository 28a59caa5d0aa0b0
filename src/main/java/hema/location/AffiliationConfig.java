/*
 * Reads the applink affiliation switches and limits from the hema_applink config namespace, and
 * each one has a built-in default.
 */
package hema.location;

import android.text.TextUtils;

public class AffiliationConfig {

    /**
     * Falls back to 1500 when the value does not parse. For example, "2000" gives 2000 and "abc"
     * gives 1500.
     */
    public static int getLocalRestoreLimit() {
        int limit = 1500;
        try {
            String limitString = getConfig("applink_business_affiliation_local_restore", String.valueOf(limit));
            limit = Integer.parseInt(limitString);
        } catch (Throwable ignore) {
        }
        return limit;
    }

    public static boolean isClipboardEnabled() {
        // Any value other than exactly "true" turns the clipboard off.
        return TextUtils.equals("true", getConfig("applink_business_affiliation_clipboard_on", "true"));
    }

    public static boolean isShareIdReflowEnabled() {
        return TextUtils.equals("true", getConfig("applink_business_affiliation_share_id_reflow_on", "true"));
    }


    public static String getBackUrlKeys() {
        // Keys are separated by pipes, and requestAffiliation splits them.
        return getConfig("applink_business_affiliation_backurl_keys", "btnBackurl|backurl|backXHS");
    }

    private static String getConfig(String key, String defaultValue) {
        return ConfigCenter.getString("hema_applink", key, defaultValue);
    }
}
