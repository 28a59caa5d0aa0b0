/* Stand-in for the push channel SDK's app state helper (obfuscated accs.utl f): a singleton that keeps the application context. */
package com.taobao.accs.utl;

import android.content.Context;

public class f {

    private static final f INSTANCE = new f();
    private volatile Context context;

    public static f a() {
        return INSTANCE;
    }

    public void a(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }
}
