/*
 * Stacks a full-size cover image over an optional video view inside a FrameLayout and drives
 * playback for a mini detail banner. The constructor makes the cover the only child. addVideoView
 * inserts the video at index 0, so with both present the video is drawn beneath the cover and the
 * child count is 2. getHMVideoView and removeVideoView work from that count. playVideo gets the
 * video from a MiniDetailVideoManager, applies the mute setting and starts playback only on Wi-Fi;
 * hideCover fades the cover out, and showCover and pauseVideoIfExit bring it back. Every method
 * first checks the static $ipChange field, and when it holds an IpChange it hands its arguments to
 * ipc$dispatch instead of running its own body.
 */
package com.garroto.hippo.detail.minidetail.widget.banner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ali.user.mobile.utils.NetworkUtil;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.media.video.HMVideoView;

import hema.location.AppContextHolder;
import hema.location.TaskExecutor;
import hema.location.NamedTask;
import hema.location.MiniDetailVideoManager;
import hema.location.MuteConfig;

public class MiniDetailVideoContainer extends FrameLayout {
    public static transient volatile IpChange $ipChange;
    /**
     * Holds the last fade started by hideCover so that onDetachedFromWindow can cancel it; it
     * stays null until hideCover first runs.
     */
    private ViewPropertyAnimator animator;
    private TUrlImageView coverImageView;
    /**
     * Set by addVideoView and returned by getVideoView. removeVideoView does not clear it, while
     * getHMVideoView reads the actual child at index 0 instead.
     */
    private HMVideoView hmVideoView;

    public MiniDetailVideoContainer(@NonNull Context context) {
        this(context, null);
    }

    public MiniDetailVideoContainer(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MiniDetailVideoContainer(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // The cover is added first and fills the container; it stays in the hierarchy for the life
        // of the view and is only shown, faded or hidden.
        this.coverImageView = new TUrlImageView(context);
        this.coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.coverImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(this.coverImageView);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeVideoView() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("388fe023", new Object[]{this});
        } else if (getChildCount() > 1) {
            removeViewAt(0);
        }
    }

    public void addVideoView(HMVideoView hMVideoView) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("38a221e", new Object[]{this, hMVideoView});
            return;
        }
        this.hmVideoView = hMVideoView;
        // The video is inserted only when the cover is the sole child. A second call while a video
        // is attached updates hmVideoView but adds nothing, so the field can then differ from the
        // attached child.
        if (getChildCount() == 1) {
            addView(hMVideoView, 0);
        }
    }

    public HMVideoView getVideoView() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (HMVideoView) ipChange.ipc$dispatch("6d01655d", new Object[]{this}) : this.hmVideoView;
    }

    public void loadCoverImage(String coverUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3bb7487b", new Object[]{this, coverUrl});
        } else {
            this.coverImageView.setImageUrl(coverUrl);
        }
    }

    public void hideCover() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("84c7319c", new Object[]{this});
        } else {
            // Fades the cover from its current alpha to 0 over 200 ms and keeps the animator for
            // cancellation on detach.
            this.animator = this.coverImageView.animate().alpha(0.0f).setDuration(200L).setListener(new AnimatorListenerAdapter() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onAnimationEnd(Animator animator) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange) {
                        ipChange2.ipc$dispatch("8024e25a", new Object[]{this, animator});
                    } else {
                        // The cover gives up its layout space only after the fade has finished.
                        MiniDetailVideoContainer.this.coverImageView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public void showCover() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4fb47641", new Object[]{this});
            return;
        }
        // Alpha is reset because hideCover leaves it at 0, and setting visibility alone would show
        // a fully transparent cover.
        this.coverImageView.setAlpha(1.0f);
        this.coverImageView.setVisibility(View.VISIBLE);
    }

    public void pauseVideoIfExit() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2e777ce7", new Object[]{this});
            return;
        }
        // The cover is restored before the pause, so the paused video sits under it.
        showCover();
        HMVideoView hMVideoView = getHMVideoView();
        if (hMVideoView != null) {
            hMVideoView.pause();
        }
    }

    /**
     * Returns true only when this call starts playback. It returns false when the manager is null,
     * when no video comes back, off Wi-Fi, or when the video is already playing.
     * detailBannerForMini is used without a null check once a video is returned.
     */
    public boolean playVideo(MiniDetailVideoManager miniDetailVideoManager, String videoPath, String coverImg, DetailBannerForMini detailBannerForMini) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("edd390d7", new Object[]{this, miniDetailVideoManager, videoPath, coverImg, detailBannerForMini})).booleanValue();
        }
        if (miniDetailVideoManager == null) {
            return false;
        }
        final HMVideoView playVideo = miniDetailVideoManager.playVideo(this, videoPath, coverImg);
        if (playVideo == null) {
            return false;
        }
        if (playVideo != null) {
            // The mute state comes from MuteConfig, and the banner is told the state that the view
            // reports after setting it.
            playVideo.setMuted(MuteConfig.isMute());
            detailBannerForMini.setIsMuted(playVideo.isMuted());
        }
        // Off Wi-Fi the video is not started; only its controller is refreshed.
        if (!"wifi".equals(NetworkUtil.getNetworkType(AppContextHolder.getContext()))) {
            // The refresh is posted to TaskExecutor rather than run inline, and the method returns
            // false without waiting for it.
            TaskExecutor.postTaskImmediate(new NamedTask("playVideo") {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange) {
                        ipChange2.ipc$dispatch("5c510192", new Object[]{this});
                    } else {
                        playVideo.getController().refresh();
                    }
                }
            });
            return false;
        }
        // This runs before the isPlaying check, so the pause indicator is turned off even when the
        // video was already playing.
        detailBannerForMini.showPause(false);
        if (playVideo.isPlaying()) {
            return false;
        }
        playVideo.start();
        return true;
    }

    public void clickPlay() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("722f7763", new Object[]{this});
            return;
        }
        HMVideoView hMVideoView = getHMVideoView();
        if (hMVideoView != null) {
            hMVideoView.getController().clickPlay();
        }
    }

    public HMVideoView getHMVideoView() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (HMVideoView) ipChange.ipc$dispatch("faa69de2", new Object[]{this});
        }
        // Expects exactly the cover plus one video. Any other child count yields null, as does a
        // child at index 0 that is not an HMVideoView.
        if (getChildCount() != 2) {
            return null;
        }
        View childAt = getChildAt(0);
        if (!(childAt instanceof HMVideoView)) {
            return null;
        }
        return (HMVideoView) childAt;
    }

    @Override
    public void onDetachedFromWindow() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3896b092", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        ViewPropertyAnimator viewPropertyAnimator = this.animator;
        if (viewPropertyAnimator != null) {
            // Cancels the last fade that hideCover started, if there was one.
            viewPropertyAnimator.cancel();
        }
    }
}
