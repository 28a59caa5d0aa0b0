package com.garroto.hippo.hybrid.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URLEncoder;

/** URL helpers of the web container's reports, and which web view kind it uses. */
public class DeviceUtils {

    /** Host and path of a page URL ("" for an empty one). */
    public static String getDomainPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        return (uri.getHost() == null ? "" : uri.getHost()) + (uri.getPath() == null ? "" : uri.getPath());
    }

    public static String encodeUrl(String url, String charset) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            return URLEncoder.encode(url, charset);
        } catch (Exception e) {
            return url;
        }
    }

    /** The container's own web view kernel, unless the config turns it off ("uc_webview_enable"). */
    public static boolean isUcWebViewEnabled() {
        return FeatureToggle.getBoolean("uc_webview_enable", true);
    }
}
