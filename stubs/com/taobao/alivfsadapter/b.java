// Stand-in for the file-cache SDK's adapter (obfuscated names kept as callers spell them):
// a().a(application) starts the cache on the app's files dir (see com.taobao.alivfssdk.cache.d).
package com.taobao.alivfsadapter;

import android.app.Application;

import com.taobao.alivfssdk.cache.d;

public class b {
    private static final b INSTANCE = new b();

    public static b a() {
        return INSTANCE;
    }

    public void a(Application application) {
        d.a().a(application);
    }
}
