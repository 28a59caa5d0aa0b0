package com.garroto.hippo.detail.util;

import android.util.LruCache;

/** The picture detail (its HTML) of the last items opened, by "itemId_shopId", so it shows again without a request. */
public class DetailModelCache {
    private static final LruCache<String, String> WEB_CACHE = new LruCache<>(20);

    public static void addDetailWebCache(String key, String html) {
        if (key != null && html != null) {
            WEB_CACHE.put(key, html);
        }
    }

    public static String getDetailWebCache(String key) {
        return key == null ? null : WEB_CACHE.get(key);
    }
}
