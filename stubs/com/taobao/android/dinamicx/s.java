// Stand-in for DinamicX's elder-mode switch under its obfuscated name s: a() tells whether the large
// elder-mode layout is on; a(boolean) sets it.
package com.taobao.android.dinamicx;

public class s {

    private static volatile boolean elderMode;

    public static boolean a() {
        return elderMode;
    }

    public static void a(boolean on) {
        elderMode = on;
    }
}
