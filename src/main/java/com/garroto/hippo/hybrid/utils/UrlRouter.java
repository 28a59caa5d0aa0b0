package com.garroto.hippo.hybrid.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import hema.location.ConfigCenter;
import hema.location.HybridPageContainer;

/**
 * Which pages the web container trusts: the cookie whitelist (config namespace
 * "android_hmxs_hybrid": "cookie_whitelist_enable", and "cookie_whitelist", comma-separated domains;
 * a host matches a domain itself or any subdomain of it).
 */
public class UrlRouter {

    private static final String NAMESPACE = "android_hmxs_hybrid";

    public static boolean isWhitelistEnabled() {
        return "true".equals(ConfigCenter.getConfig(NAMESPACE, "cookie_whitelist_enable", "false"));
    }

    /** False for an empty URL or one without a host. */
    public static boolean isInWhitelist(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String domain : ConfigCenter.getConfig(NAMESPACE, "cookie_whitelist", "").split(",")) {
            domain = domain.trim();
            if (!domain.isEmpty() && (host.equals(domain) || host.endsWith("." + domain))) {
                return true;
            }
        }
        return false;
    }

    /** A page served as a Rax bundle: its URL carries "wh_weex=true" or a "_wx_tpl" bundle address. */
    public static boolean isRaxUri(Uri uri) {
        return uri != null && uri.isHierarchical()
                && ("true".equals(uri.getQueryParameter("wh_weex")) || uri.getQueryParameter("_wx_tpl") != null);
    }

    /** A page the container can load: an http or https address with a host. */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && !TextUtils.isEmpty(uri.getHost());
    }

    /** An address another app handles (any scheme but http and https). */
    public static boolean isExternal(String url) {
        String scheme = TextUtils.isEmpty(url) ? null : Uri.parse(url).getScheme();
        return scheme != null && !"http".equals(scheme) && !"https".equals(scheme);
    }

    /** A page the container can't load: its host falls back (HybridPageContainer.shouldDowngrade). */
    public static void routeFallback(Activity activity, String url, HybridPageContainer host) {
        host.shouldDowngrade(Uri.parse(url == null ? "" : url), null, false);
    }

    /** Hands the address to the app that handles it, when one is installed. */
    public static void routeExternal(Activity activity, String url, HybridPageContainer host) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /** Readies the container for the page: cookies set so far are written out, so the page gets them. */
    public static void prepareUrl(String url) {
        android.webkit.CookieManager.getInstance().flush();
    }
}
