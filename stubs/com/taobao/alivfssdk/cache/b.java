// Stand-in for the file-cache SDK's module (obfuscated names kept as callers spell them):
// a(classLoader) names the loader for stored objects; a() is the module's key-value cache.
package com.taobao.alivfssdk.cache;

import java.io.File;

public class b {
    private final File dir;
    private volatile ClassLoader classLoader;
    private g cache;

    b(File dir) {
        this.dir = dir;
    }

    public void a(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public synchronized g a() {
        if (cache == null) {
            cache = new g(dir, classLoader);
        }
        return cache;
    }
}
