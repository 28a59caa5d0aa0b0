package hema.location;

import android.app.Application;

/** What safe mode needs to know of the app: the app itself, its version and channel. */
public class SafeModeConfig {

    public final Application application;
    public final String appVersion;
    public final String ttid;
    public final boolean enabled;

    public SafeModeConfig(Application application, String appVersion, String ttid, boolean enabled) {
        this.application = application;
        this.appVersion = appVersion;
        this.ttid = ttid;
        this.enabled = enabled;
    }
}
