package hema.location;

/**
 * Switches of the message and push code, from the config namespace "hema_message", and the location
 * engine's own switch (hema_location / kmp_location_enabled).
 */
public class FeatureSwitch {

    private static final String NAMESPACE = "hema_message";

    private static boolean on(String key, boolean defaultValue) {
        return Boolean.parseBoolean(ConfigCenter.getConfig(NAMESPACE, key, String.valueOf(defaultValue)));
    }

    /** On: the app icon's badge is left alone. */
    public static boolean isBadgeUpdateDisabled() {
        return on("badge_update_disabled", false);
    }

    /** On: order detail pages get their push-channel messages. */
    public static boolean isOrderDetailAccsEnabled() {
        return on("order_detail_accs_enable", true);
    }

    /** On: pop message code "100" shows the coupon card. */
    public static boolean isSkyfallCouponEnabled() {
        return on("skyfall_coupon_enable", true);
    }

    /** On (the default): the location engine runs. */
    public static boolean isEnabled() {
        return !"false".equals(ConfigCenter.getConfig("hema_location", "kmp_location_enabled", "true"));
    }
}
