package com.garroto.hippo.share.utils;

import android.net.Uri;
import android.text.TextUtils;

import hema.location.ShareConfig;

import java.util.Map;

/** Moves a share link to the host the config maps its host to (hippo_android_share.domain_change_map). */
public class ShareUrlUtils {

    public static String changeDomain(String url) {
        Uri uri = Uri.parse(url);
        Map<String, String> hosts = ShareConfig.getDomainChangeMap();
        String host = uri.getHost();
        String target = hosts != null && host != null ? hosts.get(host) : null;
        if (TextUtils.isEmpty(target)) {
            return url;
        }
        return uri.buildUpon().encodedAuthority(target).build().toString();
    }
}
