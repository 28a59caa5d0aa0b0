package com.garroto.hippo.comment.utils;

import com.taobao.orange.OrangeConfig;

/**
 * Switches of the review form, read from the config centre (namespace hema_comment); each has the
 * default the form works with when the config gives none.
 */
public final class CommentUtils {

    static final String NAMESPACE = "hema_comment";

    private CommentUtils() {
    }

    private static boolean isOn(String key, boolean defaultValue) {
        return Boolean.parseBoolean(getConfig(key, String.valueOf(defaultValue)));
    }

    private static String getConfig(String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(NAMESPACE, key, defaultValue);
    }

    /** "true" when a goods list handed in by the caller (the try-eat form) may be used. */
    public static String getGoodsListSwitch() {
        return getConfig("goodsListEnable", "true");
    }

    /** Whether every picture must be uploaded before the form is sent. */
    public static boolean isImageCheckEnabled() {
        return isOn("imageCheckEnable", true);
    }

    /** Whether the form's own picture page is used instead of the media module's preview. */
    public static boolean isMediaPickerEnabled() {
        return isOn("mediaPickerEnable", false);
    }

    /** Whether the AI picture tip is shown beside an empty picture row. */
    public static boolean isPicAiEnabled() {
        return isOn("picAiEnable", false);
    }

    /** Whether the signed-in user's id replaces the one in the form when it is sent. */
    public static boolean isUserIdOverride() {
        return isOn("userIdOverride", true);
    }
}
