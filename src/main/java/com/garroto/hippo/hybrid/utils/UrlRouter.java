package com.garroto.hippo.hybrid.utils;

import android.net.Uri;
import android.text.TextUtils;

import hema.location.ConfigCenter;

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
}
