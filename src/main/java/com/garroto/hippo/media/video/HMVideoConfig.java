/*
 * Each setter stores its value and returns this, so calls chain. HMVideoView.init keeps this
 * object and copies the path, cover, placeholder and cover scale type out of it at that moment.
 * Show-cover, auto-start and mute are read again later, and HMVideoView.setMuted writes mute back.
 */
package com.garroto.hippo.media.video;

import android.widget.ImageView;

/**
 * How a video view plays and looks: what it plays, whether it starts, loops and is muted, the
 * cover shown before and between plays, and which controls it shows.
 */
public class HMVideoConfig {

    public enum Mode {
        NORMAL
    }

    public enum Scale {
        FIT_CENTER,
        CENTER_CROP
    }

    public enum Scenario {
        Normal,
        Live
    }

    /** NONE shows no controls, MINI the small set. */
    public enum Style {
        NONE,
        MINI
    }

    private Mode mode = Mode.NORMAL;
    private Scenario scenario = Scenario.Normal;
    private Style style = Style.NONE;
    private Scale scaleMode = Scale.FIT_CENTER;
    /**
     * Null by default; a view started with an empty path goes to STATE_ERROR instead of playing.
     */
    private String videoPath;
    private String coverImg;
    /**
     * A drawable resource id; 0, the default, makes HMVideoView.init leave the cover image as it
     * is.
     */
    private int coverPlaceHolder;
    private ImageView.ScaleType coverScaleType = ImageView.ScaleType.FIT_CENTER;
    /**
     * On by default; the cover shows only while the view is not playing, checked at each
     * Controller.refresh.
     */
    private boolean showCover = true;
    /**
     * Off by default; it is read by HMVideoView.init and again by switchPath, which then starts
     * even a view that was not playing.
     */
    private boolean autoStart;
    private boolean autoRelease = true;
    private boolean loop;
    /**
     * Off by default; HMVideoView.isMuted reports muted when it has no config at all.
     */
    private boolean mute;
    private boolean loadingView = true;
    private boolean enableRecycle;
    private boolean checkWifi = true;
    private boolean showBottomProgress;
    private boolean showClose;
    private boolean showMute;
    private boolean showToggleScreen;
    private boolean blurBackground;
    private boolean hidePlayButtonWhenStop;

    public HMVideoConfig setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    public HMVideoConfig setScenario(Scenario scenario) {
        this.scenario = scenario;
        return this;
    }

    public HMVideoConfig setStyle(Style style) {
        this.style = style;
        return this;
    }

    public HMVideoConfig setScaleMode(Scale scaleMode) {
        this.scaleMode = scaleMode;
        return this;
    }

    /**
     * HMVideoView copies the path at init, so a later call does not reach an initialised view;
     * switchPath changes what it plays.
     */
    public HMVideoConfig setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        return this;
    }

    public HMVideoConfig setCoverImg(String coverImg) {
        this.coverImg = coverImg;
        return this;
    }

    /**
     * Passed to setImageResource at init when it is not 0.
     */
    public HMVideoConfig setCoverPlaceHolder(int coverPlaceHolder) {
        this.coverPlaceHolder = coverPlaceHolder;
        return this;
    }

    /**
     * Applied to the cover image only at init.
     */
    public HMVideoConfig setCoverScaleType(ImageView.ScaleType coverScaleType) {
        this.coverScaleType = coverScaleType;
        return this;
    }

    /**
     * Takes effect on an initialised view at its next play-state change, when the cover visibility
     * is redrawn.
     */
    public HMVideoConfig setShowCover(boolean showCover) {
        this.showCover = showCover;
        return this;
    }

    /**
     * Setting it after init does not start a view; it only matters to later init and switchPath
     * calls.
     */
    public HMVideoConfig setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        return this;
    }

    public HMVideoConfig setAutoRelease(boolean autoRelease) {
        this.autoRelease = autoRelease;
        return this;
    }

    public HMVideoConfig setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    /**
     * HMVideoView.setMuted calls this, so every view initialised with the same object shares the
     * value.
     */
    public HMVideoConfig setMute(boolean mute) {
        this.mute = mute;
        return this;
    }

    public HMVideoConfig setLoadingView(boolean loadingView) {
        this.loadingView = loadingView;
        return this;
    }

    public HMVideoConfig setEnableRecycle(boolean enableRecycle) {
        this.enableRecycle = enableRecycle;
        return this;
    }

    public HMVideoConfig setCheckWifi(boolean checkWifi) {
        this.checkWifi = checkWifi;
        return this;
    }

    public HMVideoConfig setShowBottomProgress(boolean showBottomProgress) {
        this.showBottomProgress = showBottomProgress;
        return this;
    }

    public HMVideoConfig setShowClose(boolean showClose) {
        this.showClose = showClose;
        return this;
    }

    public HMVideoConfig setShowMute(boolean showMute) {
        this.showMute = showMute;
        return this;
    }

    public HMVideoConfig setShowToggleScreen(boolean showToggleScreen) {
        this.showToggleScreen = showToggleScreen;
        return this;
    }

    public HMVideoConfig setBlurBackground(boolean blurBackground) {
        this.blurBackground = blurBackground;
        return this;
    }

    public HMVideoConfig setHidePlayButtonWhenStop(boolean hidePlayButtonWhenStop) {
        this.hidePlayButtonWhenStop = hidePlayButtonWhenStop;
        return this;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public int getCoverPlaceHolder() {
        return coverPlaceHolder;
    }

    public ImageView.ScaleType getCoverScaleType() {
        return coverScaleType;
    }

    public boolean isShowCover() {
        return showCover;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public boolean isLoop() {
        return loop;
    }

    public boolean isMute() {
        return mute;
    }
}
