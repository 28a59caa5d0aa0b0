/*
 * Stand-in for the image module of the UI kit (obfuscated tao.image c): a(application, config) sets
 * it up once, a() is that instance, d() marks it started.
 */
package com.taobao.tao.image;

import android.app.Application;
import android.graphics.Bitmap;

public class c {

    private static volatile c instance;

    private final Application application;
    private final Config config;
    private volatile boolean started;

    private c(Application application, Config config) {
        this.application = application;
        this.config = config;
    }

    public static synchronized void a(Application application, Config config) {
        if (instance == null) {
            instance = new c(application, config);
        }
    }

    public static c a() {
        if (instance == null) {
            throw new IllegalStateException("image module not set up");
        }
        return instance;
    }

    public void d() {
        started = true;
    }

    /** Decoder settings: the bitmap config and whether bitmaps may be reused. */
    public static final class Config {
        public final Bitmap.Config bitmapConfig;
        public final boolean reuseBitmaps;

        public Config(Bitmap.Config bitmapConfig, boolean reuseBitmaps) {
            this.bitmapConfig = bitmapConfig;
            this.reuseBitmaps = reuseBitmaps;
        }
    }
}
