/*
 * Saves share pictures as files under the app's pictures folder. newImageFile picks the folder and
 * a time-stamped name. saveBitmap writes a PNG and reports to the share callback on the calling
 * thread. downloadImage copies the stream from open on a worker thread and posts the outcome
 * through MAIN.
 */
package com.garroto.hippo.share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.garroto.hippo.base.DataCallback;

import hema.location.ShareHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves a share picture into the app's pictures folder: a bitmap as PNG, or a picture fetched from
 * its address (a local file or path, or http(s)). Results come on the main thread.
 */
public class ImageSaveUtils {

    /**
     * Carries downloadImage's results from its worker thread to the main looper.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The app's own pictures folder needs no storage permission on the Android versions it targets. */
    public static void requestStoragePermission(Context context, DataCallback<Boolean> callback) {
        // Grants at once and synchronously, with no check at all.
        callback.onSuccess(Boolean.TRUE);
    }

    static File newImageFile(Context context, String extension) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is unavailable, so the file goes
        // to internal storage instead.
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        return new File(dir, "share_" + System.currentTimeMillis() + extension);
    }

    public static void saveBitmap(Context context, Bitmap bitmap, ShareHelper.ShareCallback callback) {
        File file = newImageFile(context, ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect. A false return means the
            // bitmap could not be encoded.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                callback.onSuccess();
                return;
            }
        } catch (IOException e) {
            // reported below
        }
        // Reached when compress returns false or opening or writing the file throws.
        callback.onFailed();
    }

    public static void downloadImage(final Context context, final String imageUrl, final DataCallback<Uri> callback) {
        new Thread(() -> {
            File file = newImageFile(context, ".jpg");
            try (InputStream in = open(imageUrl); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, so the loop copies in 8 KB chunks
                // until then.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                MAIN.post(() -> callback.onSuccess(Uri.fromFile(file)));
            } catch (IOException | RuntimeException e) {
                // Removes the partly written file. String.valueOf turns a missing message into
                // "null".
                file.delete();
                MAIN.post(() -> callback.onError(String.valueOf(e.getMessage())));
            }
        }, "share-image").start();
    }

    private static InputStream open(String imageUrl) throws IOException {
        if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
            return new URL(imageUrl).openStream();
        }
        String path = imageUrl.startsWith("file://") ? Uri.parse(imageUrl).getPath() : imageUrl;
        return new java.io.FileInputStream(path);
    }
}
