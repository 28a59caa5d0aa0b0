/*
 * Shows a muted, looping product explanation video in a floating window on the detail page, and
 * opens an immersive video page when the window is tapped. bindVideoExplanation fills in whichever
 * of the two video URLs is missing, builds a new HMVideoView, configures it and passes it to the
 * FloatVideoManager created in the constructor. The videoView and videoExplanation fields, set by
 * the latest bind, are read by the draw listener, the float callbacks and the background pause
 * helper. On a tap, the URL, the playback position, the view bounds and possibly the player token
 * are packed as JSON into the navigation extras, so the opened page receives the state of the
 * video. The methods that check the static $ipChange dispatcher forward to it when it is set.
 */
package com.garroto.hippo.detail.ultron.manager;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.ultron.view.floatview.FloatVideoManager;
import com.garroto.hippo.detail.util.VideoBackgroundPauseHelper;
import com.garroto.hippo.detailmodel.module.BannerModule;
import com.garroto.hippo.detailmodel.mtop.model.detail.DetailToImmerseItemInfo;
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
import java.util.ArrayList;

public class VideoExplanationManager {
    /**
     * Optional dispatcher. When it is non-null, each method that tests it hands a key string and
     * its arguments to ipc$dispatch instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * The current player, replaced on every successful bind and null before the first. The
     * listeners and callbacks below test it for that reason.
     */
    private HMVideoView videoView;
    private WeakReference<UltronContext> hostRef;
    /**
     * Data from the last successful bind. By then both URL fields are non-empty, because the bind
     * fills either one from the other.
     */
    private BannerModule.VideoExplanation videoExplanation;
    /**
     * Assigned only in the constructor. Every failed bind hides it.
     */
    private FloatVideoManager floatManager;
    /**
     * Pauses the player while the app is in the background. It becomes null after
     * detachPauseHelper.
     */
    private VideoBackgroundPauseHelper pauseHelper;
    /**
     * Registered on the player's view tree only while the player is attached. It runs on every
     * draw, and comparing with lastRect keeps pause and start from firing each frame.
     */
    public ViewTreeObserver.OnDrawListener drawListener = new ViewTreeObserver.OnDrawListener() {
        public static transient volatile IpChange $ipChange;
        // The rect seen on the previous draw. It is null before the first draw, so the first frame
        // is always checked.
        private Rect lastRect;

        @Override // android.view.ViewTreeObserver.OnDrawListener
        public void onDraw() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("73be92ca", new Object[]{this});
            } else if (VideoExplanationManager.getVideoView(VideoExplanationManager.this) != null) {
                Rect view2Rects = ViewRects.getRectOnScreen(VideoExplanationManager.getVideoView(VideoExplanationManager.this));
                Rect rect = this.lastRect;
                // Only react when the on-screen position changed: pause once scrolled out, resume when back in view.
                if (rect == null || !rect.equals(view2Rects)) {
                    // Example: on a 720 px wide screen, a rect whose right edge is 0 or whose
                    // bottom is -10 counts as out of view and pauses. A rect starting at left 700
                    // is still partly visible, so playback resumes.
                    if (view2Rects.right <= 0 || view2Rects.left >= DensityUtils.getScreenWidth() || view2Rects.bottom <= 0) {
                        if (VideoExplanationManager.getVideoView(VideoExplanationManager.this).isPlaying()) {
                            VideoExplanationManager.getVideoView(VideoExplanationManager.this).pause();
                        }
                    } else if (!VideoExplanationManager.getVideoView(VideoExplanationManager.this).isPlaying()) {
                        VideoExplanationManager.getVideoView(VideoExplanationManager.this).start();
                    }
                }
                // Updated on every draw, so the next frame compares against the newest position.
                this.lastRect = view2Rects;
            }
        }
    };

    /**
     * Static read accessors give the anonymous classes access to the private fields. Each returns
     * the field directly unless a dispatcher is installed.
     */
    public static WeakReference getHostRef(VideoExplanationManager videoExplanationManager) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? videoExplanationManager.hostRef : (WeakReference) ipChange.ipc$dispatch("7563f167", new Object[]{videoExplanationManager});
    }

    public static BannerModule.VideoExplanation getVideoExplanation(VideoExplanationManager videoExplanationManager) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? videoExplanationManager.videoExplanation : (BannerModule.VideoExplanation) ipChange.ipc$dispatch("7c22f308", new Object[]{videoExplanationManager});
    }

    public static HMVideoView getVideoView(VideoExplanationManager videoExplanationManager) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? videoExplanationManager.videoView : (HMVideoView) ipChange.ipc$dispatch("9e549993", new Object[]{videoExplanationManager});
    }

    public static FloatVideoManager getFloatManager(VideoExplanationManager videoExplanationManager) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? videoExplanationManager.floatManager : (FloatVideoManager) ipChange.ipc$dispatch("b05a04b5", new Object[]{videoExplanationManager});
    }

    public static VideoBackgroundPauseHelper getPauseHelper(VideoExplanationManager videoExplanationManager) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? videoExplanationManager.pauseHelper : (VideoBackgroundPauseHelper) ipChange.ipc$dispatch("1110075f", new Object[]{videoExplanationManager});
    }

    /**
     * Sizes the float with 45 dp top and bottom margins, 15 dp side margins and an 80 dp width,
     * converted to pixels. It then wires the callbacks and the pause helper. Both reach the player
     * through getVideoView, because no player exists until a bind.
     */
    public VideoExplanationManager(UltronContext host) {
        this.hostRef = new WeakReference<>(host);
        this.floatManager = new FloatVideoManager(host.getContext());
        this.floatManager.setTopMargin(DensityUtils.dp2px(45.0f));
        this.floatManager.setLeftMargin(DensityUtils.dp2px(15.0f));
        this.floatManager.setRightMargin(DensityUtils.dp2px(15.0f));
        this.floatManager.setBottomMargin(DensityUtils.dp2px(45.0f));
        this.floatManager.setFloatWidth(DensityUtils.dp2px(80.0f));
        this.floatManager.setCallback(new FloatVideoManager.FloatCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onFloatClick(View view) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("9501e36a", new Object[]{this, view});
                } else if (VideoExplanationManager.getHostRef(VideoExplanationManager.this) == null || VideoExplanationManager.getHostRef(VideoExplanationManager.this).get() == null || VideoExplanationManager.getVideoExplanation(VideoExplanationManager.this) == null) {
                } else {
                    // The page receives a one-element list serialized with fastjson under "data",
                    // and "index" 0 selects that element.
                    ArrayList arrayList = new ArrayList();
                    // The player token is handed over only when the same stream is playing, so the next page can continue it.
                    DetailToImmerseItemInfo detailToImmerseItemInfo = new DetailToImmerseItemInfo(0, VideoExplanationManager.getVideoExplanation(VideoExplanationManager.this).videoUrl, null, null, VideoExplanationManager.getVideoView(VideoExplanationManager.this) == null ? 0 : VideoExplanationManager.getVideoView(VideoExplanationManager.this).getCurrentPosition(), VideoExplanationManager.getVideoView(VideoExplanationManager.this) == null ? new Rect() : VideoExplanationManager.getVideoView(VideoExplanationManager.this).getTransferRect(), (VideoExplanationManager.getVideoView(VideoExplanationManager.this) == null || !VideoExplanationManager.getVideoExplanation(VideoExplanationManager.this).videoUrl.equals(VideoExplanationManager.getVideoExplanation(VideoExplanationManager.this).lowResolutionVideoUrl)) ? null : VideoExplanationManager.getVideoView(VideoExplanationManager.this).getPlayerToken());
                    // Position and bounds fall back to 0 and an empty Rect when there is no
                    // player. Example: if the bind filled lowResolutionVideoUrl from videoUrl, the
                    // two are equal and the token is passed; distinct high- and low-resolution
                    // URLs give null.
                    detailToImmerseItemInfo.setIsPlaying(true);
                    detailToImmerseItemInfo.setLoop(true);
                    detailToImmerseItemInfo.setScaleMode(HMVideoConfig.Scale.CENTER_CROP);
                    // Marks the item as already playing, looping and center-cropped, matching how
                    // the float player is configured.
                    arrayList.add(detailToImmerseItemInfo);
                    Bundle bundle = new Bundle();
                    bundle.putString("data", JSON.toJSONString(arrayList));
                    bundle.putInt("index", 0);
                    // Opens with no enter or exit animation. The skuCode and itemId from the
                    // host's data model are appended as query parameters.
                    NavBuilder.from(ActivityStack.getTopActivity()).withExtras(bundle).withAnimation(0, 0).openString("https://h5.store.example/talentshowv2?skucode=" + ((UltronContext) VideoExplanationManager.getHostRef(VideoExplanationManager.this).get()).getDataModel().getItemInfo().skuCode + "&src=detail_daren&itemid=" + ((UltronContext) VideoExplanationManager.getHostRef(VideoExplanationManager.this).get()).getDataModel().getItemInfo().itemId);
                    ((UltronContext) VideoExplanationManager.getHostRef(VideoExplanationManager.this).get()).getTracker().trackVideoExplanationClick(String.valueOf(((UltronContext) VideoExplanationManager.getHostRef(VideoExplanationManager.this).get()).getDataModel().getItemInfo().itemId), 0);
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
                // records code 1, separate from the code 0 used for taps.
                VideoExplanationManager.getFloatManager(VideoExplanationManager.this).setShowEnabled(false);
                ((UltronContext) VideoExplanationManager.getHostRef(VideoExplanationManager.this).get()).getTracker().trackVideoExplanationClick(String.valueOf(((UltronContext) VideoExplanationManager.getHostRef(VideoExplanationManager.this).get()).getDataModel().getItemInfo().itemId), 1);
            }

            @Override
            public void onFloatDismiss(View view) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("8d050128", new Object[]{this, view});
                    return;
                }
                // Pauses before destroying the player. The helper is then reset, as at the start
                // of every bind.
                if (VideoExplanationManager.getVideoView(VideoExplanationManager.this) != null) {
                    VideoExplanationManager.getVideoView(VideoExplanationManager.this).pause();
                    VideoExplanationManager.getVideoView(VideoExplanationManager.this).destroy();
                }
                if (VideoExplanationManager.getPauseHelper(VideoExplanationManager.this) != null) {
                    VideoExplanationManager.getPauseHelper(VideoExplanationManager.this).reset();
                }
            }
        });
        // The provider returns whatever videoView holds when the helper asks, so the helper always
        // sees the player from the latest bind.
        this.pauseHelper = new VideoBackgroundPauseHelper(host.getContext(), new VideoBackgroundPauseHelper.VideoProvider() {
            public static transient volatile IpChange $ipChange;

            @Override // com.garroto.hippo.detail.util.VideoBackgroundPauseHelper.VideoProvider
            public HMVideoView getVideoView() {
                IpChange ipChange = $ipChange;
                return (ipChange == null || !(ipChange instanceof IpChange)) ? VideoExplanationManager.getVideoView(VideoExplanationManager.this) : (HMVideoView) ipChange.ipc$dispatch("6d01655d", new Object[]{this});
            }
        });
    }

    /**
     * The float is hidden whenever openedFromDar is true, the host is gone, the data is null, or
     * both URLs are empty. Only otherwise is a new player built, shown and reported with two
     * exposure events.
     */
    public void bindVideoExplanation(BannerModule.VideoExplanation videoExplanation, boolean openedFromDar) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("cad5283e", new Object[]{this, videoExplanation, new Boolean(openedFromDar)});
            return;
        }
        WeakReference<UltronContext> weakReference = this.hostRef;
        if (weakReference == null || weakReference.get() == null || videoExplanation == null || openedFromDar) {
            this.floatManager.hide();
            return;
        }
        if (TextUtils.isEmpty(videoExplanation.lowResolutionVideoUrl) && TextUtils.isEmpty(videoExplanation.videoUrl)) {
            this.floatManager.hide();
            return;
        }
        // Whichever URL is missing is filled from the other one.
        if (TextUtils.isEmpty(videoExplanation.lowResolutionVideoUrl)) {
            // This writes into the caller's object, so the model keeps the filled value. Example:
            // an empty low-resolution URL with videoUrl set leaves both fields holding the same
            // string, which later lets the tap pass the player token.
            videoExplanation.lowResolutionVideoUrl = videoExplanation.videoUrl;
        } else if (TextUtils.isEmpty(videoExplanation.videoUrl)) {
            videoExplanation.videoUrl = videoExplanation.lowResolutionVideoUrl;
        }
        this.videoExplanation = videoExplanation;
        // A new player is built on each successful bind and stored in the shared field, which the
        // listeners read from then on.
        this.videoView = new HMVideoView(this.hostRef.get().getContext());
        VideoBackgroundPauseHelper videoBackgroundPauseHelper = this.pauseHelper;
        if (videoBackgroundPauseHelper != null) {
            videoBackgroundPauseHelper.reset();
        }
        // The player fills the float container.
        this.videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        VideoViewUtils.prepare(this.videoView);
        configureVideoView();
        // Adds the draw listener when the player is attached and removes it on detach, so
        // visibility checks run only while the player is in a window.
        this.videoView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public static transient volatile IpChange $ipChange;

            @Override // android.view.View.OnAttachStateChangeListener
            public void onViewAttachedToWindow(View view) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                    ipChange2.ipc$dispatch("3d337638", new Object[]{this, view});
                    return;
                }
                // Removing first keeps a single registration if the view is attached more than
                // once.
                VideoExplanationManager.getVideoView(VideoExplanationManager.this).getViewTreeObserver().removeOnDrawListener(VideoExplanationManager.this.drawListener);
                VideoExplanationManager.getVideoView(VideoExplanationManager.this).getViewTreeObserver().addOnDrawListener(VideoExplanationManager.this.drawListener);
            }

            @Override // android.view.View.OnAttachStateChangeListener
            public void onViewDetachedFromWindow(View view) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                    ipChange2.ipc$dispatch("7f64d55b", new Object[]{this, view});
                } else {
                    VideoExplanationManager.getVideoView(VideoExplanationManager.this).getViewTreeObserver().removeOnDrawListener(VideoExplanationManager.this.drawListener);
                }
            }
        });
        // The float plays the low-resolution URL. videoUrl is used only in the tap hand-off.
        this.videoView.switchPath(videoExplanation.lowResolutionVideoUrl, null);
        // Re-enables showing in case an earlier close tap turned it off.
        this.floatManager.setShowEnabled(true);
        this.floatManager.show(this.videoView);
        // Logs exposures with codes 0 and 1.
        this.hostRef.get().getTracker().trackVideoExplanationExposure(String.valueOf(this.hostRef.get().getDataModel().getItemInfo().itemId), 0);
        this.hostRef.get().getTracker().trackVideoExplanationExposure(String.valueOf(this.hostRef.get().getDataModel().getItemInfo().itemId), 1);
    }

    private void configureVideoView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }
        // The same muted, auto-starting, looping, center-cropped setup as the live float,
        // including Scenario.Live. The cover, the loading view, the progress bar and the Wi-Fi
        // check are all off.
        HMVideoConfig hMVideoConfig = new HMVideoConfig().setScenario(HMVideoConfig.Scenario.Live).setAutoStart(true).setLoop(true).setCoverScaleType(ImageView.ScaleType.CENTER_CROP).setCoverPlaceHolder(R.color.black).setShowCover(false).setMute(true).setScaleMode(HMVideoConfig.Scale.CENTER_CROP).setLoadingView(false).setStyle(HMVideoConfig.Style.NONE).setEnableRecycle(true).setCheckWifi(false).setShowBottomProgress(false);
        this.videoView.init(hMVideoConfig, new VideoCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onPlayStateChanged(PlayState playState) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                    return;
                }
                ipChange2.ipc$dispatch("b9442a7e", new Object[]{this, playState});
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
     * Detaches the helper and clears the field. Later calls return early, the dismiss callback
     * skips the reset, and no later bind creates a new helper.
     */
    public void detachPauseHelper() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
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
