/*
 * Reads named boolean switches from PhaConfig.getConfig(). Each method passes its own fixed key
 * with true as the second argument. No result is cached, so every call reads the current config
 * again.
 */
package hema.location;

import com.garroto.hippo.hybrid.pha.PhaConfig;

public class FeatureSwitches {

    public static boolean isSsrSecurityEnabled() {
        return PhaConfig.getConfig().getBoolean("__ssr_security_config__", true);
    }

    public static boolean isResourcePrefetchEnabled() {
        return PhaConfig.getConfig().getBoolean("enable_resource_prefetches", true);
    }

    public static boolean isWvExtensionEnabled() {
        return PhaConfig.getConfig().getBoolean("enable_wv_extension", true);
    }

    public static boolean isMtopSsrRequestEnabled() {
        return PhaConfig.getConfig().getBoolean("__enable_mtop_ssr_request__", true);
    }

    public static boolean isFixSplashViewRemoveEnabled() {
        return PhaConfig.getConfig().getBoolean("enableFixSplashViewRemove", true);
    }

    public static boolean isFspEnabled() {
        return PhaConfig.getConfig().getBoolean("enableFSP", true);
    }
}
