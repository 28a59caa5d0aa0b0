/* Stand-in for the image library's memory-cached image (obfuscated phenix.cache.memory b): the bitmap and the keys it is cached under. */
package com.taobao.phenix.cache.memory;

import android.graphics.Bitmap;

public class b {

    protected final Bitmap bitmap;
    protected final String cacheKey;

    public b(Bitmap bitmap, String cacheKey) {
        this.bitmap = bitmap;
        this.cacheKey = cacheKey;
    }
}
