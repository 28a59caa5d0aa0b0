/*
 * Admits overlay tasks that may share a container view, resolving page conditions, host changes
 * and conflicts with tasks already in the queue map. enqueue drops null or terminal tasks,
 * revalidates a detached host through validateHostChange, and parks or finishes a task whose page
 * condition fails. It then resolves a conflict from findConflictingTask by priority, by container
 * sharing or swapping, or by deferral. Where another task must first reach FINISHED, a
 * StateListener requeues that task and, if the new task is still INSERTING, drives it again.
 * attachToActivity re-examines a task when an activity attaches, then leaves it alone, re-enqueues
 * it, or cancels it and pends or re-enqueues it once it finishes.
 */
package com.garroto.hippo.growth.overlay.taskexecutor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.quadaren.txd.retail.R;
import com.ut.mini.UTPageHitHelper;
import com.garroto.hippo.growth.overlay.taskexecutor.OverlayEnterDeferral.Action;
import com.garroto.hippo.growth.overlay.taskexecutor.OverlayViewTask.StateListener;
import com.garroto.hippo.growth.overlay.taskexecutor.OverlayViewTask.TaskState;

import hema.location.NamedTask;
import hema.location.OverlayViewExecutor;
import hema.location.OverlayViewManager;
import hema.location.TaskExecutor;

import java.util.Map;
import java.util.TreeSet;

import static hema.location.CollectionUtils.isNotEmpty;
import static hema.location.OverlayTransitions.assertTaskNotNull;
import static hema.location.OverlayTransitions.isTaskActive;
import static hema.location.OverlayTransitions.reportOverlayEvent;

/**
 * Shared container floating views executor
 */
public class SharedContainerTaskQueueExecutor extends TaskQueueExecutor {

    /**
     * 插入浮层的任务队列管理器
     */
    private final OverlayViewTaskQueueOperator queueManager;

    /**
     * Static accessor that the anonymous listeners use, through
     * SharedContainerTaskQueueExecutor.this, to reach the private queueManager.
     */
    public static OverlayViewTaskQueueOperator queueOf(SharedContainerTaskQueueExecutor e) { return e.queueManager; }

    public SharedContainerTaskQueueExecutor(Map<String, TreeSet<OverlayViewTask>> queueMap) {
        super(queueMap);
        queueManager = new OverlayViewTaskQueueOperator(queueMap, new SequentialTaskQueue());
    }

    /**
     * 宿主容器 detach 后的二次校验：宿主仍可用 → true；
     * 宿主已变更 → 丢弃测量结果并重新排队，返回 false。
     */
    public boolean validateHostChange(OverlayViewTask task) {
        // Returns true with no side effects unless the task is INSERTING and was measured while
        // detached; a null task also returns true.
        if (task == null || task.getState() != TaskState.INSERTING || !task.getMeasuredFromDetached()) return true;
        // 宿主可复用
        if (OverlayViewExecutor.isHostContainerValid(task)) return true;
        // 宿主已变更 → 重新排队
        assertTaskNotNull(task, "detached host changed, discard measurement and requeue");
        reportOverlayEvent("deferred_enter", task, "action=host_changed_remeasure");
        // A changed host is handled in this order: dispatch, clear the substitute and reset. A
        // terminally removed task then stops there.
        queueManager.dispatchTask(task);
        queueManager.clearSubstitute(task);
        task.reset();
        if (task.getTerminalRemoval()) return false;
        // Container tags are cleared only when the view no longer has a parent.
        if (task.getView() != null && task.getView().getParent() == null) task.clearContainerTags();
        queueManager.removeTask(task);
        // Every path past the host check returns false, whether or not the task is requeued.
        if (!isTaskActive(task)) return false;
        // 页面条件满足时延迟重新入队，否则放入待处理队列
        if (task.isPageConditionMet() && task.isCurrentPageAllowed() && task.isBoundToCurrentPage()) {
            // The retry runs 16 ms later, so it checks terminal state, IDLE state and the view
            // again before acting.
            TaskExecutor.postTaskDelayed(new NamedTask("remeasureDetachedOverlay") {
                @Override
                public void run() {
                    if (task.getTerminalRemoval()) return;
                    if (task.getState() != TaskState.IDLE || task.getView() == null) {
                        return;
                    }
                    // The view's task-id tag must still point to this exact task object, so a view
                    // now reused by another task is left alone.
                    Object tagId = task.getView().getTag(R.id.hm_page_floating_view_task_id);
                    if (tagId != task || !isTaskActive(task)) {
                        return;
                    }
                    // The page conditions are evaluated again at run time, and enqueue is
                    // re-entered only if they still hold.
                    if (task.isPageConditionMet() && task.isCurrentPageAllowed() && task.isBoundToCurrentPage()) {
                        enqueue(task);
                    } else {
                        OverlayViewManager.getInstance().addPendingTask(task);
                    }
                }
            }, 16L);
        } else {
            OverlayViewManager.getInstance().addPendingTask(task);
        }
        return false;
    }

