package com.garroto.hippo.media.video;

/**
 * The controls of a video view a listener is told about: CLICK is a tap on the video itself.
 */
public enum VideoButton {
    CLICK
}
