package hema.location;

/**
 * Read side of the process-wide elder mode.
 */
public final class ElderModeHelper {
    private ElderModeHelper() {
    }

    public static boolean isElderMode() {
        return ElderModeState.elderMode;
    }
}
