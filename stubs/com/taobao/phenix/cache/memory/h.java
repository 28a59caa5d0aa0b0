/*
 * Stand-in for the image library's static cached image (obfuscated phenix.cache.memory h): a bitmap
 * with its request, cache key, disk URL, flags and cache id; a(listener) sets who hears of it.
 */
package com.taobao.phenix.cache.memory;

import android.graphics.Bitmap;

public class h extends b {

    /** Told when a cached image changes. */
    public interface a_2 {
        void a(h cacheEntry);
    }

    private final Object meta;
    private final String resUrl;
    private final int flags;
    private final int cacheId;
    private a_2 listener;

    public h(Bitmap bitmap, Object meta, String cacheKey, String resUrl, int flags, int cacheId) {
        super(bitmap, cacheKey);
        this.meta = meta;
        this.resUrl = resUrl;
        this.flags = flags;
        this.cacheId = cacheId;
    }

    public h a(a_2 listener) {
        this.listener = listener;
        return this;
    }
}
