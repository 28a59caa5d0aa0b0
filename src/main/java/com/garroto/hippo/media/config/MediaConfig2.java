package com.garroto.hippo.media.config;

import com.taobao.orange.OrangeConfig;

/** Switches of the media module from the config centre (group "hippo_media"); a value that can't be read gives the default. */
public final class MediaConfig2 {

    private static final String GROUP = "hippo_media";

    private MediaConfig2() {
    }

    public static String getString(String key, String defaultValue) {
        try {
            return OrangeConfig.getInstance().getConfig(GROUP, key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** Only "true" or "false" (any case) count; anything else gives the default. */
    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key, null);
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }
}
