/*
 * Runs queued Runnables on the main thread only while a FragmentActivity is resumed and its
 * fragment state is not saved. A separate deferred list is run only when the caller flushes it.
 * Work added through enqueueWhenResumed is drained by one posted task. If the activity is not
 * resumed when that task runs, the rest stays queued until scheduleDrain is called again, for
 * example after a resume. clear() detaches the activity, after which every add is ignored.
 */
package com.garroto.hippo.launcher.splash;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * 生命周期感知的 Runnable 队列
 * 在 Activity resumed 时执行，避免生命周期问题
 */
@MainThread
public final class LifecycleRunnableQueue {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<Runnable> pending = new ArrayDeque<>();
    private final List<Runnable> deferred = new ArrayList<>();
    private FragmentActivity activity;
    /**
     * True while drainTask is posted, so repeated enqueues post it only once.
     */
    private boolean scheduled;

    private final Runnable drainTask = this::drain;

    public LifecycleRunnableQueue(FragmentActivity activity) {
        this.activity = activity;
    }

    public void addDeferred(Runnable runnable) {
        if (!isActive()) return;
        deferred.add(runnable);
    }

    public void flushDeferred() {
        if (deferred.isEmpty()) return;
        // Copying first lets a runnable add new deferred work without disturbing this loop; such
        // work waits for the next flush. If the activity stops being active mid-loop, the
        // remaining copied runnables are dropped.
        List<Runnable> copy = new ArrayList<>(deferred);
        deferred.clear();
        for (Runnable r : copy) {
            if (!isActive()) return;
            try {
                r.run();
            } catch (RuntimeException ignored) {}
        }
    }

    public void enqueueWhenResumed(Runnable runnable) {
        if (!isActive()) return;
        pending.addLast(runnable);
        scheduleIfNeeded();
    }

    public void scheduleDrain() {
        scheduleIfNeeded();
    }

    public void clear() {
        handler.removeCallbacks(drainTask);
        scheduled = false;
        pending.clear();
        deferred.clear();
        activity = null;
    }

    private boolean isActive() {
        return activity != null
                && !activity.isFinishing()
                && !activity.isDestroyed();
    }

    private boolean isResumed() {
        return isActive()
                && activity.getLifecycle().getCurrentState()
                .isAtLeast(Lifecycle.State.RESUMED)
                && !activity.getSupportFragmentManager().isStateSaved();
    }

    private void scheduleIfNeeded() {
        if (scheduled || pending.isEmpty() || !isActive()) return;
        scheduled = true;
        handler.post(drainTask);
    }

    private void drain() {
        try {
            // A RuntimeException in one runnable is swallowed so the rest still run.
            while (isResumed() && !pending.isEmpty()) {
                Runnable next = pending.removeFirst();
                try {
                    next.run();
                } catch (RuntimeException ignored) {}
            }
            // An activity that is alive but not resumed keeps its items for the next drain; a
            // finishing or destroyed activity discards them.
            if (!isActive()) {
                pending.clear();
            }
        } finally {
            scheduled = false;
        }
    }
}
