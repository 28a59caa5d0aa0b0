package hema.location;

/**
 * Whether the app is in elder mode (large text, simpler pages): one process-wide value, set by
 * the home page from the mine module and its elder-mode broadcast.
 */
public final class ElderModeState {
    public static volatile boolean elderMode;

    private ElderModeState() {
    }
}
