package hema.location;

import android.content.Intent;

import com.garroto.hippo.growth.overlay.taskexecutor.OverlayViewTask;

/**
 * The broadcast telling the app an overlay was taken away: its biz type and task key.
 */
public final class OverlayEventFactory {

    public static final String ACTION_OVERLAY_REMOVED = "com.garroto.hippo.growth.overlay.removed";

    private OverlayEventFactory() {
    }

    public static Intent build(OverlayViewTask task) {
        Intent intent = new Intent(ACTION_OVERLAY_REMOVED);
        if (task != null) {
            intent.putExtra("bizType", task.getConfig() != null ? task.getConfig().getBizType() : null);
            intent.putExtra("taskKey", task.getTaskKey());
        }
        return intent;
    }
}
