/*
 * Stand-in for the image library's disk cache (obfuscated phenix.cache.disk b): one folder of image
 * files, each named by the hash of its URL; a(context) opens it, a(url, flags) reads one file,
 * a(url, bytes) writes one.
 */
package com.taobao.phenix.cache.disk;

import android.content.Context;

import hema.location.DiskCacheReader;

import java.io.File;

public class b {

    private final String folderName;
    private File folder;

    public b(String folderName) {
        this.folderName = folderName;
    }

    public synchronized boolean a(Context context) {
        if (folder == null) {
            File dir = new File(context.getCacheDir(), folderName);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            folder = dir;
        }
        return true;
    }

    /** The reader of the cached file of url, or null when the cache is not open or holds none. */
    public DiskCacheReader a(String url, int flags) {
        if (folder == null || url == null) {
            return null;
        }
        File file = new File(folder, Integer.toHexString(url.hashCode()));
        return file.isFile() ? new DiskCacheReader(file) : null;
    }

    /** Stores the image bytes of url; false when the cache is not open or the write fails. */
    public boolean a(String url, byte[] bytes) {
        if (folder == null || url == null) {
            return false;
        }
        try {
            java.nio.file.Files.write(new File(folder, Integer.toHexString(url.hashCode())).toPath(), bytes);
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
