package com.garroto.hippo.share.impl.ushare.platforms.utils;

/** A share picture's address in full: one that starts with "//" gets https. */
public class ImageUrlUtils {

    public static String formatImageUrl(String url) {
        return url != null && url.startsWith("//") ? "https:" + url : url;
    }
}
