package hema.location;

/**
 * Whether the setting entry shows its red point: while a newer version of the app is available
 * (the setting page's about row shows the same badge).
 */
public final class SettingBadgeState {

    private SettingBadgeState() {
    }

    public static boolean shouldShowPoint() {
        return UpgradeChecker.hasNewVersion();
    }
}
