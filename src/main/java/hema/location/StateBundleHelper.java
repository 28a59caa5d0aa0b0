package hema.location;

import android.os.Bundle;

/**
 * Saved state restored into a new process: its class loader is set to the app's before the
 * framework reads it, so the app's parcelables in it can be made.
 */
public final class StateBundleHelper {

    private StateBundleHelper() {
    }

    public static void prepare(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.setClassLoader(StateBundleHelper.class.getClassLoader());
        }
    }
}
