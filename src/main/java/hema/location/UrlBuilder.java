package hema.location;

import android.net.Uri;
import android.text.TextUtils;

/** URL helpers of the navigation. */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    /** The URL as navigation opens it: without surrounding blanks. */
    public static String fuseUrl(String url) {
        return url == null ? null : url.trim();
    }

    /**
     * The redirected URL with the original's query parameters that it doesn't set itself, so that
     * a rewrite keeps what the caller passed along.
     */
    public static String combine(String original, String redirected) {
        if (TextUtils.isEmpty(original) || TextUtils.isEmpty(redirected)) {
            return redirected;
        }
        Uri from = Uri.parse(original);
        Uri to = Uri.parse(redirected);
        if (from.isOpaque() || to.isOpaque()) {
            return redirected;
        }
        Uri.Builder builder = to.buildUpon();
        for (String name : from.getQueryParameterNames()) {
            if (to.getQueryParameter(name) == null) {
                builder.appendQueryParameter(name, from.getQueryParameter(name));
            }
        }
        return builder.build().toString();
    }

    public static String appendQueryParameter(String url, String key, String value) {
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString();
    }
}
