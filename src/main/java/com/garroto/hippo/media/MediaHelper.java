/*
 * pick stores the config and callback, finds or adds the tagged PickerFragment, points it at this
 * helper and starts the chooser from it. The fragment's onActivityResult passes the matching
 * request back to onPickResult. onPickResult gathers the chosen URIs, makes each a local path with
 * toLocalFile, and sorts each by the content resolver's MIME type. Each pick overwrites the stored
 * config and callback, so the next result goes to the latest pick's callback.
 */
package com.garroto.hippo.media;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.garroto.hippo.media.util.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures for an activity: opens the system's picker for images, and videos when the config
 * allows them (several when it allows more than one), and hands the chosen files, copied into the
 * app's cache when they are content, to the callback, the videos to onVideosPicked; a cancelled
 * pick calls onCancel. The result comes back to a headless fragment added to the activity, so the
 * activity needs no code for it.
 */
public class MediaHelper {

    /**
     * Matched in onActivityResult; results with other request codes are ignored.
     */
    static final int REQUEST_PICK = 0x3a1;
    static final String FRAGMENT_TAG = "media_helper_picker";

    private final Activity activity;
    private MediaCallback callback;
    private MediaConfig config;

    public MediaHelper(Activity activity) {
        this.activity = activity;
    }

    public void pick(MediaConfig config, MediaCallback callback) {
        this.config = config;
        this.callback = callback;
        // A zero or negative maxCount answers at once with an empty image list, without opening a
        // picker or calling onCancel.
        if (config.maxCount <= 0) {
            callback.onImagesPicked(new ArrayList<>());
            return;
        }
        FragmentManager manager = activity.getFragmentManager();
        PickerFragment fragment = (PickerFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PickerFragment();
            // commitNow attaches the fragment before startActivityForResult is called on it below,
            // which a fragment not yet added cannot do.
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        // Set on every pick, so a reused fragment reports to the helper that started the latest
        // pick.
        fragment.helper = this;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(config.allowVideo ? "*/*" : "image/*");
        if (config.allowVideo) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Multiple selection is asked for only when maxCount exceeds one; onPickResult still trims
        // the result to maxCount.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.maxCount > 1);
        fragment.startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK);
    }

    void onPickResult(int resultCode, Intent data) {
        // Read once; after release the field is null and the result is dropped.
        MediaCallback target = callback;
        if (target == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        // A cancelled pick, a missing intent or no URI all end in onCancel.
        if (uris.isEmpty()) {
            target.onCancel();
            return;
        }
        List<ImageInfo> images = new ArrayList<>();
        List<VideoInfo> videos = new ArrayList<>();
        for (Uri uri : uris) {
            // Counts only kept items: with maxCount 2 and four URIs whose second can't be copied,
            // the first and third are kept and the fourth is skipped.
            if (images.size() + videos.size() >= config.maxCount) {
                break;
            }
            String path = toLocalFile(uri);
            if (path != null) {
                String type = activity.getContentResolver().getType(uri);
                if (type != null && type.startsWith("video/")) {
                    videos.add(new VideoInfo(path));
                } else {
                    images.add(new ImageInfo(path));
                }
            }
        }
        if (!videos.isEmpty()) {
            target.onVideosPicked(videos);
        }
        // Videos are reported first; onImagesPicked also runs with an empty list when every URI
        // failed to copy, rather than onCancel.
        if (!images.isEmpty() || videos.isEmpty()) {
            target.onImagesPicked(images);
        }
    }

    private String toLocalFile(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        String name = new File(String.valueOf(uri.getLastPathSegment())).getName();
        // The nanoTime prefix keeps two picks of the same name from overwriting each other in the
        // picked cache folder.
        File out = new File(DeviceInfo.getCacheDir("picked"), System.nanoTime() + "_" + name);
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            // Any read or write failure gives null, and onPickResult skips that item.
            return null;
        }
    }

    /** Drops the callback and the headless fragment. */
    public void release() {
        callback = null;
        FragmentManager manager = activity.getFragmentManager();
        Fragment fragment = manager.findFragmentByTag(FRAGMENT_TAG);
        // Removal is skipped once the activity is destroyed or its state is saved; the callback is
        // already null, so a late result is ignored either way.
        if (fragment != null && !activity.isDestroyed() && !manager.isStateSaved()) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /** Receives the picker's result for the helper. */
    public static class PickerFragment extends Fragment {
        MediaHelper helper;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_PICK && helper != null) {
                helper.onPickResult(resultCode, data);
            }
        }
    }
}
