package com.garroto.hippo.hybrid.utils;

import android.text.TextUtils;

import hema.location.ConfigCenter;

/** Switches of the web container, read from the config namespace "android_hmxs_hybrid". */
public class FeatureToggle {

    private static final String NAMESPACE = "android_hmxs_hybrid";

    public static boolean getBoolean(String key, boolean defaultValue) {
        return Boolean.parseBoolean(ConfigCenter.getConfig(NAMESPACE, key, String.valueOf(defaultValue)));
    }

    public static long getLong(String key, long defaultValue) {
        try {
            return Long.parseLong(ConfigCenter.getConfig(NAMESPACE, key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** First-screen times are reported for a page with a URL while "performance_report_enable" is on. */
    public static boolean isReportEnabled(String url) {
        return !TextUtils.isEmpty(url) && getBoolean("performance_report_enable", true);
    }
}