    @Override
    public boolean enqueue(OverlayViewTask task) {
        if (task == null || task.getView() == null || task.getTerminalRemoval()) {
            return false; //防御
        }
        // A false result means validateHostChange has already requeued or pended the task.
        if (!validateHostChange(task)) return false;   // 宿主 detach 后已变更：旧测量丢弃并重新排队
        if (task.getConfig() != null && !task.isPageConditionMet()) {
            assertTaskNotNull(task, "postTask blocked: not fit display scenario (page blacklist or whitelist mismatch)");
            queueManager.removeTask(task);

            // An INSERTING task measured while detached is parked with dispatchTask. An INSERTING
            // task not measured is finished and removed unless it is terminal. Any other state
            // takes no action here.
            Action enterAct = OverlayEnterDeferral.resolveAction(
                    task.getState() == TaskState.INSERTING,
                    task.getMeasuredFromDetached());
            if (enterAct == Action.PARK_MEASURED) {
                // 已测量：原地停泊
                queueManager.dispatchTask(task);
            } else if (enterAct == Action.FINISH_LEGACY) {
                task.markFinished();
                if (!task.getTerminalRemoval()) {
                    queueManager.removeTask(task);
                }
            }
            // 未终止且处于 IDLE 或插入挂起时，放入待处理队列
            if (!task.getTerminalRemoval() && (task.getState() == TaskState.IDLE || task.getInsertPending())) {
                OverlayViewManager.getInstance().addPendingTask(task);
            }
            return false;
        }

        // An empty set skips all conflict handling, and the task is added at the bottom.
        TreeSet<OverlayViewTask> taskQueue = queueManager.getTaskSet(task);
        if (isNotEmpty(taskQueue)) {

            // 检查彼此之间的冲突
            final OverlayViewTask conflictTask = findConflictingTask(task);
            if (conflictTask != null) {
                // 如果新任务的优先级与现有任务的优先级相同，则将新任务移出队列等待
                if (task.getPriority() == conflictTask.getPriority()) {
                    queueManager.removeTask(task);
                    Action tieAct = OverlayEnterDeferral.resolveAction(
                            task.getState() == TaskState.INSERTING,
                            task.getMeasuredFromDetached());
                    if (tieAct == Action.PARK_MEASURED) {
                        queueManager.setSubstitute(task, conflictTask);
                        queueManager.dispatchTask(task);
                    }
                    return false;
                }
                // 双方都不要求移除低优先级视图：尝试共用容器
                else if (task.getConfig() != null && !task.getConfig().shallRemoveLowPriorityViewOnConflicting() && (conflictTask.getConfig() != null && !conflictTask.getConfig().shallRemoveLowPriorityViewOnConflicting())) {

                    // If the containers can be shared, the new task takes conflictTask's container
                    // and joins the queue.
                    if (conflictTask.getConfig() != null && !conflictTask.getConfig().shallRemoveLowPriorityViewOnConflicting() && (task.canShareContainer(conflictTask))) {
                        assertTaskNotNull(task, "waitingTask bindSharedContainerView, insert when conflict");
                        task.copyContainerFrom(conflictTask);
                        queueManager.addTask(task);
                        return true;
                    }
                    // 冲突任务的容器中有多个子视图时，尝试替换其中优先级更低的任务
                    else if (conflictTask.getConfig() != null && !conflictTask.getConfig().shallRemoveLowPriorityViewOnConflicting() && conflictTask.getContainer().getChildCount() > 1
                            && (task.getConfig() != null && !task.getConfig().shallRemoveLowPriorityViewOnConflicting())) {
                        OverlayViewTask lowerPriorityTask = conflictTask.findBlockingTask(task);
                        if (lowerPriorityTask != null) {
                            assertTaskNotNull(task, "waitingTask bindSharedContainerView, lowerPriorityTask priority=" + lowerPriorityTask.getPriority());
                            // The new task takes the lower task's container and leaves the queue.
                            task.copyContainerFrom(lowerPriorityTask);
                            queueManager.removeTask(task);
                            // The listener is added before cancelTask, so it is in place for a
                            // FINISHED report raised during the cancel. On FINISHED, a task that
                            // is not terminal takes the container back, resets and is requeued.
                            lowerPriorityTask.addListener(new StateListener() {
                                @Override
                                public void onStateChanged(OverlayViewTask changedTask, TaskState state) {
                                    if (state == TaskState.FINISHED) {
                                        lowerPriorityTask.removeListener(this);
                                        // 已被终止移除的任务不再重新排队
                                        if (lowerPriorityTask.getTerminalRemoval()) {
                                            assertTaskNotNull(lowerPriorityTask, "skip requeue: terminalRemoval");
                                            return;
                                        }
                                        lowerPriorityTask.copyContainerFrom(task);
                                        lowerPriorityTask.reset();
                                        queueOf(SharedContainerTaskQueueExecutor.this).removeTask(lowerPriorityTask);
                                    }
                                }
                            });
                            queueManager.cancelTask(lowerPriorityTask);
                            return false;
                        }
                    }

                    // Otherwise the task joins conflictTask's container whenever its own flag is
                    // still false.
                    if (!task.getConfig().shallRemoveLowPriorityViewOnConflicting()) {
                        assertTaskNotNull(task, "waitingTask bindSharedContainerView, notShallRemoveLowPriorityViewOnConflicting");
                        task.copyContainerFrom(conflictTask);
                        queueManager.addTask(task);
                        return true;
                    }
                    assertTaskNotNull(task, "waitingTask bindSharedContainerView, won't insert for conflictTask priority=" + conflictTask.getPriority());
                    queueManager.removeTask(task);
                    return false;
                } else {
                    // 高优先级：取消冲突任务
                    if (task.getPriority() > conflictTask.getPriority()) {
                        assertTaskNotNull(task, "waitingTask priory > conflictTask priory, cancel conflictTask " + (conflictTask.getConfig() != null ? conflictTask.getConfig().getBizType() : "") + " priority=" + conflictTask.getPriority());
                        queueManager.removeTask(task);
                        conflictTask.addListener(new StateListener() {
                            @Override
                            public void onStateChanged(OverlayViewTask oldTask, TaskState state) {
                                if (state != TaskState.FINISHED) return;
                                conflictTask.removeListener(this);
                                if (conflictTask.getTerminalRemoval()) {
                                    assertTaskNotNull(conflictTask, "skip requeue: terminalRemoval");
                                } else {
                                    conflictTask.reset();
                                    queueOf(SharedContainerTaskQueueExecutor.this).removeTask(conflictTask);
                                }
                                // 等待中的任务仍处于 INSERTING 时重新驱动
                                if (task.getState() == TaskState.INSERTING) {
                                    assertTaskNotNull(task, "re-drive waitingTask after conflictTask finished");
                                    queueOf(SharedContainerTaskQueueExecutor.this).enqueueTask(task);
                                }
                            }
                        });
                        queueManager.setSubstitute(conflictTask, task);
                        queueManager.cancelTask(conflictTask);
                        return false;
                    }
                    // 低优先级：已标记的任务在冲突任务允许共存时直接添加，否则延后
                    boolean markedFlag = queueManager.isMarked(task);
                    queueManager.unmarkTask(task);

                    // Example: a marked task facing a conflict whose displayMode is 1 is added and
                    // returns true. The same task facing a conflict that neither allows
                    // coexistence nor uses displayMode 1 falls through to deferral.
                    boolean chainCoexist = markedFlag
                            && conflictTask.getConfig() != null
                            && (conflictTask.getConfig().allowsCoexistence()
                            || conflictTask.getConfig().getDisplayMode() == 1);
                    if (chainCoexist) {
                        assertTaskNotNull(task, "chain-driven task bypasses low-priority defer, allow coexistence with "
                                + (conflictTask.getConfig() != null ? conflictTask.getConfig().getBizType() : "")
                                + " priority=" + conflictTask.getPriority());
                        queueManager.clearSubstitute(task);
                        queueManager.addTask(task);
                        return true;
                    }

                    if (markedFlag) {
                        assertTaskNotNull(task, "chain-driven task hit real conflict (not full-page-scope false positive), "
                                + "won't bypass, defer with " + (conflictTask.getConfig() != null ? conflictTask.getConfig().getBizType() : "")
                                + " priority=" + conflictTask.getPriority());
                    }
                    // cannot postTask, just insertNewTask
                    assertTaskNotNull(task, "cannot postTask for conflict, just insertNewTask");
                    // A deferred task records conflictTask as its substitute and leaves the queue.
                    // Unlike the page-condition branch, FINISH_LEGACY here removes the task
                    // without a terminal check.
                    queueManager.setSubstitute(task, conflictTask);
                    queueManager.removeTask(task);
                    Action jmpAct = OverlayEnterDeferral.resolveAction(
                            task.getState() == TaskState.INSERTING,
                            task.getMeasuredFromDetached());
                    if (jmpAct == Action.PARK_MEASURED) {
                        queueManager.dispatchTask(task);
                    } else if (jmpAct == Action.FINISH_LEGACY) {
                        task.markFinished();
                        queueManager.removeTask(task);
                    }
                    return false;
                }
            } else if (task.getState() == TaskState.INSERTING) {
                // 无冲突且处于 INSERTING：若有更高优先级、可在当前页面显示的 IDLE 任务，则让其先执行
                for (OverlayViewTask other : taskQueue) {
                    if (other == task) continue;
                    if (other.getState() != TaskState.IDLE) continue;
                    if (other.getPriority() <= task.getPriority()) continue;
                    if (other.getConfig() != null && other.getConfig().isIgnoreConflict()) continue;
                    if (!other.isPageConditionMet() || !other.isCurrentPageAllowed() || !other.isBoundToCurrentPage()) {
                        continue;
                    }
                    assertTaskNotNull(task, "defer: higher-priority IDLE task pending biz="
                            + (other.getConfig() != null ? other.getConfig().getBizType() : "?")
                            + " priority=" + other.getPriority());
                    queueManager.setSubstitute(task, other);
                    queueManager.removeTask(task);
                    Action defAct = OverlayEnterDeferral.resolveAction(
                            task.getState() == TaskState.INSERTING,
                            task.getMeasuredFromDetached());
                    // A parked measured task also calls executeNextTask. An unmeasured task that
                    // is still INSERTING is finished and removed.
                    if (defAct == Action.PARK_MEASURED) {
                        queueManager.dispatchTask(task);
                        queueManager.executeNextTask(task);
                    } else if (task.getState() == TaskState.INSERTING) {
                        task.markFinished();
                        queueManager.removeTask(task);
                    }
                    return false;
                }
            }
        }

        // The normal path clears any substitute recorded in an earlier deferral before adding,
        // then returns true.
        queueManager.clearSubstitute(task);
        queueManager.addTask(task);
        return true;
    }

