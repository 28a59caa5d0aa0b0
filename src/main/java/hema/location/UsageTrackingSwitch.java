package hema.location;

/**
 * Whether component exposure of floating views is tracked (config centre hema_growth,
 * componentUsageTrack, off unless "true").
 */
public final class UsageTrackingSwitch {

    private UsageTrackingSwitch() {
    }

    public static boolean isEnabled() {
        return "true".equals(ConfigCenter.getConfig(CacheKeyUtil.NAMESPACE, "componentUsageTrack", "false"));
    }
}
