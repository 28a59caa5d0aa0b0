/*
 * Shows the full-screen launch splash as a non-cancelable popup, playing a video when one is
 * available and enabled, or else an image. It adds a skip countdown and an optional tap-through
 * link. showSplash needs initView to have bound the views first; it starts a countdown task on a
 * Handler that ticks each second and dismisses at zero, while video completion or error dismisses
 * early. Dismissal and navigation go through the SplashHost: with the remote async flag on, tap
 * and skip actions are deferred through runWhenReady, otherwise the host is dismissed at once.
 * While the host is not ready, dismissal animates the splash into the host's own splash view.
 */
package com.garroto.hippo.launcher.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.growth.PopupCallback;
import com.garroto.hippo.media.video.HMVideoConfig;
import com.garroto.hippo.media.video.HMVideoView;
import com.garroto.hippo.media.video.PlayState;
import com.garroto.hippo.media.video.VideoButton;
import com.garroto.hippo.nav.NavBuilder;

import hema.location.AppContextHolder;
import hema.location.DensityUtils;
import hema.location.LocationHelper;
import hema.location.RemoteConfig2;
import hema.location.TrackHelper;
import hema.location.TrackParams2;
import hema.location.TransitionAnimator;
import hema.location.UrlHelper;
import hema.location.UtTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 开屏页面
 */
public class SplashScreen extends PopupCallback {

    /**
     * Implemented by the screen hosting the splash; isReady chooses between an animated and a
     * direct dismiss, and runWhenReady runs deferred work once the host can take it.
     */
    public interface SplashHost {

        boolean isReady();

        void runWhenReady(@Nullable Runnable runnable);

        View getSplashView();

        /**
         * Dismissal is expressed as scheduling no work, so a host's runWhenReady has to accept
         * null.
         */
        default void dismiss() {
            runWhenReady(null);
        }
    }

    private final Handler handler = new Handler();
    /**
     * Read once per instance, so a config change applies only to a new SplashScreen.
     */
    private final boolean asyncEnabled = RemoteConfig2.isUnlockInitEnabled();
    private SplashHost host;

    private View gotoView;
    private TextView skipText;
    private ImageView splashImage;
    private HMVideoView splashVideo;
    private View currentView;

    /**
     * Set on the first accepted tap in async mode so later taps do nothing until the next
     * showSplash resets it.
     */
    private boolean navigating;
    private int countdown;

    public SplashScreen(Context context, SplashHost host) {
        super(context);
        this.host = host;
    }

    public void showSplash(Context context,
                           Drawable drawable,
                           String shopId,
                           String videoUrl,
                           int videoSecond,
                           String gotoUrl,
                           JSONObject trackParams) {

        // Reset so a reused instance accepts a tap again.
        if (asyncEnabled) {
            navigating = false;
        }

        // The video branch needs a URL, a bound video view and the global video switch; it also
        // needs splashImage bound, since it hides it.
        if (!TextUtils.isEmpty(videoUrl) && splashVideo != null && com.garroto.hippo.media.video.VideoSwitch.isEnabled()) {
            currentView = splashVideo;
            splashImage.setVisibility(View.GONE);
            // The player is configured once: muted, with no autostart, looping or auto-release.
            // Later calls only swap the path, and releaseSplash releases the player.
            if (splashVideo.getHMVideoConfig() == null) {
                HMVideoConfig config = new HMVideoConfig()
                        .setScaleMode(HMVideoConfig.Scale.CENTER_CROP)
                        .setCoverScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setStyle(HMVideoConfig.Style.NONE)
                        .setAutoStart(false)
                        .setAutoRelease(false)
                        .setCheckWifi(true)
                        .setMute(true)
                        .setVideoPath(videoUrl)
                        .setLoop(false);
                splashVideo.init(config, new com.garroto.hippo.media.video.VideoCallback() {
                    @Override
                    public void onPlayStateChanged(PlayState playState) {
                        // Playback finishing or failing stops the countdown and ends the splash
                        // early, animated only while the host is not ready.
                        if (playState == PlayState.STATE_PLAYBACK_COMPLETED ||
                                playState == PlayState.STATE_ERROR) {
                            handler.removeCallbacks(countdownTask);
                            boolean animate = host != null && !host.isReady();
                            dismissSplash(animate);
                        }
                    }

                    @Override
                    public void onButtonClick(VideoButton button) {

                    }
                });
                splashVideo.setTrackTag("HOME_PAGE_SPLASH");
            } else {
                splashVideo.switchPath(videoUrl, null);
            }
            // Only a bitmap drawable can become the video cover; other drawable types leave the
            // cover unchanged.
            if (drawable instanceof BitmapDrawable) {
                splashVideo.switchCoverBitmap(((BitmapDrawable) drawable).getBitmap());
            }
            splashVideo.setVisibility(View.VISIBLE);
            splashVideo.start();
        } else {
            currentView = splashImage;
            if (splashVideo != null) {
                splashVideo.setVisibility(View.GONE);
            }
            splashImage.setVisibility(View.VISIBLE);
            splashImage.setImageDrawable(drawable);
            if (drawable instanceof com.taobao.phenix.animate.b) {
                com.taobao.phenix.animate.b animate = (com.taobao.phenix.animate.b) drawable;
                animate.b();
            }
        }
        if (TextUtils.isEmpty(gotoUrl)) {
            gotoView.setVisibility(View.GONE);
        } else {
            gotoView.setVisibility(View.VISIBLE);
            // The tap acts only for an http URL and when the current shop ids pass the shopId
            // check; otherwise it is ignored.
            gotoView.setOnClickListener(view -> {
                // Without async mode the host is dismissed and the URL opened immediately.
                if (!asyncEnabled) {
                    if (UrlHelper.isHttpUrl(gotoUrl) && LocationHelper.isCsvSubset(shopId, LocationHelper.getShopIds())) {

                        if (host != null) {
                            host.dismiss();
                        }
                        NavBuilder.from(context).openString(gotoUrl);
                        TrackHelper.trackClick(null, trackParams, true);
                    }
                    return;
                }
                // In async mode a missing host or an already accepted tap ends here.
                if (host == null || navigating) {
                    return;
                }
                if (!UrlHelper.isHttpUrl(gotoUrl) || !LocationHelper.isCsvSubset(shopId, LocationHelper.getShopIds())) {
                    return;
                }
                // Stopping the countdown keeps it from dismissing while navigation waits for the
                // host to be ready.
                navigating = true;
                cancelCountdown();
                host.runWhenReady(() -> openTarget(context, gotoUrl, trackParams));
            });
        }
        // 若有视频，倒计时秒数应该大于视频时长
        if (TextUtils.isEmpty(videoUrl)) {
            countdown = 4;
        } else {
            // No video gives 4; a video of 2 to 10 seconds gives its length plus one, e.g. 5
            // seconds gives 6; shorter, longer or zero lengths fall back to 4.
            countdown = (videoSecond < 2 || videoSecond > 10) ? 4 : (videoSecond + 1);
        }
        skipText.setVisibility(View.VISIBLE);
        skipText.setText(AppContextHolder.getContext().getString(R.string.hippo_splash_skip_second, countdown));
        skipText.setOnClickListener(view -> onSkipClick(trackParams, view));
        // The first tick runs almost at once and lowers the label by one, so a countdown of 4
        // closes the splash about three seconds after that tick.
        handler.post(countdownTask);
        TrackHelper.trackExposure((TrackParams2) null, trackParams);

    }

