package com.garroto.hippo.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.garroto.hippo.media.util.DeviceInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * The media module's provider (registered at start by ServiceHub). Pictures are picked through
 * MediaHelper and previewed with the system's viewer. The media cloud the app uploads to can't be
 * had here: its plain replacement stores the file in the folder that the run's setting
 * {@code retail.media.uploads} names and answers the copy's file address as the remote address;
 * without that setting, or for a file that isn't there, the upload fails as a network failure does.
 */
public class MediaProviderImpl implements IMediaProvider {

    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public MediaHelper createHelper(Activity activity) {
        return new MediaHelper(activity);
    }

    @Override
    public void openPicker(Activity activity, List<String> imageUrls, String path) {
        String shown = !TextUtils.isEmpty(path) ? path
                : (imageUrls != null && !imageUrls.isEmpty() ? imageUrls.get(0) : null);
        if (shown == null) {
            return;
        }
        try {
            // a local file as a content URI of the app's FileProvider (a path outside its folders throws, as no viewer could read it)
            Uri uri = shown.contains("://") ? Uri.parse(shown)
                    : FileProvider.getUriForFile(activity, activity.getPackageName() + ".interactProvider", new File(shown));
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch (RuntimeException ignored) {
        }
    }

    @Override
    public void upload(final String path, final UploadCallback callback) {
        final String folder = System.getProperty("retail.media.uploads");
        new Thread(() -> {
            String remote = null;
            if (!TextUtils.isEmpty(folder) && DeviceInfo.canRead(path)) {
                try {
                    File dir = new File(folder);
                    dir.mkdirs();
                    File target = new File(dir, System.nanoTime() + "_" + new File(path).getName());
                    Files.copy(new File(path).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    remote = target.toURI().toString();
                } catch (Exception ignored) {
                }
            }
            final String result = remote;
            main.post(() -> {
                if (result == null) {
                    callback.onFailure();
                } else {
                    callback.onProgress(100);
                    callback.onSuccess(path, result);
                }
            });
        }, "media-upload").start();
    }
}
