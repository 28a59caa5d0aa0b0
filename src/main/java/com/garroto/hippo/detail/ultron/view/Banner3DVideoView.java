/*
 * Wraps one HMVideoView that fills the frame. show starts the given link playing at once with
 * autostart. release frees the player and also takes this view off its parent, so a caller that
 * added it over the page needs no separate removal step.
 */
package com.garroto.hippo.detail.ultron.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.garroto.hippo.media.video.HMVideoConfig;
import com.garroto.hippo.media.video.HMVideoView;

/** The banner's video shown over the page: plays a video link until released. */
public class Banner3DVideoView extends FrameLayout {
    private final HMVideoView videoView;

    public Banner3DVideoView(Context context) {
        super(context);
        videoView = new HMVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void show(String videoUrl) {
        videoView.init(new HMVideoConfig().setVideoPath(videoUrl).setAutoStart(true), null);
    }

    public void release() {
        videoView.release();
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }
}
