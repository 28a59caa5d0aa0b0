package com.garroto.hippo.detailmodel.module;

import com.alibaba.fastjson.JSONObject;

/**
 * The detail answer's banner module: its pictures and video, the live stream (or a cut of it) and the talent's
 * video explanation that float over the page, and the comment doodle shown on the banner.
 */
public class BannerModule {
    /** The item's pictures, after its video. */
    public java.util.List<com.garroto.hippo.detailmodel.mtop.model.detail.DetailImageBannerInfo> imageInfoList = new java.util.ArrayList<>();
    public String videoUrl;
    public LiveVideo liveVideo;
    public VideoExplanation videoExplanation;
    public JSONObject commentDoodle;

    /** The item's live stream, or a recorded cut of it; bar is the float's caption. */
    public static class LiveVideo {
        public LiveInfo liveVideo;
        public LiveCut liveCut;
        public String bar;
    }

    /** A live stream: the room's page and the stream's address. */
    public static class LiveInfo {
        public String url;
        public String liveUrl;
    }

    /** A recorded cut of a stream: its page and the video file. */
    public static class LiveCut {
        public String url;
        public String fileUrl;
    }

    /** A talent's video about the item, with a lower-resolution copy for the float. */
    public static class VideoExplanation {
        public String videoUrl;
        public String lowResolutionVideoUrl;
        public String coverUrl;
    }
}