    private static void openTarget(Context context, String gotoUrl, JSONObject trackParams) {
        NavBuilder.from(context).openString(gotoUrl);
        TrackHelper.trackClick(null, trackParams, true);
    }

    /**
     * Async mode cancels the countdown and hands the skip tracking to host.runWhenReady; otherwise
     * the host is dismissed and the skip tracked at once.
     */
    private void onSkipClick(JSONObject trackParams, View view) {
        if (!asyncEnabled) {
            if (host != null) {
                host.dismiss();
            }
            trackSkip(trackParams);
            return;
        }
        if (host == null) {
            return;
        }
        cancelCountdown();
        host.runWhenReady(() -> skipAndTrack(trackParams));
    }

    private void skipAndTrack(JSONObject trackParams) {
        trackSkip(trackParams);
    }

    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Pre-decrement: the label shows the seconds left after this tick, and the task stops
            // rescheduling once it reaches zero.
            skipText.setText(AppContextHolder.getContext().getString(R.string.hippo_splash_skip_second, --countdown));
            if (countdown <= 0) {
                boolean animate = host != null && !host.isReady();
                dismissSplash(animate);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Cancels the pending tick, releases the player that the non-auto-release config keeps alive,
     * then calls the popup's dismiss.
     */
    public void releaseSplash() {
        cancelCountdown();
        if (splashVideo != null) {
            splashVideo.setVisibility(View.GONE);
            splashVideo.release();
        }
        dismiss();
    }

    public void cancelCountdown() {
        handler.removeCallbacks(countdownTask);
    }

    @Override
    public int getPriority() {
        return 9900;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public String getPopupId() {
        return "homepage_splash_page";
    }

    @Override
    public int getAnimationStyle() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_splash;
    }

    @Override
    public void initView(View view) {
        splashImage = view.findViewById(R.id.splash_img);
        splashVideo = view.findViewById(R.id.splash_video);
        skipText = view.findViewById(R.id.splash_skip);
        gotoView = view.findViewById(R.id.splash_goto);
        // 设置跳过按钮距离安全区域的距离
        ViewGroup.MarginLayoutParams skipLp = (ViewGroup.MarginLayoutParams) skipText.getLayoutParams();
        // The top margin is the status bar height plus 15dp in pixels, written into the existing
        // layout params in place.
        skipLp.topMargin = DensityUtils.getStatusBarHeight() + DensityUtils.dp2px(15.0F);
    }

    private void trackSkip(JSONObject trackParams) {
        Map<String, String> controlMap = new HashMap<>();
        controlMap.put("spm-url", "a211289.13441472.adlaunch.skip");
        // Walks click.args.adArgs in trackParams; a missing level leaves only spm-url. adArgs keys
        // are added afterwards, so an adArgs spm-url entry replaces the default.
        JSONObject jsonObject = trackParams != null ? trackParams.getJSONObject("click") : null;
        jsonObject = jsonObject != null ? jsonObject.getJSONObject("args") : null;
        jsonObject = jsonObject != null ? jsonObject.getJSONObject("adArgs") : null;
        if (jsonObject != null) {
            for (String key : jsonObject.keySet()) {
                controlMap.put(key, jsonObject.getString(key));
            }
        }

        UtTracker.trackClick("Page_Advertisement", "Ad_Skip", "a211289.13441472.adlaunch.skip", controlMap);
    }

    private void dismissSplash(boolean animate) {
        if (host == null) {
            return;
        }
        // With no animation, no shown splash view, or no target view on the host, the host is
        // dismissed directly.
        if (!animate || currentView == null) {
            host.dismiss();
            return;
        }
        View targetView = host.getSplashView();
        if (targetView == null) {
            host.dismiss();
            return;
        }
        TransitionAnimator.play(currentView, targetView, new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Clearing the popup background lets the host show through during the transition;
                // host.dismiss runs only when the animation ends.
                getView().setBackgroundColor(Color.TRANSPARENT);
                skipText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                host.dismiss();
            }

        });
    }
}
