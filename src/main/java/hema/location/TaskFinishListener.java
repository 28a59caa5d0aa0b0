/*
 * Callback that a TrackedTask invokes once its wrapped runnable has ended.
 */
package hema.location;

public interface TaskFinishListener {
    void onTaskFinished(TrackedTask trackedTask);
}
