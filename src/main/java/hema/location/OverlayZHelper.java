package hema.location;

import com.garroto.hippo.growth.overlay.taskexecutor.OverlayViewTask;

/**
 * Elevation of an overlay's wrapper: dialogs (type 1) above floating views, and within a type a
 * higher priority above a lower one.
 */
public final class OverlayZHelper {

    private OverlayZHelper() {
    }

    public static float computeZ(OverlayViewTask task) {
        if (task == null) {
            return 0f;
        }
        int type = task.getConfig() != null ? task.getConfig().getType() : 0;
        return (type == 1 ? 1000f : 100f) + Math.max(0, task.getPriority());
    }
}
