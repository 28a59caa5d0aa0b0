package hema.location;

/**
 * Makes sure the real-identity verification module is loaded before a caller uses it. The module is
 * part of this build, so a load finishes at once, loaded, on the caller's thread.
 */
public final class RpVerifyLoader {
    public interface LoadListener {
        void loadFinish(boolean loaded);
    }

    private RpVerifyLoader() {
    }

    /** scene names the caller, for the module's own records. */
    public static void load(LoadListener listener, String scene) {
        if (listener != null) {
            listener.loadFinish(true);
        }
    }
}
