/*
 * Counts task completions and, once the count reaches zero, marks itself ready on the handler's
 * looper and runs the callbacks queued by whenComplete. setTaskCount must be called before
 * finishTask, and it stores one more than the given count. For example, setTaskCount(2) stores 3,
 * so the third finishTask call reaches zero. Callbacks registered after that point run immediately
 * on the main thread.
 */
package com.garroto.hippo.launcher.init;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务门控。
 * 登记一组任务的完成信号，计数归零后通过 Handler 执行已注册的完成回调。
 * <p>
 * - 查询入口（isStarted / isComplete）可在任意线程调用。
 * - whenComplete 须在主线程调用；已就绪则同步执行，否则入队。
 * - finishTask 可在任意线程调用，计数归零后在 Handler 线程执行入队的完成回调。
 */
public final class TaskGate {

    // 剩余计数，-1 表示未开始
    private final AtomicInteger pendingCount = new AtomicInteger(-1);
    // 完成回调队列
    private final ArrayDeque<Runnable> pendingTasks = new ArrayDeque<>();
    /**
     * Its looper runs the drain; the ready flag and the callback queue are read there and on the
     * main thread in whenComplete.
     */
    private final Handler handler;

    // 完成标志
    private boolean ready;

    public TaskGate(Handler handler) {
        this.handler = handler;
    }

    /**
     * 开始计数，设置待完成任务个数
     */
    public boolean setTaskCount(int finishTaskCount) {
        // MAX_VALUE is rejected because adding one below would overflow to a negative count.
        if (finishTaskCount < 0 || finishTaskCount == Integer.MAX_VALUE) {
            throw new IllegalArgumentException("任务数量无效");
        }
        // The compare-and-set succeeds only from -1, so a second call returns false and leaves the
        // running count unchanged.
        return pendingCount.compareAndSet(-1, finishTaskCount + 1);
    }

    /**
     * 可在任意线程调用
     */
    public boolean isStarted() {
        return pendingCount.get() >= 0;
    }

    public boolean isComplete() {
        return pendingCount.get() == 0;
    }

    /**
     * 标记任务完成，可在任意线程调用，计数归零后触发完成回调。
     */
    public void finishTask() {
        int remain = pendingCount.decrementAndGet();
        // Negative when finishTask runs before setTaskCount or more times than the stored count.
        if (remain < 0) {
            throw new IllegalStateException("任务未开始或重复完成");
        }
        if (remain == 0) {
            // Only the call that brings the count to exactly zero schedules the drain, so the
            // callbacks run once.
            runOnLooper(drainRunnable);
        }
    }

    /**
     * 注册完成回调，须在主线程调用。已就绪则同步执行，否则入队。
     */
    public void whenComplete(Runnable complete) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("完成回调必须在主线程注册");
        }
        if (complete == null) {
            throw new IllegalArgumentException("完成回调不能为空");
        }
        // A RuntimeException from the callback is swallowed, but an Error still propagates to the
        // caller.
        if (ready) {
            try {
                complete.run();
            } catch (RuntimeException ignored) {
            }
        } else {
            pendingTasks.offer(complete);
        }
    }

    private void runOnLooper(Runnable task) {
        // Runs inline when already on the handler's looper, so the drain is not deferred behind
        // other messages.
        if (Looper.myLooper() == handler.getLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    /**
     * 标记就绪并执行排队的回调
     */
    private void setReady() {
        ready = true;
        drainPending();
    }

    private void drainPending() {
        if (!ready) {
            return;
        }
        Runnable pending;
        // Polls until the queue is empty; a failing callback does not stop the ones after it.
        while ((pending = pendingTasks.poll()) != null) {
            try {
                pending.run();
            } catch (RuntimeException ignored) {
            }
        }
    }

    private final Runnable drainRunnable = new Runnable() {
        @Override
        public void run() {
            setReady();
        }
    };

}
