/*
 * Manages one reusable banner video view. The first obtainVideoViewWithStyle call builds it
 * lazily, and later calls move it into the requested container and switch its source only when the
 * URL or cover changed. Player state changes become PlaybackCallback events, and a
 * background-pause helper is bound to the same view. The Context is held weakly. release tears
 * everything down and clears the callback, so the next obtain call builds a fresh view.
 */
package hema.location;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.garroto.hippo.detail.minidetail.widget.XDetailVideoContainer;
import com.garroto.hippo.detail.util.VideoBackgroundPauseHelper;
import com.garroto.hippo.detailmodel.mtop.model.detail.DetailToImmerseItemInfo;
import com.garroto.hippo.media.video.HMVideoConfig;
import com.garroto.hippo.media.video.HMVideoView;
import com.garroto.hippo.media.video.PlayState;
import com.garroto.hippo.media.video.VideoButton;
import com.garroto.hippo.media.video.VideoCallback;

import java.lang.ref.WeakReference;

/**
 * 商品主图视频播放控制器
 * 负责视频播放、布局管理和生命周期绑定
 */
public class VideoBannerController {

    /**
     * initVideoView falls back to the container's context when this reference has been cleared.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Shared by every obtain call until release sets it back to null.
     */
    private HMVideoView videoView;
    private VideoBackgroundPauseHelper pauseHelper;

    /**
     * Read at each state change, so it can be set before or after the view exists.
     */
    private PlaybackCallback callback;

    public interface PlaybackCallback {
        void onCompleted();
        void onError();
        void onPauseChanged(boolean isPaused);
    }

    public VideoBannerController(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * The view is a square of screen width and starts muted and non-looping, showing its cover,
     * with the play button hidden once stopped.
     */
    private void initVideoView(Context context, String coverImgUrl, HMVideoConfig.Style style, DetailDataHolder.DetailInfo data) {
        videoView = new HMVideoView(context);
        videoView.setTrackTag("detail_banner");
        videoView.setViewSize(DensityUtils.getScreenWidth(), DensityUtils.getScreenWidth());
        HMVideoConfig videoInitParams = new HMVideoConfig()
                .setMode(HMVideoConfig.Mode.NORMAL)
                .setStyle(style)
                .setShowClose(false)
                .setShowMute(true)
                .setShowToggleScreen(false)
                .setBlurBackground(true)
                .setShowBottomProgress(true)
                .setHidePlayButtonWhenStop(true)
                .setEnableRecycle(true)
                .setMute(true)
                .setCoverImg(coverImgUrl)
                .setShowCover(true)
                .setLoop(false);
        videoView.init(videoInitParams, new VideoCallback() {
            @Override
            public void onPlayStateChanged(PlayState playState) {
                if (callback != null) {
                    // A normal completion fires both onCompleted and onPauseChanged(true); a loop
                    // completion fires only onCompleted.
                    if (PlayState.STATE_PLAYBACK_COMPLETED.equals(playState) || PlayState.STATE_PLAYBACK_LOOP_COMPLETED.equals(playState)) {
                        callback.onCompleted();
                    }
                    if (PlayState.STATE_ERROR.equals(playState)) {
                        callback.onError();
                    }
                    if (PlayState.STATE_PAUSED.equals(playState) || PlayState.STATE_PLAYBACK_COMPLETED.equals(playState)) {
                        callback.onPauseChanged(true);
                    } else if (PlayState.STATE_PLAYING.equals(playState)) {
                        callback.onPauseChanged(false);
                    }
                }
            }

            @Override
            public void onButtonClick(final VideoButton videoButton) {
                if (videoView == null) {
                    return;
                }
                // Outside full screen, a click schedules a controller refresh on a 1 ms delay
                // instead of running it inline.
                if (VideoButton.CLICK.equals(videoButton) && !videoView.isFullScreen()) {
                    TaskExecutor.postTaskDelayed(new NamedTask("onButtonClick") {
                        @Override
                        public void run() {
                            videoView.getController().refresh();
                        }
                    }, 1L);
                }
            }
        });

        videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (videoView == null) {
                    return;
                }
                // Waits until both the view and its parent have a measured width, then copies the
                // parent's measured size into the layout params and unregisters, so the sizing
                // runs once.
                if (videoView.getMeasuredWidth() > 0) {
                    View parent = (View) videoView.getParent();
                    if (parent != null && parent.getMeasuredWidth() > 0) {
                        videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
                        lp.width = parent.getMeasuredWidth();
                        lp.height = parent.getMeasuredHeight();
                    }
                }
            }
        });

        Context pauseContext = contextRef.get();
        if (pauseContext == null) {
            pauseContext = context;
        }
        // The provider returns the field's current value, so it follows whatever view the
        // controller holds at call time.
        pauseHelper = new VideoBackgroundPauseHelper(pauseContext, new VideoBackgroundPauseHelper.VideoProvider() {

            @Override
            public HMVideoView getVideoView() {
                return videoView;
            }
        });
    }

    /**
     * The style only takes effect when this call creates the view.
     */
    public HMVideoView obtainVideoView(XDetailVideoContainer videoContainer,
                                       String videoUrl,
                                       String coverImgUrl,
                                       DetailDataHolder.DetailInfo data) {
        return obtainVideoViewWithStyle(videoContainer, videoUrl, coverImgUrl, data, HMVideoConfig.Style.NONE);
    }

    public HMVideoView obtainVideoViewWithStyle(XDetailVideoContainer videoContainer,
                                                String videoUrl,
                                                String coverImgUrl,
                                                DetailDataHolder.DetailInfo data,
                                                HMVideoConfig.Style style) {
        if (videoView == null) {
            initVideoView(videoContainer.getContext(), coverImgUrl, style, data);
        }
        // A view in another XDetailVideoContainer is detached from it, and the target is emptied
        // before adding, so the single view sits in one container.
        if (videoView.getParent() != videoContainer && videoContainer != null) {
            if (videoView.getParent() instanceof XDetailVideoContainer) {
                ((XDetailVideoContainer) videoView.getParent()).removeVideoView();
            }
            videoContainer.removeVideoView();
            videoContainer.addVideoView(videoView);
        }

        // The source switches only when both URLs are non-empty and one differs from the current
        // one; an empty URL keeps the old source.
        if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(coverImgUrl) && (!videoUrl.equals(videoView.getVideoPath()) || !coverImgUrl.equals(videoView.getCoverImg()))) {
            videoView.switchPath(videoUrl, coverImgUrl);
        }

        return videoView;
    }

    /**
     * Snapshot of the video path and current playback position, with the other fields zero, empty
     * or null; null when no view exists.
     */
    public DetailToImmerseItemInfo getImmerseItemInfo() {
        if (videoView != null) {
            return new DetailToImmerseItemInfo(
                    0,
                    videoView.getVideoPath(),
                    "",
                    0L,
                    videoView.getCurrentPosition(),
                    null,
                    null
            );
        }
        return null;
    }

    public void release() {
        // The view leaves its container before being destroyed; its parent is cast to
        // XDetailVideoContainer.
        if (videoView != null && videoView.getParent() != null) {
            ((XDetailVideoContainer) videoView.getParent()).removeVideoView();
        }
        if (videoView != null) {
            videoView.destroy();
            videoView = null;
        }
        // Nulling the helper lets a later obtain call create a new one together with the new view.
        if (pauseHelper != null) {
            pauseHelper.detach();
            pauseHelper = null;
        }
        callback = null;
    }

    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }
}
