package com.garroto.hippo.hybrid.pha;

import android.text.TextUtils;

import hema.location.ConfigCenter;
import hema.location.ConfigProvider;

/**
 * Settings of the PHA web container: switches read from the hybrid config namespace, and the
 * provider that answers config lookups from pages (none until one is set).
 */
public final class PhaConfig {
    private static final String NAMESPACE = "android_hmxs_hybrid";
    private static final PhaConfig INSTANCE = new PhaConfig();

    private ConfigProvider configProvider;

    private PhaConfig() {
    }

    public static PhaConfig getInstance() {
        return INSTANCE;
    }

    /** The switches; each key falls back to the given default when it is not configured. */
    public static PhaConfig getConfig() {
        return INSTANCE;
    }

    public static boolean isWebViewPoolEnabled() {
        return getConfig().getBoolean("enable_webview_pool", true);
    }

    /** "true" or "false" (any case) from the config centre, else the default. */
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = ConfigCenter.getConfig(NAMESPACE, key, null);
        return TextUtils.isEmpty(value) ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public ConfigProvider getConfigProvider() {
        return configProvider;
    }
}
