// Stand-in for the native-memory guard SDK (obfuscated names kept as callers spell them):
// a(context, config) starts it (0 = started), b() / a() tell it the app went to the foreground /
// background, c() stops it. The stand-in keeps the state; this host has no native heap to guard.
package com.alibaba.android.patronus;

import android.content.Context;

public class b {
    private static volatile a_2 config;
    private static volatile boolean started;
    private static volatile boolean foreground = true;

    /** The guard's options; g = whether it is on in the foreground too. */
    public static class a_2 {
        public boolean g;
    }

    public static int a(Context context, a_2 options) {
        config = options;
        started = true;
        return 0;
    }

    public static void a() {
        foreground = false;
    }

    public static void b() {
        foreground = true;
    }

    public static void c() {
        started = false;
    }
}
