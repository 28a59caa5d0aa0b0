package hema.location;

import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.detail.basewidget.banner.DetailBannerV2;
import com.garroto.hippo.detailmodel.module.BannerModule;

/**
 * The detail banner's video: the item's video plays on the banner's first page while the page is
 * seen and video is allowed; a video the tab bar lists (setVideoList) can be chosen by its content id.
 * videoExpanded tells whether the banner shows its video page.
 */
public class BannerVideoController implements VideoController {
    private final ViewEngine engine;
    private final View rootView;
    private final DetailBannerV2 bannerView;
    private final VideoBannerController videoController;
    public boolean videoExpanded;
    private boolean videoEnabled = true;
    private JSONArray videoList;
    private String videoUrl;
    private String coverUrl;

    public BannerVideoController(ViewEngine engine, View rootView, DetailBannerV2 bannerView, VideoBannerController videoController) {
        this.engine = engine;
        this.rootView = rootView;
        this.bannerView = bannerView;
        this.videoController = videoController;
        bannerView.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                videoExpanded = bannerView.isVideoShown();
                if (videoExpanded) {
                    play();
                } else if (bannerView.getVideoContainer() != null) {
                    bannerView.getVideoContainer().pauseVideoIfExit();
                }
            }
        });
    }

    @Override
    public void bind(BannerModule module, DetailData detailData) {
        bannerView.setData(module);
        videoUrl = module == null ? null : module.videoUrl;
        coverUrl = bannerView.getCoverUrl();
        videoExpanded = bannerView.isVideoShown();
        com.garroto.hippo.detail.ultron.UltronContext page = engine.getService(com.garroto.hippo.detail.ultron.UltronContext.class);
        if (bannerView.getVideoContainer() != null && page != null) {
            // The play position handed over from the page that opened this one.
            bannerView.getVideoContainer().setIntentContants(page.getDetailInfo());
        }
        play();
    }

    private void play() {
        if (videoEnabled && bannerView.isVideoShown() && !TextUtils.isEmpty(videoUrl)) {
            bannerView.getVideoContainer().playVideo(videoController, videoUrl, coverUrl);
        }
    }

    /** Video is allowed while the page is seen; else it pauses. */
    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
        if (videoEnabled) {
            play();
        } else if (bannerView.getVideoContainer() != null) {
            bannerView.getVideoContainer().pauseVideoIfExit();
        }
    }

    public void setVideoList(JSONArray videoList) {
        this.videoList = videoList;
    }

    /** Plays the listed video with this content id on the banner's video page. */
    public void selectVideo(String contentId, int type) {
        if (videoList == null || contentId == null) {
            return;
        }
        for (int i = 0; i < videoList.size(); i++) {
            JSONObject video = videoList.getJSONObject(i);
            if (video != null && contentId.equals(video.getString("contentId")) && !TextUtils.isEmpty(video.getString("videoUrl"))) {
                videoUrl = video.getString("videoUrl");
                bannerView.setCurrentItem(0);
                play();
                return;
            }
        }
    }

    @Override
    public void destroy() {
        videoController.release();
    }
}
