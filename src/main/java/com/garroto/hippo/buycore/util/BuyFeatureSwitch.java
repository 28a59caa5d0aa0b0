/*
 * Each switch reads one boolean key from the config centre through get, with a fixed default: the
 * four handler-group keys default to false, so those handlers stay on, and the other seven default
 * to true. Nothing is cached in this class, so every call asks the config centre again.
 */
package com.garroto.hippo.buycore.util;

import com.taobao.orange.OrangeConfig;

/**
 * The checkout page's switches, read from the config centre (namespace hema_ultron_buy); a
 * handler group is on and a feature follows its default unless the config says otherwise.
 */
public final class BuyFeatureSwitch {
    private static final String NAMESPACE = "hema_ultron_buy";

    private BuyFeatureSwitch() {
    }

    private static boolean get(String key, boolean defaultValue) {
        // Boolean.parseBoolean is true only for the text "true" in any case; any other stored
        // value, such as "1" or "yes", reads as false, even for keys whose default is true.
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(NAMESPACE, key, String.valueOf(defaultValue)));
    }

    public static boolean isVipHandlersDisabled() {
        return get("vipHandlersDisabled", false);
    }

    public static boolean isRemarkHandlersDisabled() {
        return get("remarkHandlersDisabled", false);
    }

    public static boolean isSelfTakeHandlersDisabled() {
        return get("selfTakeHandlersDisabled", false);
    }

    public static boolean isInputHandlersDisabled() {
        return get("inputHandlersDisabled", false);
    }

    public static boolean isPreloadEnabled() {
        return get("preloadEnabled", true);
    }

    public static boolean isCreateOrderLockEnabled() {
        return get("createOrderLockEnabled", true);
    }

    public static boolean isGiftCardVerifyEnabled() {
        return get("giftCardVerifyEnabled", true);
    }

    public static boolean isLoadErrorReportEnabled() {
        return get("loadErrorReportEnabled", true);
    }

    public static boolean isTemplateReportEnabled() {
        return get("templateReportEnabled", true);
    }

    public static boolean isAddressRemarkRefreshEnabled() {
        return get("addressRemarkRefreshEnabled", true);
    }

    public static boolean shouldRemoveTopBundleLine() {
        return get("removeTopBundleLine", true);
    }
}
