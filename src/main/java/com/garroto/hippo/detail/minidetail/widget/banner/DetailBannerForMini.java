/*
 * Fills a ViewPager with a card's pictures, with a video page first when the banner module has a
 * video URL. Picture turning is a Runnable that posts itself again every TURN_DELAY while both
 * playing (set by setPlaying) and started (set by onStart and onStop) hold. The video page is
 * built when the pages adapter calls the supplier. onStart plays the video only once that page
 * exists and page 0 shows. The listener set on the shared video manager moves to the next page
 * when the video ends and passes play toggles to showPause.
 */
package com.garroto.hippo.detail.minidetail.widget.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.detail.basewidget.banner.DetailBannerV2;
import com.garroto.hippo.detailmodel.mtop.model.detail.DetailImageBannerInfo;

import java.util.ArrayList;
import java.util.List;

import hema.location.CardInfo;
import hema.location.MiniDetailVideoManager;
import hema.location.MuteConfig;

/**
 * The banner of a mini detail card: the item's video first when it has one, then its pictures.
 * While the card is on screen (onStart) the video plays and, with auto-play, the pictures turn
 * every few seconds; onStop pauses both.
 */
public class DetailBannerForMini extends ViewPager {
    /**
     * Milliseconds between picture turns: 3 seconds.
     */
    static final long TURN_DELAY = 3000L;

    private final List<String> images = new ArrayList<>();
    private String videoUrl;
    private MiniDetailVideoManager videoManager;
    private MiniDetailVideoContainer videoContainer;
    private TextView pauseView;
    private TextView muteView;
    private boolean started;
    private boolean playing;
    private boolean muted = true;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // With one page or none, the chain ends instead of posting again. With 4 pages and
            // page 3 showing, (3 + 1) % 4 = 0 turns back to the first page.
            if (playing && started && getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
                postDelayed(this, TURN_DELAY);
            }
        }
    };

    public DetailBannerForMini(Context context) {
        super(context);
    }

    public void setData(CardInfo.BannerModule module, MiniDetailVideoManager videoManager) {
        this.videoManager = videoManager;
        images.clear();
        // A null module leaves no video and no pictures, so the adapter gets an empty list and no
        // video page.
        videoUrl = module == null ? null : module.videoUrl;
        if (module != null) {
            for (DetailImageBannerInfo info : module.imageInfoList) {
                images.add(info.imageUrl);
            }
        }
        // The video page supplier is passed only when there is a URL; otherwise it is null.
        setAdapter(new DetailBannerV2.PagesAdapter(images, hasVideo() ? () -> videoPage(getContext()) : null));
    }

    private boolean hasVideo() {
        return videoUrl != null && !videoUrl.isEmpty();
    }

    private View videoPage(Context context) {
        FrameLayout page = new FrameLayout(context);
        // The field always points at the most recently built video page, which onStart, onStop and
        // the tap handlers use.
        videoContainer = new MiniDetailVideoContainer(context);
        // The cover is the first picture, or null when there are none.
        videoContainer.loadCoverImage(images.isEmpty() ? null : images.get(0));
        page.addView(videoContainer);
        pauseView = new TextView(context);
        pauseView.setId(R.id.mini_banner_play);
        pauseView.setText(R.string.mini_detail_video_play);
        pauseView.setOnClickListener(v -> {
            // A tap plays the video here even off Wi-Fi: the page's one video view moves to this card.
            listenToVideo();
            // The listener is set first, so the manager's callbacks come to this banner; then the
            // manager plays the video in this page's container.
            videoManager.playVideo(videoContainer, videoUrl, images.isEmpty() ? null : images.get(0));
            videoContainer.clickPlay();
        });
        page.addView(pauseView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        muteView = new TextView(context);
        muteView.setId(R.id.mini_banner_mute);
        muteView.setOnClickListener(v -> {
            // Flips the app-wide mute setting based on this banner's current state, applies it to
            // the video view if one exists, then updates the label.
            MuteConfig.setMute(!muted);
            if (videoContainer.getHMVideoView() != null) {
                videoContainer.getHMVideoView().setMuted(MuteConfig.isMute());
            }
            setIsMuted(MuteConfig.isMute());
        });
        page.addView(muteView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        // The label starts from the app-wide mute setting at the time the page is built.
        setIsMuted(MuteConfig.isMute());
        return page;
    }

    /** The play control over the video: shown while the video is stopped. */
    public void showPause(boolean show) {
        if (pauseView != null) {
            pauseView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setIsMuted(boolean muted) {
        this.muted = muted;
        if (muteView != null) {
            muteView.setText(muted ? R.string.mini_detail_video_muted : R.string.mini_detail_video_sound);
        }
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        // Pending turns are removed first, so repeated calls never leave two chains running.
        removeCallbacks(turn);
        if (playing && started) {
            postDelayed(turn, TURN_DELAY);
        }
    }

    public void onStart() {
        started = true;
        // Re-applies the current playing flag now that started is true, so a turn is posted if
        // playing is on.
        setPlaying(playing);
        // A non-null container means the video page was built, and page 0 is that page.
        if (videoContainer != null && getCurrentItem() == 0) {
            listenToVideo();
            videoContainer.playVideo(videoManager, videoUrl, images.isEmpty() ? null : images.get(0), this);
        }
    }

    /** The page's video view tells this banner when its video ends or stops. */
    private void listenToVideo() {
        videoManager.setListener(new MiniDetailVideoManager.VideoListener() {
            @Override
            public void onVideoCompleted() {
                // Moves from the video page to the first picture.
                setCurrentItem(1);
            }

            @Override
            public void onPlayToggle(boolean toPlay) {
                showPause(toPlay);
            }
        });
    }

    public void onStop() {
        // Clearing started also stops a turn that is already running from posting again.
        started = false;
        removeCallbacks(turn);
        if (videoContainer != null) {
            // The container is asked to pause its video with pauseVideoIfExit.
            videoContainer.pauseVideoIfExit();
        }
    }
}
