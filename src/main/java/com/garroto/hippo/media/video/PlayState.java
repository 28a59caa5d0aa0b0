package com.garroto.hippo.media.video;

/**
 * The states a video view goes through: idle until started, preparing, playing, paused, and at the
 * end completed (or loop completed when it starts over), or failed.
 */
public enum PlayState {
    STATE_IDLE,
    STATE_PREPARING,
    STATE_PLAYING,
    STATE_PAUSED,
    STATE_PLAYBACK_COMPLETED,
    STATE_PLAYBACK_LOOP_COMPLETED,
    STATE_ERROR
}
