package com.garroto.hippo.hybrid.utils;

/** Optimisation switches of the web container that its reports state (off unless the config turns them on). */
public class HybridSwitches {

    public static boolean isDnsPreoptimizeEnabled() {
        return FeatureToggle.getBoolean("dns_preoptimize_enable", false);
    }

    public static boolean isSharedCacheStatEnabled() {
        return FeatureToggle.getBoolean("shared_cache_stat_enable", false);
    }
}
