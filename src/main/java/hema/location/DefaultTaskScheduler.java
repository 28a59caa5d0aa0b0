/*
 * Schedules NamedTasks onto the IO pool, a background handler thread or the main thread, and lets
 * callers withdraw them by passing the same NamedTask. Every scheduling method except postIdle
 * wraps the task in a TimedTaskRunnable and then a TrackedTask. It registers that wrapper with the
 * shared static taskTracker under the NamedTask before handing it off, and the wrapper reports
 * back to the tracker when it ends. Execute-style calls end up with a stored Future, so cancel can
 * interrupt them. Post-style calls go to the main looper and are withdrawn with removeTasks.
 */
package hema.location;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class DefaultTaskScheduler
        implements TaskScheduler {
    public static transient volatile IpChange $ipChange;
    /**
     * Static and shared: TaskExecutor2.TaskHandler writes the Futures of delayed tasks into this
     * same tracker, and cancel reads them back from here.
     */
    public static TaskTracker taskTracker = new TaskTracker();
    /**
     * Bound to the main looper when the class loads; post, postDelayed and removeTasks all go
     * through this one handler.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(NamedTask namedRunnable) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6788fdb8", new Object[]{this, namedRunnable});
            return;
        }
        this.executeOn(namedRunnable, ThreadPools.getIoExecutor());
    }

    @Override
    public void executeOn(NamedTask task, ExecutorService service) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("547350bd", new Object[]{this, task, service});
            return;
        }
        // Nulls are rejected before anything is registered, so a bad call leaves the tracker
        // unchanged.
        if (task == null || service == null) {
            throw new IllegalArgumentException("\u4efb\u52a1\u548c\u7ebf\u7a0b\u6c60\u4e0d\u80fd\u4e3a\u7a7a");
        }
        TimedTaskRunnable timedTaskRunnable = new TimedTaskRunnable(task);
        TrackedTask trackedTask = new TrackedTask(timedTaskRunnable, taskTracker);
        // Registering before submit matters: if the task finishes before putFuture runs,
        // onTaskFinished finds it unflagged and parks it in the tracker, and putFuture then drops
        // the Future instead of storing one for a finished task.
        taskTracker.addTask(task, trackedTask, false);
        Future<?> future = service.submit(trackedTask);
        taskTracker.putFuture(trackedTask, future);
    }

    @Override
    public void executeDelayed(NamedTask namedRunnable, long millis) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8997300c", new Object[]{this, namedRunnable, millis});
            return;
        }
        Runnable task = new TimedTaskRunnable(namedRunnable);
        TrackedTask trackedTask = new TrackedTask(task, taskTracker);
        // Passing true sets bit 4 now; TaskHandler clears it when the delay expires, just before
        // it submits the wrapper to the IO pool.
        taskTracker.addTask(namedRunnable, trackedTask, true);
        TaskExecutor2.postDelayed(trackedTask, millis);
    }

    @Override
    public void cancel(NamedTask namedRunnable) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("560c0439", new Object[]{this, namedRunnable});
            return;
        }
        // Futures are collected first, while the wrappers are still listed. removeFutures only
        // reads the list and marks each wrapper cancelled, so removeTasks below can still find the
        // same wrappers to pull from TaskExecutor2's handler.
        List<Future<?>> futures = taskTracker.removeFutures(namedRunnable);
        Iterator<Future<?>> futureIterator = futures.iterator();
        while (futureIterator.hasNext()) {
            Future<?> future = futureIterator.next();
            // cancel(true) interrupts a task that is already running; a Future whose task has not
            // started yet will not run it.
            future.cancel(true);
        }
        Iterator<TrackedTask> taskIterator = taskTracker.removeTasks(namedRunnable).iterator();
        while (taskIterator.hasNext()) {
            TrackedTask trackedTask = taskIterator.next();
            // Only TaskExecutor2's handler is cleared here; wrappers posted to mainHandler by post
            // or postDelayed are withdrawn through removeTasks.
            TaskExecutor2.removeCallbacks(trackedTask);
        }
    }

    @Override
    public void post(NamedTask namedRunnable) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("448f0aba", new Object[]{this, namedRunnable});
            return;
        }
        TimedTaskRunnable timedTaskRunnable = new TimedTaskRunnable(namedRunnable);
        TrackedTask trackedTask = new TrackedTask(timedTaskRunnable, taskTracker);
        // Passing true sets bit 4, which tells onTaskFinished that no Future will ever arrive, so
        // the finished wrapper is not parked in the tracker.
        taskTracker.addTask(namedRunnable, trackedTask, true);
        mainHandler.post(trackedTask);
    }

    @Override
    public void postDelayed(NamedTask namedRunnable, long millis) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6b74f9ab", new Object[]{this, namedRunnable, millis});
            return;
        }
        TimedTaskRunnable timedTaskRunnable = new TimedTaskRunnable(namedRunnable);
        TrackedTask trackedTask = new TrackedTask(timedTaskRunnable, taskTracker);
        taskTracker.addTask(namedRunnable, trackedTask, true);
        mainHandler.postDelayed(trackedTask, millis);
    }

    @Override
    public void removeTasks(NamedTask namedRunnable) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3312113b", new Object[]{this, namedRunnable});
            return;
        }
        // Unknown tasks yield an empty list, so the loop below simply does nothing.
        List<TrackedTask> trackedTasks = taskTracker.removeTasks(namedRunnable);
        Iterator<TrackedTask> iterator = trackedTasks.iterator();
        while (iterator.hasNext()) {
            TrackedTask trackedTask = iterator.next();
            // Only mainHandler is cleared; wrappers waiting on TaskExecutor2's handler or already
            // submitted to a pool are not touched here, even though their tracker entries are
            // gone.
            mainHandler.removeCallbacks(trackedTask);
        }
    }

    @Override
    public void postIdle(NamedTask namedRunnable) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("219517bc", new Object[]{this, namedRunnable});
            return;
        }
        // On the main thread Looper.myQueue() is the main queue, so the idle handler can be added
        // directly. The idle task is not registered with the tracker.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            TimedTaskRunnable task = new TimedTaskRunnable(namedRunnable);
            Looper.myQueue().addIdleHandler(new IdleHandlerAdapter(task));
            return;
        }
        // From any other thread, myQueue would not be the main queue, so a task is posted to the
        // main thread to add the idle handler there. This hop is tracked under this anonymous
        // task, not under namedRunnable.
        this.post(new NamedTask("PostUIIdle") {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("5c510192", new Object[]{this});
                    return;
                }
                TimedTaskRunnable task = new TimedTaskRunnable(namedRunnable);
                Looper.myQueue().addIdleHandler(new IdleHandlerAdapter(task));
            }

            // No superclass methods are patchable here; always reports the lookup failure.
            public static Object ipc$super(NamedTask runnable, String name, Object... args) throws InstantReloadException {
                name.hashCode();
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        name, Integer.valueOf(name.hashCode()), "hm/ctd$1"));
            }
        });
    }

    /**
     * Adapts a plain Runnable to MessageQueue.IdleHandler so it runs when the main queue has no
     * pending messages.
     */
    public static class IdleHandlerAdapter
            implements MessageQueue.IdleHandler {
        public static transient volatile IpChange $ipChange;
        private Runnable task;

        public IdleHandlerAdapter(Runnable task) {
            this.task = task;
        }

        @Override
        public boolean queueIdle() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Boolean) ipChange.ipc$dispatch("b5e69690", new Object[]{this});
            }
            if (this.task != null) {
                this.task.run();
            }
            // Returning false tells MessageQueue to drop this handler, so the task runs at most
            // once, at the first idle moment; with a null task nothing runs and the handler is
            // still dropped.
            return false;
        }
    }

}
