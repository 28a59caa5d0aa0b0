/*
 * Gives the scheduler a background Handler for delayed work and thin submit wrappers over the IO
 * executor from ThreadPools. When a posted TrackedTask comes due, TaskHandler moves it onto the IO
 * pool and records its Future in DefaultTaskScheduler.taskTracker. A delayed task can therefore be
 * withdrawn with removeCallbacks while it waits, and interrupted through its Future once it has
 * been submitted.
 */
package hema.location;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Static helpers over the IO pool, plus one lazily started handler thread for delayed tasks.
 * The submit methods do not record tasks in any tracker.
 */
public class TaskExecutor2 {

    public static transient volatile IpChange $ipChange;
    /**
     * Null until the first postDelayed; volatile because removeCallbacks reads it without taking
     * the lock.
     */
    private static volatile TaskHandler handler;

    public static Future<?> submit(Runnable runnable) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Future) ipChange.ipc$dispatch("f9227d7c", new Object[]{runnable});
        }
        return ThreadPools.getIoExecutor().submit(runnable);
    }

    public static void removeCallbacks(Runnable runnable) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("87c15fe7", new Object[]{runnable});
            return;
        }
        // With no handler yet, nothing can have been posted, so there is nothing to remove.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long millis) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6e91c09e", new Object[]{runnable, millis});
            return;
        }
        // Must come first because handler stays null until this call creates it; postDelayed is
        // the only caller.
        TaskExecutor2.ensureHandler();
        handler.postDelayed(runnable, millis);
    }

    public static <V> Future<V> submit(Callable<V> callable) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Future) ipChange.ipc$dispatch("3135d2bf", new Object[]{callable});
        }
        ExecutorService executorService = ThreadPools.getIoExecutor();
        return executorService.submit(callable);
    }

    private static void ensureHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[0]);
            return;
        }
        // The whole check runs under the class lock, so concurrent first calls create a single
        // HandlerThread and handler.
        synchronized (TaskExecutor2.class) {
            if (handler == null) {
                // The second argument is the Android thread priority; 10 is the standard
                // background level.
                HandlerThread handlerThread = new HandlerThread("HMExecutorInternal_handlerThread", 10);
                handlerThread.start();
                TaskHandler taskHandler = new TaskHandler(handlerThread.getLooper());
                handler = taskHandler;
            }
            return;
        }
    }

    public static class TaskHandler
            extends Handler {
        public static transient volatile IpChange $ipChange;

        public TaskHandler(Looper looper) {
            super(looper);
        }

        // Delayed tasks are not run on this thread; once due they are handed to the IO pool.
        @Override
        public void dispatchMessage(Message message) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("44d6b87", new Object[]{this, message});
                return;
            }
            // Precondition: every Runnable posted to this handler must be a TrackedTask, or this
            // cast throws ClassCastException. Messages without a callback are ignored.
            TrackedTask trackedTask = (TrackedTask) message.getCallback();
            if (trackedTask != null) {
                // XOR flips bit 4, which addTask set for delayed posts. Clearing it makes the pool
                // run behave like an executeOn task: an early finish is parked and the late Future
                // is dropped.
                trackedTask.flags = 4 ^ trackedTask.flags;
                ExecutorService executorService = ThreadPools.getIoExecutor();
                Future future = executorService.submit(trackedTask);
                TaskTracker taskTracker = DefaultTaskScheduler.taskTracker;
                // Storing the Future lets DefaultTaskScheduler.cancel interrupt the task after it
                // has left the handler.
                taskTracker.putFuture(trackedTask, future);
            }
        }

        // No superclass methods are patchable here; always reports the lookup failure.
        public static Object ipc$super(TaskHandler taskHandler, String name, Object... args) throws InstantReloadException {
            name.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    name, Integer.valueOf(name.hashCode()), "hm/cti$a"));
        }
    }

}
