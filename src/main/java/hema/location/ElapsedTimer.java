/*
 * Measures uptime milliseconds since the last start(); elapsedMillis() returns 0 before start() is
 * ever called.
 */
package hema.location;

import android.os.SystemClock;

public class ElapsedTimer {

    private static long startTime = -1;

    public static void start() {
        startTime = SystemClock.uptimeMillis();
    }

    public static long elapsedMillis() {
        if (startTime < 0) {
            return 0;
        }
        return SystemClock.uptimeMillis() - startTime;
    }
}
