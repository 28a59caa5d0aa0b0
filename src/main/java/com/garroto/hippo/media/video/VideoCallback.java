package com.garroto.hippo.media.video;

/**
 * Told of a video view's state changes and of taps on its controls.
 */
public interface VideoCallback {

    void onPlayStateChanged(PlayState playState);

    void onButtonClick(VideoButton button);
}
