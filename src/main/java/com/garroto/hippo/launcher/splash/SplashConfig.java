package com.garroto.hippo.launcher.splash;

import com.taobao.orange.OrangeConfig;

import hema.location.StringCodec;

/**
 * Splash ad configuration.
 */
public class SplashConfig {

    /**
     * Get the back-to-front threshold from remote config (30 by default).
     */
    public static long getBackToFrontSeconds() {
        // Returns the remote value, or 30 when it cannot be parsed.
        return StringCodec.parseLongOr(
                OrangeConfig.getInstance().getConfig("hema_homepage", "splash_backtofront", "30"), 30);
    }

    /**
     * Get history limit days (3 by default).
     */
    public static long getHistoryLimitDays() {
        // Read once, when SplashAdManager's static window is initialized. Later remote changes are
        // not seen until the process restarts.
        return StringCodec.parseLongOr(
                OrangeConfig.getInstance().getConfig("hema_homepage", "splash_history_limit", "3"), 3);
    }
}
