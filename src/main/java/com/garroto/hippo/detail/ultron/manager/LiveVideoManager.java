/*
 * Plays a muted, looping live stream or recorded cut in a small floating window over the detail
 * page, and opens a jump URL when the window is tapped. bindLiveVideo picks playPath and jumpUrl
 * from a BannerModule.LiveVideo, builds a new HMVideoView, configures it and hands it to the
 * FloatLiveManager that the constructor created. The videoView field, set by the latest bind, is
 * read by the draw listener, the float callbacks, the background pause helper and restartPlayback,
 * so they all act on the same player. The host is held only through a WeakReference, and
 * detachPauseHelper drops the helper for good. When the static $ipChange dispatcher is set, the
 * methods that check it forward their arguments to it and skip their own bodies.
 */
package com.garroto.hippo.detail.ultron.manager;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.ultron.view.floatview.FloatLiveManager;
import com.garroto.hippo.detail.util.VideoBackgroundPauseHelper;
import com.garroto.hippo.detailmodel.module.BannerModule;
import com.garroto.hippo.media.util.VideoViewUtils;
import com.garroto.hippo.media.util.ViewRects;
import com.garroto.hippo.media.video.HMVideoConfig;
import com.garroto.hippo.media.video.HMVideoView;
import com.garroto.hippo.media.video.PlayState;
import com.garroto.hippo.media.video.VideoButton;
import com.garroto.hippo.media.video.VideoCallback;
import com.garroto.hippo.nav.NavBuilder;

import hema.location.ActivityStack;
import hema.location.DensityUtils;

import java.lang.ref.WeakReference;

