/*
 * Two dialog switches, read from the config centre on every call; fatigue storing defaults off,
 * the order error dialog defaults on, and only the text "true" in any case turns one on.
 */
package com.garroto.hippo.buycore.util;

import com.taobao.orange.OrangeConfig;

/** Checkout dialog switches from the config centre (namespace hema_buy). */
public final class BuySwitch {
    private BuySwitch() {
    }

    public static boolean isFatigueStoreEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("hema_buy", "fatigueStore", "false"));
    }

    public static boolean isOrderErrorDialogEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("hema_buy", "orderErrorDialog", "true"));
    }
}
