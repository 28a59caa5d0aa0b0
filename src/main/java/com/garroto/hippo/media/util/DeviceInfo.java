package com.garroto.hippo.media.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLConnection;

import hema.location.AppContextHolder;

/**
 * File helpers of the media upload: the files to upload, their type, and the app's cache folders.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean canRead(String path) {
        return fileExists(path) && new File(path).canRead();
    }

    /** The file's size in bytes, 0 when there is no such file. */
    public static long getFileSize(String path) {
        return fileExists(path) ? new File(path).length() : 0L;
    }

    /** The MIME type the file name implies, or null. */
    public static String getMimeType(String path) {
        return TextUtils.isEmpty(path) ? null : URLConnection.guessContentTypeFromName(path);
    }

    /** Only still images other than GIFs can be recompressed. */
    public static boolean isUncompressibleType(String mimeType) {
        return mimeType == null || !mimeType.startsWith("image/") || "image/gif".equals(mimeType);
    }

    /** A folder of that name in the app's cache folder, created if missing. */
    public static File getCacheDir(String name) {
        File dir = new File(AppContextHolder.getContext().getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Writes the bitmap as a JPEG; false when it cannot be written. */
    public static boolean saveBitmapToFile(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }

    /** The device's model name (Build.MODEL). */
    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /** Maker and model as the system reports them, e.g. "Google Pixel 8". */
    public static String getAndroidModel() {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    }
}
