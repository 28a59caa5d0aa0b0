package com.garroto.hippo.growth.overlay.taskexecutor;

/**
 * One ENTER or EXIT operation of a task waiting in SequentialTaskQueue; two wrappers are equal
 * when they hold the same task for the same operation.
 */
public class TaskWrapper {

    public enum OperationType {
        ENTER,
        EXIT
    }

    private final OverlayViewTask task;
    private final OperationType operationType;

    public TaskWrapper(OverlayViewTask task, OperationType operationType) {
        this.task = task;
        this.operationType = operationType;
    }

    public OverlayViewTask getTask() {
        return task;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TaskWrapper)) {
            return false;
        }
        TaskWrapper other = (TaskWrapper) obj;
        return other.task == task && other.operationType == operationType;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(task) * 31 + operationType.hashCode();
    }
}
