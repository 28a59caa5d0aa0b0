package com.garroto.hippo.detailmodel.mtop.model.detail;

import android.graphics.Rect;

import com.garroto.hippo.media.video.HMVideoConfig;

/**
 * A video handed from the detail page to the full-screen video page: which one, where it was
 * (position, on-screen rect) and how it played, so the next page plays on without a break.
 */
public class DetailToImmerseItemInfo {
    public int type;
    public String videoUrl;
    public String coverUrl;
    public Long contentId;
    public int seek;
    public Rect transferRect;
    public String playerToken;
    public boolean isPlaying;
    public boolean loop;
    public HMVideoConfig.Scale scaleMode;

    public DetailToImmerseItemInfo(int type, String videoUrl, String coverUrl, Long contentId, int seek,
                                   Rect transferRect, String playerToken) {
        this.type = type;
        this.videoUrl = videoUrl;
        this.coverUrl = coverUrl;
        this.contentId = contentId;
        this.seek = seek;
        this.transferRect = transferRect;
        this.playerToken = playerToken;
    }

    public void setIsPlaying(boolean playing) {
        this.isPlaying = playing;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setScaleMode(HMVideoConfig.Scale scaleMode) {
        this.scaleMode = scaleMode;
    }
}
