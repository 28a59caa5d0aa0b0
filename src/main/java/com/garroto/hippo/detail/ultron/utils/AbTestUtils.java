package com.garroto.hippo.detail.ultron.utils;

import com.taobao.orange.OrangeConfig;

/**
 * The detail pages' experiment switches, read from the "hema_android_detail" config namespace;
 * a switch is on only when its value is exactly "true".
 */
public class AbTestUtils {
    private static final String NAMESPACE = "hema_android_detail";

    private static boolean isOn(String key) {
        return "true".equals(OrangeConfig.getInstance().getConfig(NAMESPACE, key, "false"));
    }

    /** The skeleton picture while a page loads. */
    public static boolean isEnabled() {
        return isOn("detailSkeletonEnable");
    }

    /** After an add to cart the mini detail page reloads for new recommendations. */
    public static boolean isMiniRecommendEnabled() {
        return isOn("miniRecommendEnable");
    }
}
