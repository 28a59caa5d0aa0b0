/*
 * Forwards compat-layer log output to one optional listener; errors also always go to Android's
 * log under the "ANRCanaryCompat" tag, while plain messages reach only the listener.
 */
package hema.location;

import android.util.Log;

public class CompatLogger {

    private static LogListener listener;

    public interface LogListener {

        void onMessage(String message);

        void onError(String message, Throwable throwable);
    }

    public static void setListener(LogListener logListener) {
        listener = logListener;
    }


    public static void logMessage(String message) {
        // The listener is read once into a local, so a concurrent setListener(null) cannot clear
        // it between the null check and the call.
        LogListener current = listener;
        if (current != null) {
            current.onMessage(message);
        }
    }

    public static void logError(String message, Throwable throwable) {
        Log.e("ANRCanaryCompat", message, throwable);
        LogListener current = listener;
        if (current != null) {
            current.onError(message, throwable);
        }
    }
}
