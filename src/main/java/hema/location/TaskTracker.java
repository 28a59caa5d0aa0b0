/*
 * Keeps the bookkeeping that lets a NamedTask be cancelled. It maps each task to the TrackedTask
 * wrappers scheduled for it and each wrapper to its Future, and it records the wrappers that
 * finished before their Future could be stored. DefaultTaskScheduler calls addTask before handing
 * a wrapper off and putFuture after submitting it, TrackedTask calls onTaskFinished when it ends,
 * and cancel calls removeFutures and then removeTasks. All three maps are guarded by the
 * TrackedTask.class monitor, and each wrapper's flag bits (1 Future stored, 2 cancelled, 4
 * handler-posted) decide how these racing calls resolve.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

public class TaskTracker
        implements TaskFinishListener {
    public static transient volatile IpChange $ipChange;
    private HashMap<Runnable, List<TrackedTask>> runnableTasks;
    private HashMap<TrackedTask, Future<?>> taskFutures;
    /**
     * Used as a set: it holds wrappers whose run ended before putFuture, so putFuture can discard
     * the late Future instead of leaving a stale entry.
     */
    private HashMap<TrackedTask, TrackedTask> cancelledTasks;

    public TaskTracker() {
        this.runnableTasks = new HashMap();
        this.taskFutures = new HashMap();
        this.cancelledTasks = new HashMap();
    }

    public List<TrackedTask> removeTasks(Runnable runnable) {
        IpChange ipChange = $ipChange;
        List<TrackedTask> list;
        if (ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("737bd6a1", new Object[]{this, runnable});
        }
        // The lock is the class object, shared with every other tracker instance and every method
        // here.
        synchronized (TrackedTask.class) {
            list = this.runnableTasks.remove(runnable);
        }
        // A fresh empty list for unknown tasks lets callers iterate without a null check.
        if (list == null) {
            return new ArrayList<TrackedTask>();
        }
        return list;
    }

    public List<Future<?>> removeFutures(Runnable runnable) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("ca99c780", new Object[]{this, runnable});
        }
        ArrayList arrayList = new ArrayList();
        synchronized (TrackedTask.class) {
            // get rather than remove: the list must stay in place for the removeTasks call that
            // cancel makes next.
            List<TrackedTask> list = this.runnableTasks.get(runnable);
            if (list != null) {
                for (TrackedTask trackedTask : list) {
                    Future future = (Future) this.taskFutures.remove(trackedTask);
                    if (future != null) {
                        arrayList.add(future);
                    }
                    // Bit 2 makes a putFuture still racing with this cancel drop its Future
                    // instead of storing it.
                    trackedTask.flags = 2 | trackedTask.flags;
                }
            }
        }
        return arrayList;
    }

    public void addTask(Runnable task, TrackedTask trackedTask, boolean postDelayed) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("100e35e9", new Object[]{this, task, trackedTask, postDelayed});
            return;
        }
        synchronized (TrackedTask.class) {
            ArrayList<TrackedTask> arrayList;
            // Scheduling the same NamedTask twice appends a second wrapper to its list, so one
            // cancel reaches both.
            if (this.runnableTasks.containsKey(task)) {
                this.runnableTasks.get(task).add(trackedTask);
            } else {
                arrayList = new ArrayList<>();
                arrayList.add(trackedTask);
                this.runnableTasks.put(task, arrayList);
            }
            if (postDelayed) {
                trackedTask.flags |= 4;
            }
        }
    }

    public void putFuture(TrackedTask trackedTask, Future<?> future) {
        TrackedTask finishedTask;
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5cdb4b9", new Object[]{this, trackedTask, future});
            return;
        }
        synchronized (TrackedTask.class) {
            // remove consumes the marker: the wrapper already finished, so its Future is not
            // stored.
            finishedTask = this.cancelledTasks.remove(trackedTask);
            if (finishedTask != null) {
                return;
            }
            // A wrapper cancelled before its Future arrived keeps no entry; the Future was already
            // cancelled or never needs to be.
            if (2 == (2 & trackedTask.flags)) {
                return;
            }
            trackedTask.flags |= 1;
            this.taskFutures.put(trackedTask, future);
        }
    }

    @Override
    public void onTaskFinished(TrackedTask trackedTask) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("678dfdcd", new Object[]{this, trackedTask});
            return;
        }
        synchronized (TrackedTask.class) {
            Runnable runnable = this.getRunnable(trackedTask);
            List<TrackedTask> list = this.runnableTasks.get(runnable);
            if (list != null) {
                list.remove(trackedTask);
                if (list.isEmpty()) {
                    this.runnableTasks.remove(runnable);
                }
            }
            Future<?> future = this.taskFutures.remove(trackedTask);
            // Parks only a wrapper with no Future and no bits set. Example: executeOn submits, the
            // task finishes on a pool thread with flags 0, and it is parked here; the caller's
            // putFuture then finds it and returns.
            if (future == null && 1 != (1 & trackedTask.flags) && 2 != (trackedTask.flags & 2) && 4 != (trackedTask.flags & 4)) {
                this.cancelledTasks.put(trackedTask, trackedTask);
            }
        }
    }

    /**
     * Recovers the key used in addTask: the scheduler wraps NamedTasks in TimedTaskRunnable, so
     * the inner task is the map key.
     */
    private Runnable getRunnable(TrackedTask trackedTask) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Runnable) ipChange.ipc$dispatch("2b5a7286", new Object[]{this, trackedTask});
        }
        Runnable runnable = trackedTask.runnable;
        if (runnable instanceof TimedTaskRunnable) {
            runnable = ((TimedTaskRunnable) trackedTask.runnable).task;
        }
        return runnable;
    }
}
