/*
 * Runs overlay ENTER and EXIT operations one at a time: a single wrapper sits in currentWrapper
 * while the rest wait in pendingWrappers. enqueueEnter and exitTask move a wrapper to the tail and
 * call executeNextTask, which polls the queue, skips stale wrappers, and either runs the enter
 * checks or cancels the task. The slot is freed when enterStateListener sees SHOWING or FINISHED,
 * or finishStateListener sees FINISHED, and each then advances the queue. Every cancel is paired
 * with a watchdog whose timestamp in enterTimestamps lets a later run force-finish a task stuck in
 * EXITING.
 */
package com.garroto.hippo.growth.overlay.taskexecutor;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.quadaren.txd.retail.R;
import com.ut.mini.UTPageHitHelper;
import com.garroto.hippo.mtop.utils.Env;

import hema.location.ActivityStack;
import hema.location.CollectionUtils;
import hema.location.NamedTask;
import hema.location.OverlayTransitions;
import hema.location.OverlayViewExecutor;
import hema.location.OverlayViewManager;
import hema.location.SpmTracker;
import hema.location.TaskExecutor;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * <p>
 * 类描述：浮层任务的串行执行器，同一时刻只执行一个进入或退出操作。
 * </p>
 *
 * <p><b>调用入口</b>
 * <ul>
 *   <li>{@link #enqueueEnter(OverlayViewTask)}：请求入场</li>
 *   <li>{@link #exitTask(OverlayViewTask)}：请求离场</li>
 *   <li>{@link #detachTask(OverlayViewTask)} / {@link #forceFinishTask(OverlayViewTask)}：脱离/强制收尾</li>
 * </ul>
 *
 * <p><b>线程模型</b><br/>
 * 队列的增删查改均在 {@code synchronized(this)} 内进行。
 */
public class SequentialTaskQueue {

    /**
     * Waiting ENTER/EXIT wrappers in FIFO order; a re-submitted wrapper is removed and offered
     * again, so it moves to the tail.
     */
    private final LinkedBlockingDeque<TaskWrapper> pendingWrappers = new LinkedBlockingDeque<>();
    /**
     * The one operation in progress; null means the queue is free to poll. It is read and written
     * under the instance monitor.
     */
    private TaskWrapper currentWrapper = null;
    /** 保护 enterTimestamps 的锁 */
    private final Object lock = new Object();
    // 看门狗启动时的纳秒时间戳
    private final IdentityHashMap<OverlayViewTask, Long> enterTimestamps = new IdentityHashMap<>();

    /**
     * 执行入队的监听器
     * <p>
     * 收到状态信号后, 将该任务移除掉, 以便继续执行下一个任务
     */
    public OverlayViewTask.StateListener enterStateListener = new OverlayViewTask.StateListener() {
        @Override
        public void onStateChanged(OverlayViewTask task, OverlayViewTask.TaskState newState) {
            // SHOWING ends the enter step, so the slot is released even though the task keeps
            // showing.
            if (newState == OverlayViewTask.TaskState.SHOWING) {
                task.removeListener(this);
                synchronized (SequentialTaskQueue.this) {
                    currentWrapper = null;
                    executeNextTask();
                }
            } else if (newState == OverlayViewTask.TaskState.FINISHED) {
                // A FINISHED task during ENTER means the enter did not complete normally. The slot
                // is freed before resources are released so the next task is not held up.
                task.removeListener(this);
                OverlayTransitions.assertTaskNotNull(task, "Sequential enter unnormal，force finish");
                synchronized (SequentialTaskQueue.this) {
                    currentWrapper = null;
                    executeNextTask();
                }
                // Runs outside the monitor, after the queue has already advanced.
                task.releaseResources();
                // 仍可展示时重新挂回待处理队列
                if (task.getConfig() != null && !task.getTerminalRemoval()
                        && (task.getConfig().isSticky() || OverlayTransitions.isTaskActive(task))) {
                    OverlayTransitions.assertTaskNotNull(task, "Sequential re-pend task after unnormal finish, sticky=" + task.getConfig().isSticky());
                    // Only tasks not marked for terminal removal that are sticky or still active
                    // are handed back to the manager to retry later.
                    OverlayViewManager.getInstance().addPendingTask(task);
                }
            }
        }
    };

    /**
     * 离场出队的监听器
     * <p>
     * 监听离场完成后, 将该任务移除掉, 并继续执行下一个任务
     */
    public OverlayViewTask.StateListener finishStateListener = new OverlayViewTask.StateListener() {
        @Override
        public void onStateChanged(OverlayViewTask task, OverlayViewTask.TaskState newState) {
            if (newState == OverlayViewTask.TaskState.FINISHED) {
                // Only FINISHED ends an exit. Other states leave the slot held until the watchdog
                // or a later call clears it.
                task.removeListener(this);

                // 清理看门狗时间戳
                removeTimestamp(task);
                // The timestamp is cleared first so a pending watchdog for this exit returns
                // early.
                synchronized (SequentialTaskQueue.this) {
                    currentWrapper = null;
                    executeNextTask();
                }
            }
        }
    };

    /**
     * 开始计时并调度超时收尾（防止退出卡死）
     */
    private void scheduleWatchdog(OverlayViewTask task) {
        if (task == null) {
            return;
        }

        // The start time doubles as a token: a newer scheduleWatchdog for the same task overwrites
        // it, and older watchdogs then see a different value and do nothing.
        final long startedAt = System.nanoTime();

        synchronized (lock) {
            enterTimestamps.put(task, startedAt);
        }

        TaskExecutor.postTaskDelayed(new NamedTask("") {
            @Override public void run() {
                // 超时后仍是同一次计时且仍在退出，强制收尾
                synchronized (lock) {
                    Long t = enterTimestamps.get(task);
                    // A null entry means the exit already finished or was force-finished.
                    if (t == null || t != startedAt) {
                        return;
                    }
                }

                synchronized (SequentialTaskQueue.this) {
                    // The watchdog acts only when this task's EXIT still holds the slot and the
                    // task is still EXITING. Any other state means the exit moved on.
                    if(currentWrapper == null){
                        return;
                    }
                    if (currentWrapper.getTask() == task && currentWrapper.getOperationType() == TaskWrapper.OperationType.EXIT) {
                        if (task.getState() == OverlayViewTask.TaskState.EXITING) {
                            OverlayTransitions.assertTaskNotNull(task, "EXIT watchdog fired, forceFinish to prevent stuck");
                            removeTimestamp(task);
                            forceFinishTask(task);
                            // forceFinishTask clears the slot but does not advance, so the queue
                            // is polled here.
                            executeNextTask();
                        }
                    }
                }
            }
        }, 1200L);
    }

    /**
     * Clearing the entry disarms any pending watchdog for the task.
     */
    private void removeTimestamp(OverlayViewTask task) {
        if (task == null) {
            return;
        }
        synchronized (lock) {
            enterTimestamps.remove(task);
        }
    }

    /**
     * 排队执行任务的进入操作
     */
    public synchronized void enqueueEnter(OverlayViewTask task) {
        if (task == null) {
            return;
        }

        // Ignoring a SHOWING task keeps a refresh from taking the slot with an enter that has
        // nothing left to do.
        if (task.getState() == OverlayViewTask.TaskState.SHOWING) {
            OverlayTransitions.assertTaskNotNull(task, "Sequential ignore ENTER: task already SHOWING (refresh should not block queue)");
            return;
        }

        TaskWrapper taskWrapper = new TaskWrapper(task, TaskWrapper.OperationType.ENTER);
        // Resubmitting the ENTER that already holds the slot. While INSERTING, the page checks are
        // run again, and on failure the slot is freed and the queue advances.
        if (currentWrapper != null && currentWrapper.equals(taskWrapper)) {
            if (task.getState() == OverlayViewTask.TaskState.INSERTING) {
                // INSERTING 状态下再次入场，需要重新判定 bindPage
                OverlayTransitions.assertTaskNotNull(task, "Sequential re-enter on INSERTING, run with bindPage check");
                if (!runEnterTask(task)) {
                    currentWrapper = null;
                    executeNextTask();
                }
            } else {
                OverlayTransitions.requireTask(task, "Sequential task already executing. ignore");
            }
            return;
        }

        // 当前 wrapper 持有 FINISHED task 时丢弃，避免队列卡死
        if (currentWrapper != null && currentWrapper.getTask() != null && currentWrapper.getTask().getState() == OverlayViewTask.TaskState.FINISHED) {
            OverlayTransitions.assertTaskNotNull(task, "currentTaskWrapper encounter finish exception  current type="+(currentWrapper!=null?currentWrapper.getTask().getConfig().getBizType():""));
            // A current wrapper whose task is FINISHED will never get a state callback, so it is
            // dropped to unblock the queue.
            currentWrapper = null;
        }

        // 当前 wrapper 即为本任务且处于 INSERTING 时丢弃
        if (currentWrapper != null && currentWrapper.getTask() != null && currentWrapper.getTask() == task && currentWrapper.getTask().getState() == OverlayViewTask.TaskState.INSERTING) {
            OverlayTransitions.assertTaskNotNull(task, "currentTaskWrapper encounter inserting exception  current type="+(currentWrapper!=null?currentWrapper.getTask().getConfig().getBizType():""));
            // The same task stuck INSERTING is dropped here and re-queued below rather than kept
            // in the slot.
            currentWrapper = null;
        }

        // remove() reports whether an equal wrapper was already waiting. Offering afterwards
        // places it at the tail in either case.
        boolean alreadyInQueue = pendingWrappers.remove(taskWrapper);
        pendingWrappers.offer(taskWrapper);
        if(Env.isDebug()){
            if (alreadyInQueue) {
                OverlayTransitions.requireTask(task, "Sequential update enter task.. size = " + pendingWrappers.size()+" current type="+(currentWrapper!=null?currentWrapper.getTask().getConfig().getBizType():"")+" direction="+(currentWrapper!=null?currentWrapper.getOperationType():""));
            } else {
                OverlayTransitions.requireTask(task, "Sequential task added to the queue for entering. current type="+(currentWrapper!=null?currentWrapper.getTask().getConfig().getBizType():"")+" direction="+(currentWrapper!=null?currentWrapper.getOperationType():""));
            }
        }
        if (!alreadyInQueue) {
            // Removed before adding so that repeated enqueues do not stack the same listener.
            task.removeListener(enterStateListener);
            task.addListener(enterStateListener);
        }

        // 当前无执行中的 wrapper：直接执行
        if (currentWrapper == null) {
            // With a free slot, executeNextTask may run this task or an earlier one, whichever is
            // at the head.
            executeNextTask();
            return;
        }

        // 正在退出的任务恰为本任务的触发目标时，不再等待，直接执行
        if (currentWrapper.getOperationType() != TaskWrapper.OperationType.EXIT) {
            // An in-progress ENTER always blocks. Only an exit in progress can be bypassed.
            return;
        }
        String targetId = (task.getConfig() != null) ? task.getConfig().getTriggerTargetBizType() : null;
        TaskWrapper currExit = currentWrapper;
        if (currExit != null && currExit.getTask() != null
            && currExit.getTask().getConfig() != null && targetId != null
            && targetId.equals(currExit.getTask().getConfig().getBizType())) {
            OverlayTransitions.assertTaskNotNull(task, "Sequential allow parallel enter: triggerByUserAction target=" + targetId + " is exiting, run immediately");
            // Example: this task's trigger target is "X" and the current EXIT belongs to biz type
            // "X". The slot is cleared, so the next wrapper starts while X is still exiting.
            currentWrapper = null;
            executeNextTask();
        }
    }

    /**
     * 对处于 INSERTING 的粘性任务打标记，并从队列中移除其 ENTER 节点，然后推进队列。
     */
    public synchronized void dequeueSticky(OverlayViewTask task) {
        if (task == null) {
            return;
        }
        // Only a sticky task that is still INSERTING is affected. Any other call is a no-op.
        if (task.isStickyTask() && task.getState() == OverlayViewTask.TaskState.INSERTING) {
            task.setStickyDequeued(true);
            task.removeListener(enterStateListener);

            Iterator<TaskWrapper> iterator = pendingWrappers.iterator();
            while (iterator.hasNext()) {
                TaskWrapper w = iterator.next();
                // Only ENTER wrappers of this task are removed. An EXIT wrapper for it stays
                // queued.
                if (w != null && w.getTask() == task && w.getOperationType() == TaskWrapper.OperationType.ENTER) {
                    iterator.remove();
                }
            }

            if (currentWrapper != null && currentWrapper.getTask() == task && currentWrapper.getOperationType() == TaskWrapper.OperationType.ENTER) {
                currentWrapper = null;
            }

            // The queue advances only if the slot ended up free. An unrelated operation in
            // progress keeps it.
            if (currentWrapper == null) {
                executeNextTask();
            }
        }
    }

    /**
     * 将任务从队列中脱离，然后推进队列
     */
    public synchronized void detachTask(OverlayViewTask task) {
        if (task == null) {
            return;
        }
        // 取消 enter 监听
        task.removeListener(enterStateListener);
        // 清理等待队列中该任务的节点
        Iterator<TaskWrapper> iterator = pendingWrappers.iterator();
        while (iterator.hasNext()) {
            TaskWrapper wrapper = iterator.next();
            // Unlike dequeueSticky, both ENTER and EXIT wrappers of the task are removed.
            if (wrapper != null && wrapper.getTask() == task) {
                iterator.remove();
            }
        }
        // 若为当前执行的任务，清空
        if (currentWrapper != null && currentWrapper.getTask() == task) {
            currentWrapper = null;
        }

        // detach() runs after the queue no longer references the task, and the queue then
        // advances.
        task.detach();
        if (currentWrapper == null) {
            executeNextTask();
        }
    }

    /**
     * 排队执行任务的退出操作
     */
    public synchronized void exitTask(OverlayViewTask task) {
        if (task == null) return;

        // Without a view, or without a container while already EXITING, no animated exit can
        // complete. The task is cleaned up and the queue advances at once.
        if (task.getView() == null || (task.getContainer() == null && task.getState() == OverlayViewTask.TaskState.EXITING)) {
            // 视图或容器缺失，无法走正常退出流程：强制收尾并推进队列
            OverlayTransitions.assertTaskNotNull(task, "removeTask: view/container missing, forceFinish");
            forceFinishTask(task);
            executeNextTask();
            return;
        }

        // A finished task needs no queue work. The event is reported and the view is removed only
        // if the container still holds it.
        if (task.getState() == OverlayViewTask.TaskState.FINISHED) {
            if(Env.isDebug()){
                OverlayTransitions.assertTaskNotNull(task, "Sequential exit task fatal error.. task has finished");
            }
            // task 已 FINISHED 但仍被容器持有：上报后直接移除视图
            SpmTracker.create()
                .setPageName("Page_OverlayView")
                .setControlId("fatal_error_removeTask")
                .putParam("container_view", task.getContainer() != null ? task.getContainer() : "")
                .putParam("biz_type", (task.getConfig() != null) ? task.getConfig().getBizType() : "")
                .putParam("state", task.getState())
                .putParam("isAttached", (task.getView() != null) ? Boolean.valueOf(task.getView().isAttachedToWindow()) : "null")
                .sendEvent("19999");
            // indexOfChild guards removeView, and any exception is swallowed so the exit path
            // cannot throw.
            try {
                if (task.getContainer() != null
                    && task.getView() != null
                    && task.getContainer().indexOfChild(task.getView()) >= 0) {
                    task.getContainer().removeView(task.getView());
                }
            } catch (Throwable t) {
                //尽力而为
            }
            return;
        }

        if (task.getState() == OverlayViewTask.TaskState.EXITING) {
            if(Env.isDebug()){
                OverlayTransitions.assertTaskNotNull(task, "Sequential exit task is executing, force cancel");
            }
            // A repeat exit for a task already EXITING restarts the watchdog token and cancels
            // again, without queueing.
            scheduleWatchdog(task);
            task.cancel();
            return;
        }

        // A MEASURED task is dismissed directly through OverlayViewExecutor and never enters the
        // queue.
        if (task.getState() == OverlayViewTask.TaskState.MEASURED) {
            // 这里直接将任务移除掉
            OverlayViewExecutor.dismissTask(task);
            return;
        }

        TaskWrapper taskWrapper = new TaskWrapper(task, TaskWrapper.OperationType.EXIT);
        // This task's EXIT already holds the slot, so a second one would only duplicate the
        // cancel.
        if (currentWrapper != null && currentWrapper.equals(taskWrapper)) {
            OverlayTransitions.assertTaskNotNull(task, "Sequential task already canceling. ignore");
            return;
        }

        // 当前 wrapper 持有的 task 已 FINISHED 但未被清空：丢弃该 wrapper，避免队列卡死
        if (currentWrapper != null && currentWrapper.getTask() != null
            && currentWrapper.getTask().getState() == OverlayViewTask.TaskState.FINISHED) {
            OverlayTransitions.assertTaskNotNull(task, "currentTaskWrapper encounter exception  current type="+(currentWrapper!=null?currentWrapper.getTask().getConfig().getBizType():""));
            currentWrapper = null;
        }

        // Same remove-then-offer move to the tail as in enqueueEnter.
        boolean alreadyInQueue = pendingWrappers.remove(taskWrapper);
        pendingWrappers.offer(taskWrapper);
        if (Env.isDebug()) {
            if (alreadyInQueue) {
                OverlayTransitions.requireTask(task, "Sequential update exit task.. size = " + pendingWrappers.size()+" current type="+(currentWrapper!=null?currentWrapper.getTask().getConfig().getBizType():"")+" direction="+(currentWrapper!=null?currentWrapper.getOperationType():""));
            } else {
                OverlayTransitions.requireTask(task, "Sequential remove task added to the queue for exiting.. current type="+(currentWrapper!=null?currentWrapper.getTask().getConfig().getBizType():"")+" direction="+(currentWrapper!=null?currentWrapper.getOperationType():""));
            }
        }
        if (!alreadyInQueue) {
            // 执行删除的操作
            task.addListener(finishStateListener);
        }

        // 若当前无执行锁，立即推进队列
        if (currentWrapper == null) {
            // The slot is free, so the EXIT may start now, or an earlier wrapper will run first.
            executeNextTask();
            return;
        }

        // 当前 ENTER 任务尚未显示：移出队列并直接退出本任务
        if(currentWrapper.getOperationType() == TaskWrapper.OperationType.ENTER && (currentWrapper.getTask().getState() == OverlayViewTask.TaskState.INSERTING || currentWrapper.getTask().getState() == OverlayViewTask.TaskState.IDLE || currentWrapper.getTask().getState() == OverlayViewTask.TaskState.MEASURING || currentWrapper.getTask().getState() == OverlayViewTask.TaskState.MEASURED)){
            OverlayTransitions.assertTaskNotNull(task, "Sequential cancel pending task for waiting currentTaskWrapper current type="+(currentWrapper!=null?currentWrapper.getTask().getConfig().getBizType():"")+" direction="+(currentWrapper!=null?currentWrapper.getOperationType():""));
            // The current ENTER is not yet shown (IDLE, MEASURING, MEASURED or INSERTING). This
            // task is cancelled now, outside the queue, so it does not wait behind that enter. Its
            // listener stays attached to catch FINISHED.
            pendingWrappers.remove(taskWrapper);
            scheduleWatchdog(task);
            task.cancel();
            return;
        }
        // Otherwise the EXIT waits in the queue, and the task is only flagged as exiting.
        task.markExiting();
        OverlayTransitions.assertTaskNotNull(task, "Sequential prefer to mark exiting flag");
    }

    // 强制结束任务：清理监听与队列并移除其视图
    public synchronized void forceFinishTask(OverlayViewTask task) {
        if (task == null) return;
        // Clears the timestamp first so any watchdog for this task becomes a no-op.
        removeTimestamp(task);
        task.removeListener(enterStateListener);
        task.removeListener(finishStateListener);
        if (currentWrapper != null && currentWrapper.getTask() == task) {
            currentWrapper = null;
        }
        // Removes every wrapper of the task, both ENTER and EXIT. The queue is not advanced here,
        // so callers that need progress call executeNextTask themselves.
        Iterator<TaskWrapper> iterator = pendingWrappers.iterator();
        while (iterator.hasNext()) {
            TaskWrapper wrapper = iterator.next();
            if (wrapper != null && wrapper.getTask() == task) {
                iterator.remove();
            }
        }
        // View cleanup is done on a best-effort basis. The view's task-id tag is cleared and the
        // view hidden even if removeView fails.
        try {
            if (task.getContainer() != null && task.getView() != null) {
                task.getContainer().removeView(task.getView());
            }
            if (task.getView() != null) {
                task.getView().setTag(R.id.hm_page_floating_view_task_id,null);
                task.getView().setVisibility(View.GONE);
            }
        } catch (Throwable ignored) {
            //尽力而为
        }
        // Resources are released even when the view cleanup threw.
        task.releaseResources();
    }

    /**
     * 执行下一个任务
     */
    private synchronized void executeNextTask() {
        // The method is synchronized, and Java monitors are reentrant, so it can be called from
        // the other synchronized methods.
        if (currentWrapper != null) return;
        // The loop keeps polling until a wrapper takes the slot or the queue is empty. Wrappers
        // that are skipped are dropped, not re-queued.
        while (currentWrapper == null) {
            TaskWrapper wrapper = pendingWrappers.poll();
            if (wrapper == null) break;
            OverlayViewTask task = wrapper.getTask();
            if (task == null) continue;

            // 已终止任务的 ENTER：跳过不执行
            if (wrapper.getOperationType() == TaskWrapper.OperationType.ENTER && task.getTerminalRemoval()) {
                // An ENTER for a task marked for terminal removal is dropped, along with its enter
                // listener.
                task.removeListener(enterStateListener);
                OverlayTransitions.requireTask(task, "Sequential drop terminal ENTER wrapper");
                continue;
            }

            // FINISHED 的任务：队列非空时跳过继续；为最后一个时交给管理器并结束
            if (task.getState() == OverlayViewTask.TaskState.FINISHED) {
                // A FINISHED wrapper is skipped while others wait. If it was the last one, the
                // task is suspended through the manager and the loop ends with the slot still
                // free.
                if (!CollectionUtils.isEmpty(pendingWrappers)) {
                    OverlayTransitions.requireTask(task, "Sequential drop FINISHED wrapper and continue polling");
                    continue;
                }
                OverlayTransitions.requireTask(task, "Sequential drop last FINISHED wrapper, executeNextTask and return");
                OverlayViewManager.getInstance().suspendTask(task);
                return;
            }

            // ENTER wrapper 对应的任务已处于 EXITING / MEASURED：丢弃该 wrapper，继续 poll
            if (wrapper.getOperationType() == TaskWrapper.OperationType.ENTER
                    && (task.getState() == OverlayViewTask.TaskState.EXITING
                        || task.getState() == OverlayViewTask.TaskState.MEASURED)) {
                // An ENTER whose task is already EXITING or MEASURED is stale, so it is dropped.
                OverlayTransitions.requireTask(task,
                    "Sequential drop stale ENTER wrapper (state=" + task.getState() + "), continue polling");
                continue;
            }

            // 在等待周期完成后, 接收到状态改变信息
            // 将会再次重新调用到 executeNextTask()
            currentWrapper = wrapper;

            // The slot is taken before the work starts. The listeners clear it when the task
            // reports a state.
            if (currentWrapper.getOperationType() == TaskWrapper.OperationType.ENTER) {
                OverlayTransitions.assertTaskNotNull(task, "Sequential executor begins executing the task");
                // If the page checks send the task to the manager's pending list, the slot is
                // freed and the next wrapper is tried in the same loop.
                if (!runEnterTask(task)) {
                    currentWrapper = null;
                    continue;
                }
            } else {
                OverlayTransitions.assertTaskNotNull(task, "Sequential executor begins cancel the task");
                // The EXIT path arms the watchdog before cancel(), so a cancel that never reaches
                // FINISHED is force-finished later.
                scheduleWatchdog(task);
                task.cancel();
            }
            // Exactly one operation is now in flight. The loop resumes only through a listener or
            // a later call.
            return;
        }
    }

    /**
     * 执行 ENTER 前的检查：
     * <ul>
     *   <li>视图绑定的页面与当前页不一致 → 交给 {@link OverlayViewManager#addPendingTask(OverlayViewTask)} 候补；</li>
     *   <li>当前页不在 attachPageWhiteList 中 → 同样候补；</li>
     *   <li>否则执行任务。</li>
     * </ul>
     * 返回任务是否已执行。
     */
    private boolean runEnterTask(OverlayViewTask task) {

        // Despite its name, this holds the task's own view, which carries the bind-page tag.
        View container = task.getView();

        String bindPage = null;
        // A null view or a non-String tag throws, and the catch leaves bindPage null, so the
        // bind-page check is skipped.
        try {
            bindPage = (String) container.getTag(R.id.hm_page_floating_view_bind_page);
        } catch (Throwable ignored) { /* 取不到时按空处理 */ }

        String currentPageName= UTPageHitHelper.getInstance().getCurrentPageName();
        Activity curActivity = ActivityStack.getCurrentActivity();

        // An empty bindPage passes. Example: bind "A" while the current page is "B" parks the task
        // with the manager and returns false.
        if (!TextUtils.isEmpty(bindPage) && !TextUtils.equals(bindPage, currentPageName)) {
            OverlayTransitions.assertTaskNotNull(task, "skip ENTER by bindPage, bind=" + bindPage + ", cur=" + currentPageName);
            OverlayViewManager.getInstance().addPendingTask(task);
            return false;
        }

        // The whitelist check runs only after the bind-page check has passed, and a failure has
        // the same outcome.
        if (!task.matchesAttachPageWhiteList()) {
            OverlayTransitions.assertTaskNotNull(task, "skip ENTER by attachPageWhiteList, whitelist=" + (task.getConfig() != null ? task.getConfig().getPageWhitelist() : "null") + ", cur=" + currentPageName);
            OverlayViewManager.getInstance().addPendingTask(task);
            return false;
        }

        OverlayTransitions.requireTask(task,
            "Sequential run ENTER after bindPage check bind=" + bindPage + " cur=" + currentPageName
                + " curActivity=" + (curActivity!=null? curActivity.getClass().getSimpleName():"null")
                + " isFitsDisplayScenario="+task.isPageConditionMet());
        // run() starts the enter. The slot stays held until enterStateListener sees SHOWING or
        // FINISHED.
        task.run();
        return true;
    }
}
