package com.garroto.hippo.media.video;

import hema.location.ConfigCenter;

/**
 * Whether videos are shown at all: on unless the remote config ("hm_video", "enable") turns it off.
 */
public final class VideoSwitch {

    private VideoSwitch() {
    }

    public static boolean isEnabled() {
        return !"false".equals(ConfigCenter.getConfig("hm_video", "enable", "true"));
    }
}
