package com.garroto.hippo.media.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A video view. No video decoder is part of this build, so nothing is drawn but the cover; the view
 * keeps the play state, position and path its callers set and tells its callback of each change:
 * start prepares and plays (or fails without a path), pause, seekTo, switchPath and release move
 * the state as a player would. A tap on the view is a CLICK.
 */
public class HMVideoView extends FrameLayout {

    /** The controls of the view: refresh redraws them, clickPlay plays or pauses. */
    public class Controller {

        public void refresh() {
            coverView.setVisibility(config != null && config.isShowCover() && state != PlayState.STATE_PLAYING
                    ? View.VISIBLE : View.GONE);
        }

        public void clickPlay() {
            if (state == PlayState.STATE_PLAYING) {
                pause();
            } else {
                start();
            }
        }
    }

    private final ImageView coverView;
    private final Controller controller = new Controller();
    private HMVideoConfig config;
    private VideoCallback callback;
    private PlayState state = PlayState.STATE_IDLE;
    private String videoPath;
    private String coverImg;
    private String trackTag;
    private int position;

    public HMVideoView(Context context) {
        this(context, null);
    }

    public HMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        coverView = new ImageView(context);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (callback != null) {
                callback.onButtonClick(VideoButton.CLICK);
            }
        });
    }

    public void init(HMVideoConfig config, VideoCallback callback) {
        this.config = config;
        this.callback = callback;
        this.videoPath = config.getVideoPath();
        this.coverImg = config.getCoverImg();
        coverView.setScaleType(config.getCoverScaleType());
        if (config.getCoverPlaceHolder() != 0) {
            coverView.setImageResource(config.getCoverPlaceHolder());
        }
        controller.refresh();
        if (config.isAutoStart()) {
            start();
        }
    }

    public HMVideoConfig getHMVideoConfig() {
        return config;
    }

    public Controller getController() {
        return controller;
    }

    public void setTrackTag(String trackTag) {
        this.trackTag = trackTag;
    }

    public void setViewSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    private void setState(PlayState newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        controller.refresh();
        if (callback != null) {
            callback.onPlayStateChanged(newState);
        }
    }

    public void start() {
        if (state == PlayState.STATE_PLAYING) {
            return;
        }
        if (TextUtils.isEmpty(videoPath)) {
            setState(PlayState.STATE_ERROR);
            return;
        }
        if (state != PlayState.STATE_PAUSED) {
            setState(PlayState.STATE_PREPARING);
        }
        setState(PlayState.STATE_PLAYING);
    }

    public void pause() {
        if (state == PlayState.STATE_PLAYING || state == PlayState.STATE_PREPARING) {
            setState(PlayState.STATE_PAUSED);
        }
    }

    public void setMuted(boolean muted) {
        if (config != null) {
            config.setMute(muted);
        }
    }

    public boolean isMuted() {
        return config == null || config.isMute();
    }

    public boolean isPlaying() {
        return state == PlayState.STATE_PLAYING;
    }

    public void seekTo(int positionMillis) {
        position = Math.max(0, positionMillis);
    }

    public int getCurrentPosition() {
        return position;
    }

    /** Plays another video (and cover) from the start; a playing view goes on playing it. */
    public void switchPath(String path, String cover) {
        boolean wasPlaying = isPlaying();
        videoPath = path;
        if (cover != null) {
            coverImg = cover;
        }
        position = 0;
        setState(PlayState.STATE_IDLE);
        if (wasPlaying || (config != null && config.isAutoStart())) {
            start();
        }
    }

    public void switchCoverBitmap(Bitmap bitmap) {
        coverView.setImageBitmap(bitmap);
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public boolean isFullScreen() {
        return false;
    }

    /** Where the view is on screen, for a page that continues the video to open from it. */
    public Rect getTransferRect() {
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        return rect;
    }

    /** The token of a player a next page could take over; there is no player here. */
    public String getPlayerToken() {
        return null;
    }

    /** Stops and forgets the position; the path, cover and callback stay for another start. */
    public void release() {
        position = 0;
        setState(PlayState.STATE_IDLE);
    }

    /** Releases the view for good: the callback is no longer told anything. */
    public void destroy() {
        release();
        callback = null;
    }
}
