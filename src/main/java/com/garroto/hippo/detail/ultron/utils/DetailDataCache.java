package com.garroto.hippo.detail.ultron.utils;

import android.util.LruCache;

import com.alibaba.fastjson.JSONObject;

/** The last detail answers by request key, kept in memory so a page opened again can show at once. */
public class DetailDataCache {
    private static final DetailDataCache INSTANCE = new DetailDataCache();
    private final LruCache<String, JSONObject> cache = new LruCache<>(10);

    public static DetailDataCache getInstance() {
        return INSTANCE;
    }

    public void put(String key, JSONObject data) {
        if (key != null && data != null) {
            cache.put(key, data);
        }
    }

    public JSONObject get(String key) {
        return key == null ? null : cache.get(key);
    }
}
