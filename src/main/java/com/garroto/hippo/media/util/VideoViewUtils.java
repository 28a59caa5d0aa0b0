package com.garroto.hippo.media.util;

import android.view.ViewGroup;

import com.garroto.hippo.media.video.HMVideoView;

/** Readies a video view for a new place: out of its former parent, stopped. */
public class VideoViewUtils {
    public static void prepare(HMVideoView videoView) {
        if (videoView == null) {
            return;
        }
        if (videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        videoView.pause();
    }
}
