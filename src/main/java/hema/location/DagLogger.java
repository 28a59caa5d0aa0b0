/*
 * Writes error messages, with their throwable, to the Android log under the fixed tag DagChecker.
 */
package hema.location;

import android.util.Log;

public class DagLogger {

    protected static boolean enabled;

    public static void setEnabled(boolean enabled) {
        DagLogger.enabled = enabled;
    }

    public static void logError(String msg, Throwable throwable) {
        Log.e("DagChecker",msg,throwable);
    }
}
