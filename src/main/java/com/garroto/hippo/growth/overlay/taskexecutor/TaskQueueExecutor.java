package com.garroto.hippo.growth.overlay.taskexecutor;

import android.app.Activity;

import java.util.Map;
import java.util.TreeSet;

/**
 * Runs the overlay tasks of one config type: takes a task into its queues (enqueue), ends it
 * (finishTask), lets the next one run (suspendTask) and takes it out to run again (removeTask).
 * The queue map is shared with the manager, keyed by host.
 */
public abstract class TaskQueueExecutor {

    protected final Map<String, TreeSet<OverlayViewTask>> queueMap;

    protected TaskQueueExecutor(Map<String, TreeSet<OverlayViewTask>> queueMap) {
        this.queueMap = queueMap;
    }

    public abstract boolean enqueue(OverlayViewTask task);

    public abstract void finishTask(OverlayViewTask task);

    public abstract void suspendTask(OverlayViewTask task);

    public abstract void removeTask(OverlayViewTask task);

    /**
     * The activity came to the front: a task whose view is off the window and that is not on its
     * way in runs again there.
     */
    public void attachToActivity(Activity activity, OverlayViewTask task) {
        if (task == null || task.getTerminalRemoval() || task.isViewAttached()) {
            return;
        }
        if (task.getState() == OverlayViewTask.TaskState.IDLE
                || task.getState() == OverlayViewTask.TaskState.FINISHED) {
            task.reset();
            enqueue(task);
        }
    }
}
