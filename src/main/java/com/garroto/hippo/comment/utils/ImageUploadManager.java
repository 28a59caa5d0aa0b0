package com.garroto.hippo.comment.utils;

import android.text.TextUtils;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.media.IMediaProvider;
import com.garroto.hippo.media.ImageInfo;
import com.garroto.hippo.media.UploadCallback;
import com.garroto.hippo.uikit.uploader.HMImageUpProgressLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads the review's pictures through the media module, one upload per local file, and keeps
 * each file's state (uploading with its progress, done with its remote address, failed) and the
 * listener told about it. Attaching a listener to a file that is neither uploading nor done
 * uploads it (again).
 */
public class ImageUploadManager {

    public enum UploadStatus {
        UPLOADING, SUCCESS, FAILED
    }

    public interface UploadListener {
        void onUploadError(String url, String errorMsg);

        void onUploadProgress(String url, int progress);
    }

    private static final ImageUploadManager INSTANCE = new ImageUploadManager();

    private final Map<String, UploadStatus> statuses = new HashMap<>();
    private final Map<String, Integer> progresses = new HashMap<>();
    private final Map<String, String> remoteUrls = new HashMap<>();
    private final Map<String, UploadListener> listeners = new HashMap<>();

    public static ImageUploadManager getInstance() {
        return INSTANCE;
    }

    /** The picture as it is uploaded: the picked file itself. */
    public ImageInfo prepareImage(ImageInfo image) {
        return image;
    }

    public void upload(ImageInfo image, UploadListener listener) {
        if (image == null || TextUtils.isEmpty(image.picPath)) {
            return;
        }
        listeners.put(image.picPath, listener);
        start(image.picPath);
    }

    /** Tells the listener about the file from now on; a file not uploading nor uploaded is uploaded. */
    public void attachListener(String url, UploadListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        listeners.put(url, listener);
        UploadStatus status = statuses.get(url);
        if (status != UploadStatus.UPLOADING && status != UploadStatus.SUCCESS) {
            start(url);
        }
    }

    private void start(final String url) {
        statuses.put(url, UploadStatus.UPLOADING);
        progresses.put(url, 0);
        IMediaProvider provider = ServiceLocator.getInstance().get(IMediaProvider.class);
        if (provider == null) {
            fail(url, "no media module");
            return;
        }
        provider.upload(url, new UploadCallback() {
            @Override
            public void onSuccess(String localUrl, String remoteUrl) {
                if (statuses.get(url) != UploadStatus.UPLOADING) {
                    return;
                }
                statuses.put(url, UploadStatus.SUCCESS);
                progresses.put(url, 100);
                remoteUrls.put(url, remoteUrl);
                UploadListener listener = listeners.get(url);
                if (listener != null) {
                    listener.onUploadProgress(url, 100);
                }
            }

            @Override
            public void onProgress(int progress) {
                if (statuses.get(url) != UploadStatus.UPLOADING) {
                    return;
                }
                progresses.put(url, progress);
                UploadListener listener = listeners.get(url);
                if (listener != null) {
                    listener.onUploadProgress(url, progress);
                }
            }

            @Override
            public void onFailure() {
                if (statuses.get(url) == UploadStatus.UPLOADING) {
                    fail(url, "upload failed");
                }
            }
        });
    }

    private void fail(String url, String message) {
        statuses.put(url, UploadStatus.FAILED);
        UploadListener listener = listeners.get(url);
        if (listener != null) {
            listener.onUploadError(url, message);
        }
    }

    public UploadStatus getStatus(String url) {
        return statuses.get(url);
    }

    /** The uploaded address of a local file, null until its upload is done. */
    public String getRemoteUrl(String url) {
        return statuses.get(url) == UploadStatus.SUCCESS ? remoteUrls.get(url) : null;
    }

    public void remove(String url) {
        statuses.remove(url);
        progresses.remove(url);
        remoteUrls.remove(url);
        listeners.remove(url);
    }

    public void clear() {
        statuses.clear();
        progresses.clear();
        remoteUrls.clear();
        listeners.clear();
    }

    /** The pictures as the upload row shows them: each with its progress, or failed. */
    public static List<HMImageUpProgressLayout.ImageItem> toImageList(List<String> urls) {
        List<HMImageUpProgressLayout.ImageItem> items = new ArrayList<>();
        if (urls == null) {
            return items;
        }
        for (String url : urls) {
            UploadStatus status = INSTANCE.statuses.get(url);
            Integer progress = INSTANCE.progresses.get(url);
            items.add(new HMImageUpProgressLayout.ImageItem(url,
                    status == UploadStatus.SUCCESS ? 100 : progress == null ? 0 : progress,
                    status == UploadStatus.FAILED));
        }
        return items;
    }
}
