package hema.location;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;

import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Starts the ANR monitor once per Robolectric sandbox, the way the app's init task does, and keeps
 * the confirmations of one test out of the next one's way.
 */
public final class AnrMonitorTestSupport {

    /** Uptime at which the next confirming test may start (see leaveEarlierConfirmationsBehind). */
    private static long nextConfirmingStart;

    private AnrMonitorTestSupport() {
    }

    /**
     * The library refuses a confirmation within 10 s of its last one by uptime, which Robolectric
     * starts again for each test: this moves the clock past every earlier confirming test's (each
     * moves its own clock on by less than an hour).
     */
    public static void leaveEarlierConfirmationsBehind() {
        long start = Math.max(SystemClock.uptimeMillis(), nextConfirmingStart) + 60_000;
        ShadowSystemClock.advanceBy(Duration.ofMillis(start - SystemClock.uptimeMillis()));
        nextConfirmingStart = start + 3_600_000;
    }

    public static void startMonitor(Context context) {
        if (!AnrMonitor.isInitialized()) {
            AnrMonitor.init(context, DetectConfig.Builder.builder().setEnabled(true).build());
            AnrMonitor.getInstance().start();
        } else {
            // started in an earlier test of this JVM: the library now reads this test's Application
            // (its system services, as the process's own would be)
            CanaryUtils.init(context, CanaryUtils.isEnabled(), CanaryUtils.isSecondaryEnabled());
        }
    }
}
