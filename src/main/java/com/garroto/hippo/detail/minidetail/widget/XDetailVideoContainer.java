/*
 * Hosts a detail-page video banner as a width-ratio view that keeps a center-cropped cover image
 * as child 0 and at most one HMVideoView as child 1 on top of it. playVideo shows the cover, gets
 * a video view from a VideoBannerController, may restore a saved seek position, and then starts
 * playback only on wifi. Elsewhere it only asks the player's controller to refresh.
 * pauseVideoIfExit and clickPlay act on whatever video view currently sits at child index 1. When
 * $ipChange holds a dispatcher, every method hands its arguments to it and returns its result
 * instead of running its own body.
 */
package com.garroto.hippo.detail.minidetail.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ali.user.mobile.utils.NetworkUtil;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.orange.OrangeConfig;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.detail.view.WidthRatioView;
import com.garroto.hippo.media.video.HMVideoView;

import hema.location.AppContextHolder;
import hema.location.DetailDataHolder;
import hema.location.NamedTask;
import hema.location.TaskExecutor;
import hema.location.VideoBannerController;

public class XDetailVideoContainer extends WidthRatioView {
    /**
     * Class-wide dispatcher checked at the top of each method; while null, every method runs its
     * local body.
     */
    public static transient volatile IpChange $ipChange;
    private TUrlImageView coverImageView;
    private DetailDataHolder.DetailInfo intentContants;
    /**
     * Set by addVideoView even when the view is not attached, so getVideoView can differ from
     * getHMVideoView, which reads the actual child.
     */
    private HMVideoView hmVideoView;

    public XDetailVideoContainer(@NonNull Context context) {
        this(context, null);
    }

    public XDetailVideoContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XDetailVideoContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cover is added before any video view, so it stays at index 0 and a later video child
        // at index 1 draws over it.
        coverImageView = new TUrlImageView(context);
        coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(coverImageView);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeVideoView() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("388fe023", new Object[]{this});
            return;
        }
        // Only index 1 is removed, so the cover survives and a later addVideoView can attach
        // again.
        if (getChildCount() > 1) {
            removeViewAt(1);
        }
    }

    public void addVideoView(HMVideoView videoView) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("38a221e", new Object[]{this, videoView});
            return;
        }
        this.hmVideoView = videoView;
        // Attaches only while the cover is the sole child; a second call with another view updates
        // the field but leaves the first view in place.
        if (getChildCount() == 1) {
            addView(videoView);
        }
    }

    public HMVideoView getVideoView() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (HMVideoView) ipChange.ipc$dispatch("6d01655d", new Object[]{this});
        }
        return hmVideoView;
    }

    public void setIntentContants(DetailDataHolder.DetailInfo intentContants) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6a5ea563", new Object[]{this, intentContants});
            return;
        }
        this.intentContants = intentContants;
    }

    public void pauseVideoIfExit() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2e777ce7", new Object[]{this});
            return;
        }
        // Reads the attached child rather than the stored field, so nothing happens when no video
        // view is attached.
        HMVideoView hmVideoView = getHMVideoView();
        if (hmVideoView != null) {
            hmVideoView.pause();
        }
    }

    public boolean playVideo(final VideoBannerController videoController, String videoUrl, String coverUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("d2864883", new Object[]{this, videoController, videoUrl, coverUrl})).booleanValue();
        }
        // With no controller, the cover is not set and the method reports that nothing started.
        if (videoController == null) {
            return false;
        }
        coverImageView.setImageUrl(coverUrl);

        final HMVideoView videoView = videoController.obtainVideoView(this, videoUrl, coverUrl, null);

        // Restores a saved position at most once. For example, with playInfo.seek 5000 and a
        // matching URL, the method seeks to 5000 and resets seek to 0 so a repeat call won't jump
        // back.
        if (getIsVideoSync()) {
            if (intentContants != null
                    && intentContants.playInfo != null
                    && intentContants.playInfo.seek != 0
                    && !TextUtils.isEmpty(videoUrl)
                    && videoUrl.equals(intentContants.playInfo.videoUrl)) {
                videoView.seekTo(intentContants.playInfo.seek);
                intentContants.playInfo.seek = 0;
            }
        }

        String networkType = NetworkUtil.getNetworkType(AppContextHolder.getContext());
        // The network type must equal "wifi" exactly; any other value, including null, takes the
        // no-autoplay path.
        if (!"wifi".equals(networkType)) {
            TaskExecutor.postTaskImmediate(new NamedTask("playVideo") {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange taskIpChange = $ipChange;
                    if (taskIpChange instanceof IpChange) {
                        taskIpChange.ipc$dispatch("5c510192", new Object[]{this});
                        return;
                    }
                    // Refreshes the player's controls without starting playback.
                    videoView.getController().refresh();
                }
            });
            // Off wifi the result is always false, even though a refresh task was posted.
            return false;
        }

        // True only when this call actually started playback; a view that is already playing
        // yields false.
        if (!videoView.isPlaying()) {
            videoView.start();
            return true;
        }
        return false;
    }

    public void clickPlay() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("722f7763", new Object[]{this});
            return;
        }
        HMVideoView hmVideoView = getHMVideoView();
        if (hmVideoView != null) {
            hmVideoView.getController().clickPlay();
        }
    }

    public HMVideoView getHMVideoView() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (HMVideoView) ipChange.ipc$dispatch("faa69de2", new Object[]{this});
        }
        HMVideoView hmVideoView = null;
        // Anything other than exactly two children, or a non-HMVideoView at index 1, yields null.
        if (getChildCount() == 2) {
            View child = getChildAt(1);
            if (child instanceof HMVideoView) {
                hmVideoView = (HMVideoView) child;
            }
        }
        return hmVideoView;
    }

    public static boolean getIsVideoSync() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("c1efd001", new Object[0])).booleanValue();
        }
        // A missing config value counts as "true"; any other stored string turns seek syncing off.
        String isVideoSync = OrangeConfig.getInstance().getConfig("hema_android_detail", "isVideoSync", "true");
        return "true".equals(isVideoSync);
    }

    /**
     * Has no cases to match, so it always throws an InstantReloadException naming the requested
     * string, its hash code and this class.
     */
    public static Object ipc$super(XDetailVideoContainer container, String s, Object... os)
            throws InstantReloadException {
        s.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", s,
                Integer.valueOf(s.hashCode()), "com/garroto/hippo/detail/minidetail/widget/XDetailVideoContainer"));
    }
}
