/*
 * Hands out one SharedFileLock per absolute file path, so all callers in the process share its
 * reentrant counts and its OS lock. On a miss, a second read under the map's monitor keeps two
 * threads from creating separate instances.
 */
package com.alibaba.android.dingtalk.anrcanary.base.lock;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileLockRegistry {
    private static final Map<String, SharedFileLock> CACHE = new ConcurrentHashMap<String, SharedFileLock>();

    public static SharedFileLock get(File file) {
        if (file == null) {
            return null;
        }
        // Paths are not canonicalised, so two different spellings of one file get separate
        // instances.
        String key = file.getAbsolutePath();
        SharedFileLock sharedFileLock = CACHE.get(key);
        if (sharedFileLock == null) {
            synchronized (CACHE) {
                sharedFileLock = CACHE.get(key);
                if (sharedFileLock == null) {
                    sharedFileLock = new SharedFileLock(file);
                    CACHE.put(key, sharedFileLock);
                }
            }
        }
        return sharedFileLock;
    }
}
