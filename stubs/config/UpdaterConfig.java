// Stand-in for the native-library updater's settings. No report key is configured here, so the
// app's load tracking reports nothing.
package config;

public class UpdaterConfig {
    private static final UpdaterConfig INSTANCE = new UpdaterConfig();

    public static UpdaterConfig getInstance() {
        return INSTANCE;
    }

    public String getReportKey() {
        return null;
    }
}
