/* Stand-in for the image decoder library's entry (obfuscated pexode c): keeps the decoders, the bitmap pool and the context it is given. */
package com.taobao.pexode;

import android.content.Context;

import com.taobao.pexode.decoder.APngDecoder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class c {

    private static final List<APngDecoder> decoders = new CopyOnWriteArrayList<>();
    private static volatile Object bitmapPool;
    private static volatile Context context;

    public static void a(APngDecoder decoder) {
        if (decoder != null) {
            decoders.add(decoder);
        }
    }

    /** The bitmap pool the image loader built. */
    public static void a(Object pool) {
        bitmapPool = pool;
    }

    public static void a(Context ctx) {
        context = ctx;
    }
}
