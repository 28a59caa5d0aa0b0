package hema.location;

/**
 * The growth overlays' settings from the config centre (namespace hema_growth): the priority maps
 * of floating views (type 0) and dialogs (type 1) by biz type, as JSON objects; whether bottom
 * bars are measured off the page first; the show limits of popups; and the cache keys of popups'
 * show intervals.
 */
public final class CacheKeyUtil {

    public static final String NAMESPACE = "hema_growth";

    private CacheKeyUtil() {
    }

    public static String getPrimaryConfigJson() {
        return ConfigCenter.getConfig(NAMESPACE, "floatViewPriority", "{}");
    }

    public static String getSecondaryConfigJson() {
        return ConfigCenter.getConfig(NAMESPACE, "dialogPriority", "{}");
    }

    public static boolean isDetachedMeasureEnabled() {
        return "true".equals(ConfigCenter.getConfig(NAMESPACE, "detachedMeasure", "true"));
    }

    /** The most times a popup shows; unset or not a number reads as 1. */
    public static int getCount(String popName) {
        try {
            return Integer.parseInt(ConfigCenter.getConfig(NAMESPACE, popName + "_max_count", "1"));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** Key of a popup's show interval in the hema_growth cache. */
    public static String keyOf(String popKey) {
        return "pop_interval_" + popKey;
    }
}
