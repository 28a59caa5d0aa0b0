/*
 * Manages one shared video player for mini detail banners. attachVideo creates the HMVideoView on
 * first use, moves it into the requested MiniDetailVideoContainer and switches its source when
 * needed. The callback set in initVideoView turns play states into VideoListener calls and into
 * cover changes on the current container. The listener and container are read through getters when
 * a callback fires, so later setListener or attachVideo calls take effect on an existing view.
 * release detaches and destroys the view and clears the listener, and the next attachVideo then
 * builds a new one.
 */
package hema.location;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.garroto.hippo.detail.minidetail.widget.banner.MiniDetailVideoContainer;
import com.garroto.hippo.media.video.HMVideoConfig;
import com.garroto.hippo.media.video.HMVideoView;
import com.garroto.hippo.media.video.PlayState;
import com.garroto.hippo.media.video.VideoButton;
import com.garroto.hippo.media.video.VideoCallback;

/**
 * Holds at most one HMVideoView. It is moved between containers instead of being recreated, until
 * release destroys it.
 */
public class MiniDetailVideoManager {

    private HMVideoView videoView;
    private MiniDetailVideoContainer container;
    private VideoListener listener;
    private VideoListener getListener() {
        return listener;
    }

    private MiniDetailVideoContainer getContainer() {
        return container;
    }

    /**
     * Builds the view once, so coverImg, style and the MuteConfig mute state are fixed here; a
     * later attachVideo with another style does not change an existing view. The size starts
     * square, screen width by screen width, until the layout listener below resizes it.
     */
    private void initVideoView(Context context, String coverImg, HMVideoConfig.Style style) {
        videoView = new HMVideoView(context);
        videoView.setTrackTag("detail_banner");
        videoView.setViewSize(DensityUtils.getScreenWidth(), DensityUtils.getScreenWidth());

        // config
        HMVideoConfig config = new HMVideoConfig()
                .setMode(HMVideoConfig.Mode.NORMAL)
                .setStyle(style)
                .setShowClose(false)
                .setShowMute(true)
                .setShowToggleScreen(true)
                .setBlurBackground(true)
                .setShowBottomProgress(true)
                .setHidePlayButtonWhenStop(true)
                .setEnableRecycle(true)
                .setMute(MuteConfig.isMute())
                .setCoverImg(coverImg)
                .setCoverPlaceHolder(0)
                .setShowCover(true)
                .setLoop(false);

        //video listener
        videoView.init(config, new VideoCallback() {
            @Override
            public void onPlayStateChanged(PlayState state) {
                // Both completion states notify onVideoCompleted; plain completion also reaches
                // the next chain and reports onPlayToggle(true), while loop completion does not.
                if (PlayState.STATE_PLAYBACK_COMPLETED.equals(state) || PlayState.STATE_PLAYBACK_LOOP_COMPLETED.equals(state)) {
                    if (getListener() != null) {
                        getListener().onVideoCompleted();
                    }
                }

                if (PlayState.STATE_PAUSED.equals(state) || PlayState.STATE_PLAYBACK_COMPLETED.equals(state)) {
                    //view stop or end
                    if (getListener() != null) {
                        getListener().onPlayToggle(true);
                    }
                } else if (PlayState.STATE_PLAYING.equals(state)) {
                    //view start
                    if (getListener() != null) {
                        getListener().onPlayToggle(false);
                    }
                } else if (PlayState.STATE_PREPARING.equals(state)) {
                    //view loading
                    if (getContainer() != null) {
                        getContainer().hideCover();
                    }
                } else if (PlayState.STATE_ERROR.equals(state)) {
                    //view error
                    if (getContainer() != null) {
                        // On error the cover comes back and the player is released, but the
                        // videoView field is not cleared here.
                        getContainer().showCover();
                    }
                    if (getVideoView() != null) {
                        getVideoView().release();
                    }
                }
            }

            @Override
            public void onButtonClick(VideoButton button) {
                if (getVideoView() == null) {
                    return;
                }
                // Only a plain CLICK outside full screen refreshes the controller, and the refresh
                // is posted as a 1 ms delayed task instead of running inside the click callback.
                if (VideoButton.CLICK.equals(button) && !getVideoView().isFullScreen()) {
                    TaskExecutor.postTaskDelayed(new NamedTask("onButtonClick") {
                        @Override
                        public void run() {
                            getVideoView().getController().refresh();
                        }
                    }, 1L);
                }
            }
        });
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getVideoView() == null) {
                    return;
                }
                // Waits until the view and its parent both have a measured width above zero. It
                // then removes itself, so the sizing runs once, and copies the parent's measured
                // width and height into the view's layout params.
                if (getVideoView().getMeasuredWidth() > 0) {
                    View parent = (View) getVideoView().getParent();
                    if (parent != null && parent.getMeasuredWidth() > 0) {
                        getVideoView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ViewGroup.LayoutParams layoutParams = getVideoView().getLayoutParams();
                        layoutParams.width = parent.getMeasuredWidth();
                        layoutParams.height = parent.getMeasuredHeight();
                    }
                }
            }
        });
    }

    public HMVideoView playVideo(MiniDetailVideoContainer container, String videoPath, String coverImg) {
        return attachVideo(container, videoPath, coverImg, HMVideoConfig.Style.MINI);
    }

    public HMVideoView attachVideo(MiniDetailVideoContainer container, String videoPath, String coverImg, HMVideoConfig.Style style) {
        this.container = container;
        // Creation calls container.getContext(), so the first call needs a non-null container.
        if (videoView == null) {
            initVideoView(container.getContext(), coverImg, style);
        }

        // 和 container 的绑定
        if (videoView.getParent() != container && container != null) {
            // 如果另一个parentView不为null，需要和parent解除绑定，并且重置播放进度
            if (videoView.getParent() instanceof MiniDetailVideoContainer) {
                ((MiniDetailVideoContainer) videoView.getParent()).removeVideoView();
                videoView.seekTo(0);
            }

            // Clears any video view the target container already held before adding this one.
            container.removeVideoView();
            container.addVideoView(videoView);
        }

        // 切换播放地址
        if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(coverImg) && (!videoPath.equals(videoView.getVideoPath()) || !coverImg.equals(videoView.getCoverImg()))) {
            // Switches only when both strings are non-empty and either one differs from the view's
            // current value. A new cover with the same path switches, an identical path and cover
            // do nothing, and an empty path keeps the current source.
            videoView.switchPath(videoPath, coverImg);
        }

        return videoView;
    }

    public HMVideoView getVideoView() {
        return videoView;
    }

    /**
     * Afterwards getVideoView returns null and callbacks find no listener; a later attachVideo
     * creates a new view.
     */
    public void release() {
        if (videoView != null) {
            if (videoView.getParent() != null) {
                ((MiniDetailVideoContainer) videoView.getParent()).removeVideoView();
            }
            videoView.destroy();
            videoView = null;
        }
        listener = null;
    }

    public void setListener(VideoListener listener) {
        this.listener = listener;
    }

    /**
     * onPlayToggle receives true on pause or plain completion, and false when playback starts.
     */
    public interface VideoListener {
        void onVideoCompleted();
        void onPlayToggle(boolean toPlay);
    }
}
