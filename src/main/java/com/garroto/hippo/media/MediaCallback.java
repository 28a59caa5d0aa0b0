package com.garroto.hippo.media;

import java.util.List;

/** What a pick gave: pictures, videos, or nothing (cancelled). */
public interface MediaCallback {

    void onImagesPicked(List<ImageInfo> images);

    void onVideosPicked(List<VideoInfo> videos);

    void onCancel();
}
