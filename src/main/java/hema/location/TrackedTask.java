/*
 * Runs a wrapped runnable and then, in a finally block, tells its TaskFinishListener, so
 * TaskTracker can clear its entries whether the runnable returns or throws.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

public class TrackedTask
        implements Runnable {
    public static transient volatile IpChange $ipChange;
    public Runnable runnable;
    private TaskFinishListener listener;
    /**
     * Bit field written by TaskTracker and TaskExecutor2.TaskHandler: 1 means a Future was stored,
     * 2 cancelled, 4 posted to a handler.
     */
    public volatile int flags;

    public TrackedTask(Runnable runnable, TaskFinishListener listener) {
        this.runnable = runnable;
        this.listener = listener;
    }

    @Override
    public void run() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5c510192", new Object[]{this});
            return;
        }
        try {
            if (this.runnable != null) {
                this.runnable.run();
            }
        } catch (Throwable throwable) {
            // Throwables from the runnable are swallowed, so the worker thread carries on and the
            // Future completes normally.
            return;
        } finally {
            this.listener.onTaskFinished(this);
        }
    }
}
