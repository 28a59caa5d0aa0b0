// Stand-in for DinamicX's global initialiser under its obfuscated name d: keeps the application
// context and the global configuration.
package com.taobao.android.dinamicx;

import android.content.Context;

public class d {

    private static volatile Context appContext;
    private static volatile z.a_2 globalConfig;

    public static void b(Context context, z.a_2 config, boolean debug) {
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        globalConfig = config.a(debug);
    }

    public static void a(Context context, boolean debug) {
        if (appContext == null) {
            appContext = context;
        }
    }
}