    /**
     * These overrides forward to the operator's cancelTask, executeNextTask and scheduleTask in
     * the same way as the dialog executor.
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

    public OverlayViewTask findConflictingTask(OverlayViewTask task) {
        return queueManager.findConflictingTask(task);
    }

    @Override
    public void attachToActivity(final Activity activity, final OverlayViewTask task) {
        // An insert-pending task is left alone if it is terminal. It goes through
        // validateHostChange if its host is invalid, and is kept as is if the host is valid and
        // the page checks pass. Otherwise it is cleared, reset and pended.
        if (task.getInsertPending()) {
            if (task.getTerminalRemoval()) return;   // 终态任务不回队列
            // 宿主已变更 → 交由 validateHostChange 重新排队
            if (!OverlayViewExecutor.isHostContainerValid(task)) {
                validateHostChange(task);
                return;
            }
            // 宿主可复用且页面条件满足：保持原状
            if (task.isPageConditionMet() && task.isCurrentPageAllowed() && task.isBoundToCurrentPage()) {
                return;
            }
            queueManager.clearSubstitute(task);
            task.reset();
            if (task.getView() != null && task.getView().getParent() == null) task.clearContainerTags();

            OverlayViewManager.getInstance().addPendingTask(task);
            return;
        }

        final OverlayViewTask.TaskState state = task.getState();
        // 测量中的任务不处理
        if (state == OverlayViewTask.TaskState.MEASURING || state == OverlayViewTask.TaskState.MEASURED) {
            assertTaskNotNull(task, "attach skip: task is entering, state=" + state);
            return;
        }
        final ViewGroup container = task.getContainer();
        // The container counts as attached only if it exists and isAttachedToWindow is true.
        final boolean containerAttached = (null != container && container.isAttachedToWindow());
        // A task with no attached view, no attached container and no INSERTING state is reset and
        // enqueued afresh, unless it is terminal.
        if (!task.isViewAttached() && task.getState() != OverlayViewTask.TaskState.INSERTING && !containerAttached) {
            if (task.getTerminalRemoval()) {
                assertTaskNotNull(task, "attach skip: terminalRemoval");
                return;
            }
            task.reset();
            enqueue(task);
        } else {
            // The task's container or root container is shown inside this same activity.
            if ((null != task.getContainer() && task.getContainer().isShown() && task.getContainer().getContext() == activity)
                    || (null != task.getRootContainer() && task.getRootContainer().isShown() && task.getRootContainer().getContext() == activity)) {
                // The task is blocked when either the page is not allowed or the page condition
                // fails; with neither, it stays as it is.
                final boolean blockByPage = !task.isCurrentPageAllowed();
                final boolean blockByCondition = blockByPage || !task.isPageConditionMet();
                if (!blockByCondition) {
                    assertTaskNotNull(task, "attach same page ignore pageFlag=" + UTPageHitHelper.getInstance().getCurrentPageName());
                    return;
                } else {
                    // A task already EXITING or FINISHED is not cancelled again.
                    if (task.getState() != OverlayViewTask.TaskState.EXITING && task.getState() != OverlayViewTask.TaskState.FINISHED) {
                        // 页面条件不满足：结束后放入待处理队列
                        String curPage = UTPageHitHelper.getInstance().getCurrentPageName();
                        assertTaskNotNull(task, "attach same activity but page mismatch, dismiss. whitelist=" + (task.getConfig() != null ? task.getConfig().getPageWhitelist() : "null")
                                + " curPage=" + curPage);
                        task.addListener(new StateListener() {
                            @Override
                            public void onStateChanged(OverlayViewTask task, TaskState state) {
                                if (state == OverlayViewTask.TaskState.FINISHED) {
                                    task.removeListener(this);
                                    if (task.getTerminalRemoval()) return;
                                    task.reset();
                                    OverlayViewManager.getInstance().addPendingTask(task);
                                }
                            }
                        });
                        queueManager.cancelTask(task);
                    }
                    return;
                }
            }

            // For a different activity, the task is hidden and cancelled, and the listener resets
            // and enqueues it again once it reaches FINISHED.
            final String className = activity.getClass().getName();
            final OverlayViewTask.StateListener listener = new OverlayViewTask.StateListener() {
                @Override
                public void onStateChanged(OverlayViewTask task, TaskState state) {
                    if (state == OverlayViewTask.TaskState.FINISHED) {
                        assertTaskNotNull(task, "begin attach operation on " + className);
                        task.removeListener(this);
                        task.reset();
                        enqueue(task);
                    }
                }
            };
            task.addListener(listener);
            // The view is made INVISIBLE before cancelTask.
            task.getView().setVisibility(View.INVISIBLE);     //隐藏
            queueManager.cancelTask(task);
        }
    }

    public OverlayViewTaskQueueOperator getQueueManager() {
        return queueManager;
    }
}
