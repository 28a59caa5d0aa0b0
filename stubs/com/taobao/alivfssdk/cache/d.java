// Stand-in for the file-cache SDK's manager (obfuscated names kept as callers spell them):
// a() is the manager; a(moduleName) is a module's cache, kept under <files dir>/alivfs/<module>.
// Until the adapter has started it with the app's context, there is no module (null).
package com.taobao.alivfssdk.cache;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class d {
    private static final d INSTANCE = new d();
    private final Map<String, b> modules = new HashMap<>();
    private volatile Context context;

    public static d a() {
        return INSTANCE;
    }

    public void a(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public synchronized b a(String moduleName) {
        if (context == null || moduleName == null || moduleName.isEmpty()) {
            return null;
        }
        b module = modules.get(moduleName);
        if (module == null) {
            module = new b(new File(new File(context.getFilesDir(), "alivfs"), moduleName));
            modules.put(moduleName, module);
        }
        return module;
    }
}
