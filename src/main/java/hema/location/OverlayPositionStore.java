package hema.location;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the user last dragged a floating view, by its task key, for as long as the app runs.
 */
public final class OverlayPositionStore {

    private static final Map<String, int[]> positions = new HashMap<>();

    private OverlayPositionStore() {
    }

    /** The saved left and top, or null. */
    public static synchronized int[] load(String key) {
        int[] p = key == null ? null : positions.get(key);
        return p == null ? null : p.clone();
    }

    public static synchronized void save(String key, int left, int top) {
        if (key != null) {
            positions.put(key, new int[]{left, top});
        }
    }

    public static synchronized void clear(String key) {
        positions.remove(key);
    }
}
