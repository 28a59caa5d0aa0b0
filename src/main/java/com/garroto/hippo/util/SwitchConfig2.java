package com.garroto.hippo.util;

import android.text.TextUtils;

import hema.location.ConfigCenter;

/**
 * The app's feature switches, read from the remote config namespace "hm_switch"; a switch that is
 * not configured, or configured with an unreadable value, keeps the default its caller gives.
 */
public final class SwitchConfig2 {

    public static final String NAMESPACE = "hm_switch";

    private SwitchConfig2() {
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = ConfigCenter.getConfig(NAMESPACE, key, null);
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    /** The configured number if it lies within min..max, else the default. */
    public static int getInt(String key, int defaultValue, int min, int max) {
        String value = ConfigCenter.getConfig(NAMESPACE, key, null);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            int parsed = Integer.parseInt(value.trim());
            return parsed < min || parsed > max ? defaultValue : parsed;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
