package hema.location;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.garroto.hippo.base.DataCallback;
import com.garroto.hippo.nav.NavBuilder;

/**
 * Links that start the app from outside. An app link carries the page it opens in "nativeurl"
 * (share links); an affiliate link names its source in "business_affiliation_source"; a deferred
 * link is a share link without its page, which only the share server could name.
 */
public final class AppLinkHandler {

    private static final String SHARE_HOST = "h5-share.example";
    private static Context context;
    /** Set once an app link opened its page in this process, so no affiliation restore follows. */
    public static boolean handled;

    private AppLinkHandler() {
    }

    public static void init(Context appContext) {
        context = appContext;
    }

    private static Uri parse(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.isOpaque() ? null : uri;
    }

    public static boolean isWebLink(String url) {
        Uri uri = parse(url);
        return uri != null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()));
    }

    /** A web link on one of the app's own H5 hosts (h5.*.example). */
    public static boolean isH5Link(String url) {
        Uri uri = parse(url);
        return isWebLink(url) && uri.getHost() != null && uri.getHost().startsWith("h5.") && uri.getHost().endsWith(".example");
    }

    public static boolean isAffiliateLink(String url) {
        Uri uri = parse(url);
        return uri != null && !TextUtils.isEmpty(uri.getQueryParameter("business_affiliation_source"));
    }

    public static boolean isAppLink(String url) {
        Uri uri = parse(url);
        return isWebLink(url) && !TextUtils.isEmpty(uri.getQueryParameter("nativeurl"));
    }

    /** Opens the page an app link carries, through the app's navigation. */
    public static void openAppLink(Context context, Intent intent) {
        Uri uri = parse(UrlHelper.getIntentDataString(intent));
        String page = uri == null ? null : uri.getQueryParameter("nativeurl");
        if (!TextUtils.isEmpty(page)) {
            handled = true;
            NavBuilder.from(context).withExtras(intent.getExtras()).openString(page);
        }
    }

    public static boolean isDeferredLink(String url) {
        Uri uri = parse(url);
        return isWebLink(url) && SHARE_HOST.equals(uri.getHost()) && TextUtils.isEmpty(uri.getQueryParameter("nativeurl"));
    }

    /** No share server answers here, so a deferred link resolves to no page. */
    public static void resolveDeferredLink(Context context, String url, DataCallback<String> callback) {
        callback.onError("deferred link without a page: " + url);
    }
}
