package com.garroto.hippo.media;

/** A picked video: its local file. */
public class VideoInfo {

    public String videoPath;

    public VideoInfo(String videoPath) {
        this.videoPath = videoPath;
    }
}
