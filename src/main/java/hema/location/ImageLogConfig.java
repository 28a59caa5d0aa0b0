package hema.location;

import android.util.Log;

/** Log level of the image pipeline: messages below the level (an android.util.Log priority) are not written. */
public final class ImageLogConfig {

    private static volatile int level = Log.WARN;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

}
