package hema.location;

import android.content.Context;

/**
 * Starts the ANR monitor once per Robolectric sandbox, the way the app's init task does.
 */
public final class AnrMonitorTestSupport {

    private AnrMonitorTestSupport() {
    }

    public static void startMonitor(Context context) {
        if (!AnrMonitor.isInitialized()) {
            AnrMonitor.init(context, DetectConfig.Builder.builder().setEnabled(true).build());
            AnrMonitor.getInstance().start();
        }
    }
}
