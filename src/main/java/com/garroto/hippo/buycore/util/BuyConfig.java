package com.garroto.hippo.buycore.util;

import com.taobao.orange.OrangeConfig;

/** Checkout settings from the config centre (namespace hema_buy). */
public final class BuyConfig {
    private BuyConfig() {
    }

    /** The least time between two order builds, in ms (default 3000). */
    public static long getPreloadInterval() {
        try {
            return Long.parseLong(OrangeConfig.getInstance().getConfig("hema_buy", "preloadInterval", "3000"));
        } catch (NumberFormatException e) {
            return 3000L;
        }
    }
}
