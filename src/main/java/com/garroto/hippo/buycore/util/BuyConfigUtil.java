package com.garroto.hippo.buycore.util;

import com.taobao.orange.OrangeConfig;

/** Checkout template settings from the config centre (namespace hema_buynew). */
public final class BuyConfigUtil {
    private BuyConfigUtil() {
    }

    public static boolean isDelayedCacheMarkEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("hema_buynew", "delayedCacheMark", "false"));
    }

    public static boolean isTemplatePreloadEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("hema_buynew", "templatePreload", "true"));
    }

    /** Whether a bundle of a business-to-consumer shop gets a preset (offline) template too. */
    public static boolean isB2cPresetEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("hema_buynew", "b2cPreset", "false"));
    }
}
