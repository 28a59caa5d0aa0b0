package hema.location;

import com.garroto.hippo.growth.overlay.taskexecutor.OverlayViewTask;

/**
 * The key a floating view's saved position is kept under: its config key, else its biz type; null
 * when it has neither.
 */
public final class OverlayTaskKeys {

    private OverlayTaskKeys() {
    }

    public static String keyOf(OverlayViewTask task) {
        if (task == null || task.getConfig() == null) {
            return null;
        }
        String key = task.getConfig().getKey();
        return key != null && !key.isEmpty() ? key : task.getConfig().getBizType();
    }
}
