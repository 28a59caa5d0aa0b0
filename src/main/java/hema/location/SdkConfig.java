package hema.location;

/**
 * Switches of the map search SDK's own logging and debug checks; LocationInitializer turns both off
 * before the first POI search.
 */
public final class SdkConfig {
    private static volatile boolean logEnabled = true;
    private static volatile boolean debugEnabled = true;

    private SdkConfig() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
}