public class LiveVideoManager {
    /**
     * Optional dispatcher. When it is non-null, each method that tests it passes a key string and
     * its arguments to ipc$dispatch and returns that result instead of running the local code.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * The current player, replaced on every successful bind. It is null until the first one, which
     * is why the draw listener and the float callbacks test it before use.
     */
    private HMVideoView videoView;
    private WeakReference<UltronContext> hostRef;
    /**
     * The address the player loads. It is set together with jumpUrl, and only from a source whose
     * two URLs are both non-empty.
     */
    private String playPath;
    /**
     * The page opened by a tap on the float. While it is empty the click handler does nothing.
     */
    private String jumpUrl;
    private BannerModule.LiveVideo liveVideo;
    /**
     * Created once in the constructor and reused across binds. Every failed bind hides it.
     */
    private final FloatLiveManager floatManager;
    /**
     * Pauses the player while the app is in the background. It becomes null after
     * detachPauseHelper, and the dismiss callback and bind test for that.
     */
    private VideoBackgroundPauseHelper pauseHelper;
    /**
     * Registered on the player's view tree only while the player is attached. It runs on every
     * frame drawn, and the rect comparison keeps it from issuing pause or start each frame.
     */
    public ViewTreeObserver.OnDrawListener drawListener = new ViewTreeObserver.OnDrawListener() {
        public static transient volatile IpChange $ipChange;
        // The on-screen rect seen on the previous draw. It is null before the first draw, so the
        // first frame always goes through the visibility check.
        private Rect lastRect;

        @Override // android.view.ViewTreeObserver.OnDrawListener
        public void onDraw() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("73be92ca", new Object[]{this});
            } else if (LiveVideoManager.getVideoView(LiveVideoManager.this) != null) {
                Rect view2Rects = ViewRects.getRectOnScreen(LiveVideoManager.getVideoView(LiveVideoManager.this));
                Rect rect = this.lastRect;
                // Only react when the on-screen position changed: pause once scrolled out, resume when back in view.
                if (rect == null || !rect.equals(view2Rects)) {
                    // Out of view means wholly left (right <= 0), wholly right (left >= screen
                    // width) or wholly above (bottom <= 0). Example: on a 1080 px screen, a rect
                    // spanning 1100 to 1340 pauses, while one spanning 900 to 1140 is partly
                    // visible and starts.
                    if (view2Rects.right <= 0 || view2Rects.left >= DensityUtils.getScreenWidth() || view2Rects.bottom <= 0) {
                        if (LiveVideoManager.getVideoView(LiveVideoManager.this).isPlaying()) {
                            LiveVideoManager.getVideoView(LiveVideoManager.this).pause();
                        }
                    } else if (!LiveVideoManager.getVideoView(LiveVideoManager.this).isPlaying()) {
                        LiveVideoManager.getVideoView(LiveVideoManager.this).start();
                    }
                }
                // Stored even when unchanged, so the next frame compares against the latest
                // position.
                this.lastRect = view2Rects;
            }
        }
    };

    /**
     * Static read accessors let the anonymous listeners and callbacks reach the private fields.
     * Each one returns the field unless a dispatcher is installed.
     */
    public static WeakReference getHostRef(LiveVideoManager liveVideoManager) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? liveVideoManager.hostRef : (WeakReference) ipChange.ipc$dispatch("ed33b188", new Object[]{liveVideoManager});
    }

    public static BannerModule.LiveVideo getLiveVideo(LiveVideoManager liveVideoManager) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? liveVideoManager.liveVideo : (BannerModule.LiveVideo) ipChange.ipc$dispatch("ab6803e0", new Object[]{liveVideoManager});
    }

    public static String getJumpUrl(LiveVideoManager liveVideoManager) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? liveVideoManager.jumpUrl : (String) ipChange.ipc$dispatch("b6787064", new Object[]{liveVideoManager});
    }

    public static FloatLiveManager getFloatManager(LiveVideoManager liveVideoManager) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? liveVideoManager.floatManager : (FloatLiveManager) ipChange.ipc$dispatch("78eda14d", new Object[]{liveVideoManager});
    }

    public static HMVideoView getVideoView(LiveVideoManager liveVideoManager) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? liveVideoManager.videoView : (HMVideoView) ipChange.ipc$dispatch("27279210", new Object[]{liveVideoManager});
    }

    public static VideoBackgroundPauseHelper getPauseHelper(LiveVideoManager liveVideoManager) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? liveVideoManager.pauseHelper : (VideoBackgroundPauseHelper) ipChange.ipc$dispatch("bcfc7e81", new Object[]{liveVideoManager});
    }

    /**
     * Sizes the float with 45 dp top and bottom margins, 15 dp side margins and an 80 dp width,
     * each converted to pixels for the current density. It then wires the callbacks and the pause
     * helper. No player exists yet, so both read videoView later through getVideoView.
     */
    public LiveVideoManager(UltronContext host) {
        this.hostRef = new WeakReference<>(host);
        this.floatManager = new FloatLiveManager(host.getContext());
        this.floatManager.setTopMargin(DensityUtils.dp2px(45.0f));
        this.floatManager.setLeftMargin(DensityUtils.dp2px(15.0f));
        this.floatManager.setRightMargin(DensityUtils.dp2px(15.0f));
        this.floatManager.setBottomMargin(DensityUtils.dp2px(45.0f));
        this.floatManager.setFloatWidth(DensityUtils.dp2px(80.0f));
        this.floatManager.setCallback(new FloatLiveManager.FloatCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onFloatClick(View view) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("9501e36a", new Object[]{this, view});
                } else if (LiveVideoManager.getHostRef(LiveVideoManager.this) == null || LiveVideoManager.getHostRef(LiveVideoManager.this).get() == null || LiveVideoManager.getLiveVideo(LiveVideoManager.this) == null || TextUtils.isEmpty(LiveVideoManager.getJumpUrl(LiveVideoManager.this))) {
                } else {
                    NavBuilder.from(ActivityStack.getTopActivity()).openString(LiveVideoManager.getJumpUrl(LiveVideoManager.this));
                    ((UltronContext) LiveVideoManager.getHostRef(LiveVideoManager.this).get()).getTracker().trackLiveClick(String.valueOf(((UltronContext) LiveVideoManager.getHostRef(LiveVideoManager.this).get()).getDataModel().getItemInfo().itemId), 0);
                }
            }

            @Override
            public void onFloatClose(View view) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("91037249", new Object[]{this, view});
                    return;
                }
                // Stops the float from showing again until the next bind re-enables it, and
                // records code 1 so a close can be told apart from an open tap.
                LiveVideoManager.getFloatManager(LiveVideoManager.this).setShowEnabled(false);
                ((UltronContext) LiveVideoManager.getHostRef(LiveVideoManager.this).get()).getTracker().trackLiveClick(String.valueOf(((UltronContext) LiveVideoManager.getHostRef(LiveVideoManager.this).get()).getDataModel().getItemInfo().itemId), 1);
            }

            @Override
            public void onFloatDismiss(View view) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("8d050128", new Object[]{this, view});
                    return;
                }
                // Pauses before destroying, so output stops before the player is released. The
                // helper is then reset, as at the start of every bind.
                if (LiveVideoManager.getVideoView(LiveVideoManager.this) != null) {
                    LiveVideoManager.getVideoView(LiveVideoManager.this).pause();
                    LiveVideoManager.getVideoView(LiveVideoManager.this).destroy();
                }
                if (LiveVideoManager.getPauseHelper(LiveVideoManager.this) != null) {
                    LiveVideoManager.getPauseHelper(LiveVideoManager.this).reset();
                }
            }
        });
        // The provider hands the helper whatever videoView holds at call time, so the helper
        // follows the player created by the latest bind rather than a fixed one.
        this.pauseHelper = new VideoBackgroundPauseHelper(host.getContext(), new VideoBackgroundPauseHelper.VideoProvider() {
            public static transient volatile IpChange $ipChange;

            @Override // com.garroto.hippo.detail.util.VideoBackgroundPauseHelper.VideoProvider
            public HMVideoView getVideoView() {
                IpChange ipChange = $ipChange;
                return (ipChange == null || !(ipChange instanceof IpChange)) ? LiveVideoManager.getVideoView(LiveVideoManager.this) : (HMVideoView) ipChange.ipc$dispatch("6d01655d", new Object[]{this});
            }
        });
    }

    /**
     * Hides the float and keeps the earlier fields when the host is gone, the argument is null, or
     * neither source has both a jump URL and a play URL. Otherwise it records the choice, builds
     * and shows a new player, and logs two exposures.
     */
    public void bindLiveVideo(BannerModule.LiveVideo liveVideo) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("e03a9d0d", new Object[]{this, liveVideo});
            return;
        }
        WeakReference<UltronContext> weakReference = this.hostRef;
        if (weakReference == null || weakReference.get() == null || liveVideo == null) {
            this.floatManager.hide();
            return;
        }
        // When both sources are null, the bind exits here. A single null source is still handled
        // by the null tests in the branches below.
        if (liveVideo.liveVideo == null && liveVideo.liveCut == null) {
            this.floatManager.hide();
            return;
        }
        // Prefer the recorded cut; fall back to the live stream.
        if (liveVideo.liveCut != null && !TextUtils.isEmpty(liveVideo.liveCut.url) && !TextUtils.isEmpty(liveVideo.liveCut.fileUrl)) {
            // Example: a cut with both url and fileUrl wins even if liveVideo is complete too. A
            // cut that lacks fileUrl falls through to the live-stream test.
            this.playPath = liveVideo.liveCut.fileUrl;
            this.jumpUrl = liveVideo.liveCut.url;
        } else if (liveVideo.liveVideo != null && !TextUtils.isEmpty(liveVideo.liveVideo.url) && !TextUtils.isEmpty(liveVideo.liveVideo.liveUrl)) {
            this.playPath = liveVideo.liveVideo.liveUrl;
            this.jumpUrl = liveVideo.liveVideo.url;
        } else {
            this.floatManager.hide();
            return;
        }
        // Assigned only after a source has been chosen, so a failed bind leaves the click handler
        // working on the previous data.
        this.liveVideo = liveVideo;
        this.videoView = new HMVideoView(this.hostRef.get().getContext());
        VideoBackgroundPauseHelper videoBackgroundPauseHelper = this.pauseHelper;
        if (videoBackgroundPauseHelper != null) {
            videoBackgroundPauseHelper.reset();
        }
        // The player fills the float container.
        this.videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Preparation and init both happen before switchPath, so the path is loaded into a player
        // that already has its autostart, loop and mute settings.
        VideoViewUtils.prepare(this.videoView);
        configureVideoView();
        // Ties the draw listener to window attachment. It is added on attach and removed on
        // detach, so frames drawn after the player leaves the window no longer reach it.
        this.videoView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public static transient volatile IpChange $ipChange;

            @Override // android.view.View.OnAttachStateChangeListener
            public void onViewAttachedToWindow(View view) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                    ipChange2.ipc$dispatch("3d337638", new Object[]{this, view});
                    return;
                }
                // Removing before adding keeps a single registration when the view is attached
                // more than once.
                LiveVideoManager.getVideoView(LiveVideoManager.this).getViewTreeObserver().removeOnDrawListener(LiveVideoManager.this.drawListener);
                LiveVideoManager.getVideoView(LiveVideoManager.this).getViewTreeObserver().addOnDrawListener(LiveVideoManager.this.drawListener);
            }

            @Override // android.view.View.OnAttachStateChangeListener
            public void onViewDetachedFromWindow(View view) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                    ipChange2.ipc$dispatch("7f64d55b", new Object[]{this, view});
                } else {
                    LiveVideoManager.getVideoView(LiveVideoManager.this).getViewTreeObserver().removeOnDrawListener(LiveVideoManager.this.drawListener);
                }
            }
        });
        this.videoView.switchPath(this.playPath, null);
        // Re-enables showing in case an earlier close tap turned it off.
        this.floatManager.setShowEnabled(true);
        this.floatManager.show(this.videoView, liveVideo.bar);
        // Two exposures are logged, with codes 0 and 1, the same codes that the click and close
        // events use.
        this.hostRef.get().getTracker().trackLiveExposure(String.valueOf(this.hostRef.get().getDataModel().getItemInfo().itemId), 0);
        this.hostRef.get().getTracker().trackLiveExposure(String.valueOf(this.hostRef.get().getDataModel().getItemInfo().itemId), 1);
    }

    private void configureVideoView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
            return;
        }
        // Sets up muted, auto-starting, looping live playback with center crop. It turns off the
        // cover, the loading view, the control style, the bottom progress bar and the Wi-Fi check.
        HMVideoConfig hMVideoConfig = new HMVideoConfig().setScenario(HMVideoConfig.Scenario.Live).setAutoStart(true).setLoop(true).setCoverScaleType(ImageView.ScaleType.CENTER_CROP).setCoverPlaceHolder(R.color.black).setShowCover(false).setMute(true).setScaleMode(HMVideoConfig.Scale.CENTER_CROP).setLoadingView(false).setStyle(HMVideoConfig.Style.NONE).setEnableRecycle(true).setCheckWifi(false).setShowBottomProgress(false);
        this.videoView.init(hMVideoConfig, new VideoCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onPlayStateChanged(PlayState playState) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                    ipChange2.ipc$dispatch("b9442a7e", new Object[]{this, playState});
                } else if (playState != PlayState.STATE_ERROR) {
                } else {
                    if (LiveVideoManager.getVideoView(LiveVideoManager.this) != null) {
                        LiveVideoManager.getVideoView(LiveVideoManager.this).destroy();
                    }
                    LiveVideoManager.getFloatManager(LiveVideoManager.this).hide();
                }
            }

            @Override
            public void onButtonClick(VideoButton videoButton) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                    return;
                }
                ipChange2.ipc$dispatch("6a9ac9ee", new Object[]{this, videoButton});
            }
        });
    }

    /**
     * Rewinds, reloads the current path and starts again. It does nothing while there is no player
     * or the play path is empty.
     */
    public void restartPlayback() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }
        HMVideoView hMVideoView = this.videoView;
        if (hMVideoView == null || TextUtils.isEmpty(this.playPath)) {
            return;
        }
        this.videoView.seekTo(0);
        this.videoView.switchPath(this.playPath, null);
        this.videoView.start();
    }

    /**
     * Detaches the helper and clears the field. After this, calls here return early, the dismiss
     * callback skips the reset, and later binds do not create a new helper.
     */
    public void detachPauseHelper() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }
        VideoBackgroundPauseHelper videoBackgroundPauseHelper = this.pauseHelper;
        if (videoBackgroundPauseHelper == null) {
            return;
        }
        videoBackgroundPauseHelper.detach();
        this.pauseHelper = null;
    }
}
