package hema.location;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The deep link an activity was started with: the page it carries (its "nativeurl" or "url"
 * parameter, else the link itself), the link back to the caller, and whether the link was used.
 */
public final class DeepLinkHelper {

    private static final String EXTRA_CONSUMED = "deeplink_consumed";

    private DeepLinkHelper() {
    }

    public static boolean isConsumed(Activity activity) {
        Intent intent = activity == null ? null : activity.getIntent();
        return intent != null && intent.getBooleanExtra(EXTRA_CONSUMED, false);
    }

    public static void markConsumed(Activity activity) {
        Intent intent = activity == null ? null : activity.getIntent();
        if (intent != null) {
            intent.putExtra(EXTRA_CONSUMED, true);
        }
    }

    public static String extractInnerLink(String link) {
        if (TextUtils.isEmpty(link)) {
            return null;
        }
        Uri uri = Uri.parse(link);
        if (uri.isOpaque()) {
            return null;
        }
        String inner = uri.getQueryParameter("nativeurl");
        if (TextUtils.isEmpty(inner)) {
            inner = uri.getQueryParameter("url");
        }
        return TextUtils.isEmpty(inner) ? link : inner;
    }

    /** The first of the keys that the link carries a value for. */
    public static String findBackUrl(Uri uri, String[] keys) {
        if (uri == null || uri.isOpaque() || keys == null) {
            return null;
        }
        for (String key : keys) {
            String value = TextUtils.isEmpty(key) ? null : uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }
}
