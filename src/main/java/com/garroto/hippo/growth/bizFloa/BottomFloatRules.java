/*
 * Decides whether a bottom-bar scene type is blocked, by matching it against a comma-separated
 * config value that is read anew on every call.
 */
package com.garroto.hippo.growth.bizFloa;

import android.text.TextUtils;

import hema.location.CacheKeyUtil;
import hema.location.ConfigCenter;

/**
 * Scene types whose bottom bar is switched off (config centre hema_growth,
 * blockedBottomScenes: a comma-separated list).
 */
public class BottomFloatRules {

    private static final BottomFloatRules instance = new BottomFloatRules();

    public static BottomFloatRules getInstance() {
        return instance;
    }

    public boolean isSceneBlocked(String sceneType) {
        // An empty or null scene type is never blocked.
        if (TextUtils.isEmpty(sceneType)) {
            return false;
        }
        String blocked = ConfigCenter.getConfig(CacheKeyUtil.NAMESPACE, "blockedBottomScenes", "");
        // Entries are trimmed, so "a, b" blocks "b". The empty default splits into one empty
        // entry, which a non-empty type never equals.
        for (String s : blocked.split(",")) {
            if (sceneType.equals(s.trim())) {
                return true;
            }
        }
        return false;
    }
}
