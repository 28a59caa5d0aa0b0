package com.garroto.hippo.share.ui.activity;

import hema.location.ShareConfig;

/**
 * The share panel's skeleton switch: when on, the panel's frame and channels are built before its
 * content loads; when off, a panel builds them once its content is there. Config key
 * "share_panel_skeleton" (on unless "false").
 */
public final class SkeletonHelper {

    public static boolean enabled = Boolean.parseBoolean(ShareConfig.getShareConfig("share_panel_skeleton", "true"));

    private SkeletonHelper() {
    }
}
