package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * Wraps a NamedTask. TaskTracker unwraps it through the task field to find the key its
 * TrackedTask was filed under.
 */
public class TimedTaskRunnable
        implements Runnable {
    public static transient volatile IpChange $ipChange;
    public NamedTask task;

    public TimedTaskRunnable(NamedTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5c510192", new Object[]{this});
            return;
        }
        System.currentTimeMillis();
        boolean envFlagBefore = TaskExecutor.envFlag;
        if (this.task != null) {
            this.task.run();
        }
        boolean envFlagAfter = TaskExecutor.envFlag;
    }
}
