package hema.location;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Safe mode after crashes: the crash listener sets the mode (1 a crash, 2 a common caught crash);
 * start() reads the mode left by the last process for this app version and clears it.
 */
public final class SafeModeManager {

    private static final SafeModeManager INSTANCE = new SafeModeManager();
    private static final String PREFS = "safe_mode";

    private SafeModeConfig config;
    private int lastMode;

    public static SafeModeManager getInstance() {
        return INSTANCE;
    }

    public SafeModeManager init(SafeModeConfig config) {
        this.config = config;
        return this;
    }

    private SharedPreferences prefs() {
        return config == null || config.application == null ? null
                : config.application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void start() {
        SharedPreferences prefs = prefs();
        if (prefs == null || !config.enabled) {
            return;
        }
        lastMode = String.valueOf(config.appVersion).equals(prefs.getString("version", null)) ? prefs.getInt("mode", 0) : 0;
        prefs.edit().putInt("mode", 0).putString("version", config.appVersion).apply();
    }

    public void setMode(int mode) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putInt("mode", mode).putString("version", config.appVersion).commit();
        }
    }

    public String getStatus() {
        return "lastMode=" + lastMode + (config == null ? ", not started" : ", version=" + config.appVersion);
    }
}
