/*
 * Decides whether a dialog-type overlay task may join its queue, and keeps the queue itself in an
 * OverlayViewTaskQueueOperator built over the shared queue map with a SequentialTaskQueue. enqueue
 * checks three cases in order. A task whose config ignores conflicts is added at once, and dialogs
 * already SHOWING in the same set are cancelled and posted again as floating views. A task aimed
 * at a target biz type is added when a task of that type is attached. Otherwise any blocking task
 * in the set makes the new task be removed and rejected. The finish, suspend and remove overrides
 * forward to cancelTask, executeNextTask and scheduleTask.
 */
package com.garroto.hippo.growth.overlay.taskexecutor;

import android.view.View;

import com.garroto.hippo.growth.GrowthConfig;
import com.garroto.hippo.growth.overlay.taskexecutor.OverlayViewTask.TaskState;
import com.garroto.hippo.mtop.utils.Env;

import hema.location.CollectionUtils;
import hema.location.OverlayViewManager;

import java.util.Map;
import java.util.TreeSet;

import static hema.location.CollectionUtils.isNotEmpty;
import static hema.location.OverlayTransitions.assertTaskNotNull;

/**
 * 对话框类浮层的任务执行器
 */
public class DialogTaskQueueExecutor extends TaskQueueExecutor {

    /**
     * 对话框的任务队列管理器
     */
    public final OverlayViewTaskQueueOperator queueManager;

    /**
     * The same queueMap reference goes to the superclass and to the operator.
     */
    public DialogTaskQueueExecutor(Map<String, TreeSet<OverlayViewTask>> queueMap) {
        super(queueMap);
        queueManager = new OverlayViewTaskQueueOperator(queueMap,
                new SequentialTaskQueue());
    }

    @Override
    public boolean enqueue(OverlayViewTask task) {
        // A null task or a task with no view returns false before any queue lookup.
        if (task == null || task.getView() == null) {
            return false; //防御
        }
        // The set looked up for this task may be empty, and every later loop over it is guarded by
        // isNotEmpty.
        TreeSet<OverlayViewTask> queue = queueManager.getTaskSet(task);

        // 业务声明忽略冲突：直接添加，并把队列中正在显示的冲突任务取消后重新添加
        if (task.getConfig() != null && task.getConfig().isIgnoreConflict()) {
            assertTaskNotNull(task, "DialogTaskQueueExecutor ignore conflict, post immediately");
            // The result of the add is captured before reinsertion, so the return value reports
            // only the new task.
            boolean added = queueManager.addTask(task);
            reinsertIgnoringConflict(queue);
            return added;
        }
        // 用户行为触发：目标对话框已显示时直接添加当前任务
        if (task.getConfig() != null && task.getConfig().getTriggerTargetBizType() != null && isNotEmpty(queue)) {
            String target = task.getConfig().getTriggerTargetBizType();
            // The task skips itself, and the first attached task whose bizType equals the target
            // lets the new task in without any blocking check.
            for (OverlayViewTask t : queue) {
                if (t == task) continue;
                if (t.isViewAttached() && t.getConfig() != null && target.equals(t.getConfig().getBizType())) {
                    assertTaskNotNull(task, "DialogTaskQueueExecutor triggerByUserAction, target=" + target + " is showing, post immediately");
                    return queueManager.addTask(task);
                }
            }
        }
        // 检查队列中是否已有阻塞当前任务的对话框
        boolean hasShowingDialog = false;
        if (isNotEmpty(queue)) {
            for (OverlayViewTask t : queue) {
                if (t == task) continue;  // 即将入队的任务自己不会阻塞自己
                // An attached task blocks unless its config both ignores conflicts and does not
                // block the queue.
                if (t.isViewAttached()) {
                    if (t.getConfig() != null
                            && t.getConfig().isIgnoreConflict() && !t.getConfig().shouldBlockQueue()) {
                        continue;
                    }
                } else if (t.getConfig() != null && t.getConfig().isIgnoreConflict() && !t.getTerminalRemoval()) {
                    if (!t.getConfig().shouldBlockQueue()) {
                        continue;
                    }
                } else {
                    // 未 attach：仅等待中的用户行为触发任务会阻塞
                    if (t.getConfig() == null
                            || t.getConfig().getTriggerTargetBizType() == null
                            || t.getTerminalRemoval()
                            || t.getState() == TaskState.SHOWING) {
                        continue;
                    }
                    assertTaskNotNull(task, "DialogTaskQueueExecutor conflict: triggerByUserAction task pending, bizType=" + t.getConfig().getBizType());
                }
                // The first blocker found ends the scan.
                hasShowingDialog = true;
                break;
            }
            if (hasShowingDialog) {
                if (Env.isRecordCrumbEnabled()) {
                    // The queue is non-empty here, so first() has an element, and it is read only
                    // when crumb recording is on.
                    GrowthConfig firstConfig = queue.first().getConfig();
                    assertTaskNotNull(task, "DialogTaskQueueExecutor pop conflict, one or more tasks are showing, attempt to add to queue,first is=" + (firstConfig == null ? null : firstConfig.getBizType()));
                }
                // A blocked task is taken out of the operator rather than left waiting, and
                // enqueue reports false.
                queueManager.removeTask(task);
                return false;
            }
        }
        return queueManager.addTask(task);
    }

    /**
     * 把队列里正在显示、且未声明忽略冲突的任务取消，再重新添加为浮层。
     */
    private void reinsertIgnoringConflict(TreeSet<OverlayViewTask> queue) {
        // Matching tasks are collected first and cancelled afterwards, because cancelling may
        // change the TreeSet during iteration.
        if (CollectionUtils.isEmpty(queue)) return;
        // 先收集再遍历，避免在 TreeSet 迭代中修改
        java.util.List<OverlayViewTask> pending = new java.util.ArrayList<>();
        for (OverlayViewTask t : queue) {
            // A task qualifies only if it is SHOWING, does not ignore conflicts, is not exempt
            // from reinsertion and has no trigger target. A null config counts as qualifying.
            boolean inChain = t.getState() == TaskState.SHOWING
                    && (t.getConfig() == null || !t.getConfig().isIgnoreConflict())
                    && (t.getConfig() == null || !t.getConfig().isExemptFromReinsert())
                    && (t.getConfig() == null || t.getConfig().getTriggerTargetBizType() == null);
            if (inChain) pending.add(t);
        }
        for (OverlayViewTask t : pending) {
            // View and config are read before cancelTask, so the re-add uses the values the task
            // held before cancellation.
            View view = t.getView();
            GrowthConfig cfg = t.getConfig();
            assertTaskNotNull(t, "DialogTaskQueueExecutor cancel and re-add for IgnoreConflict");
            queueManager.cancelTask(t);
            if (view != null && cfg != null) {
                // The task is re-posted through OverlayViewManager only when both captured values
                // are non-null.
                OverlayViewManager.getInstance().addFloatingView(view, cfg);
            }
        }
    }

    /**
     * The three overrides map finish, suspend and remove onto the operator's cancelTask,
     * executeNextTask and scheduleTask in that order.
     */
    @Override
    public void finishTask(OverlayViewTask task) {
        queueManager.cancelTask(task);
    }

    @Override
    public void suspendTask(OverlayViewTask task) {
        queueManager.executeNextTask(task);
    }

    @Override
    public void removeTask(OverlayViewTask task) {
        queueManager.scheduleTask(task);
    }

    public OverlayViewTaskQueueOperator getQueueManager() {
        return queueManager;
    }
}
