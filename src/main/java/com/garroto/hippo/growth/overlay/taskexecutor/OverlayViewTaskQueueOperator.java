/*
 * Keeps per-key, priority-ordered sets of overlay view tasks and decides which task may enter
 * next, how a new task with the same biz type is merged with an existing one, and when two tasks
 * conflict on screen. addTask runs insertNewTask's dedup, and when that leaves a fresh slot,
 * submitTask attaches a chaining listener and hands the task to the scheduler. The listener calls
 * executeNextTask when the task starts SHOWING or FINISHED; that method picks the next candidate
 * from getTaskSet and re-checks it after a delay before queueing it through OverlayViewManager.
 * The taskQueues map, the substitute and mark maps, and each view's tag under
 * hm_page_floating_view_task_id are shared by these paths: a view's tag names the task that owns
 * it, and several checks treat a task whose view is tagged to another task as stale.
 */
package com.garroto.hippo.growth.overlay.taskexecutor;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.growth.GrowthConfig.TaskCallback;
import com.garroto.hippo.growth.GrowthConfig.TaskListener;

import hema.location.ActivityStack;
import hema.location.AppContextHolder;
import hema.location.CollectionUtils;
import hema.location.ItemFilter;
import hema.location.NamedTask;
import hema.location.OverlayTransitions;
import hema.location.OverlayViewManager;
import hema.location.SpmTracker;
import hema.location.TaskExecutor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;
import java.util.WeakHashMap;

import java8.util.stream.StreamSupport;

public class OverlayViewTaskQueueOperator {
    /**
     * When this static field holds an IpChange, every method passes its arguments to ipc$dispatch
     * under a fixed key and returns the cast result, skipping its own body; the anonymous classes
     * below follow the same pattern.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Maps a task key to that key's tasks, each set built by createTaskSet's comparator. The map
     * comes from the constructor's caller and is public, so other code can see the same instance;
     * removeTask drops a key once its set is empty.
     */
    public final Map<String, TreeSet<OverlayViewTask>> taskQueues;
    private final WeakHashMap<OverlayViewTask, OverlayViewTask> substitutes;
    private final SequentialTaskQueue scheduler;
    /**
     * Set-like record of tasks handed to the manager by the delayed re-check in executeNextTask;
     * keys are weakly held, and only Boolean.TRUE is ever stored.
     */
    private final WeakHashMap<OverlayViewTask, Boolean> markedTasks = new WeakHashMap<>();

    public OverlayViewTaskQueueOperator(Map<String, TreeSet<OverlayViewTask>> taskQueues, SequentialTaskQueue scheduler) {
        this.substitutes = new WeakHashMap<>();
        this.taskQueues = taskQueues;
        this.scheduler = scheduler;
    }

    public void setSubstitute(OverlayViewTask task, OverlayViewTask sub) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e712753c", new Object[]{this, task, sub});
        } else if (task != null && sub != null) {
            substitutes.put(task, sub);
        }
    }

    public void clearSubstitute(OverlayViewTask task) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a54b98d2", new Object[]{this, task});
        } else if (task != null) {
            substitutes.remove(task);
        }
    }

    /**
     * Answers whether two contexts belong to different activities. Identical references are never
     * different; otherwise each side is resolved with findActivity. If either resolves to no
     * activity, the pair counts as different, so a view under the application context and one in
     * an activity do not share a page. Callers treat the result as a cheap exit from conflict
     * checks.
     */
    private static boolean isDifferentActivity(Context first, Context second) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a528d36c", new Object[]{first, second})).booleanValue();
        } else if (first == second) {
            return false;
        } else {
            Activity act1 = findActivity(first);
            Activity act2 = findActivity(second);
            if (act1 == null || act2 == null) {
                return true;
            }
            return act1 != act2;
        }
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext and returns the first Activity it
     * meets. Activity is itself a ContextWrapper, so the instanceof test inside the loop catches
     * it before unwrapping. The walk ends with null at the first context that is not a wrapper, as
     * with an application context whose base context is not a wrapper.
     */
    @Nullable
    private static Activity findActivity(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Activity) ipChange.ipc$dispatch("2f4ef248", new Object[]{context});
        }
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    /**
     * Hands the task straight to the scheduler's sticky dequeue; no null check or queue
     * bookkeeping happens here.
     */
    public void dispatchTask(OverlayViewTask task) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("969d2853", new Object[]{this, task});
        } else {
            scheduler.dequeueSticky(task);
        }
    }

    /**
     * Flags a task in markedTasks so isMarked reports true until unmarkTask; null is ignored.
     */
    public void markTask(OverlayViewTask task) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("87eeb7d4", new Object[]{this, task});
        } else if (task != null) {
            markedTasks.put(task, Boolean.TRUE);
        }
    }

    /**
     * Null and never-marked tasks both give false, because a missing entry returns null and
     * Boolean.TRUE.equals(null) is false.
     */
    public boolean isMarked(OverlayViewTask task) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("79404759", new Object[]{this, task})).booleanValue();
        }
        return task != null && Boolean.TRUE.equals(markedTasks.get(task));
    }

    /**
     * Clears the flag set by markTask; null is ignored.
     */
    public void unmarkTask(OverlayViewTask task) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6a91d6d6", new Object[]{this, task});
        } else if (task != null) {
            markedTasks.remove(task);
        }
    }

    /**
     * Returns false only for a null task or a task without a view. Any other task yields true even
     * when insertNewTask dropped it, deferred it behind an existing task, or merged it into a
     * showing one. Only a true result from insertNewTask sends the task on to enqueueTask and the
     * scheduler.
     */
    public synchronized boolean addTask(OverlayViewTask task) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("5be3665b", new Object[]{this, task})).booleanValue();
        } else if (task == null || task.getView() == null) {
            return false;
        } else {
            if (insertNewTask(task)) {
                enqueueTask(task);
            }
            return true;
        }
    }

    /**
     * Exits a task through the scheduler, first swapping in the live queued twin when the handle
     * passed in is a different but equal instance. Nothing happens for null, or for a task that is
     * marked terminally removed, is no longer queued and is not running. A running task is exited
     * as passed.
     */
    public synchronized void cancelTask(OverlayViewTask currentTask) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4d34f5d8", new Object[]{this, currentTask});
        } else if (currentTask == null) {
        } else {
            // Proceeds unless all three hold: the task is terminally removed, containsTask cannot
            // find it and it is not running. For example, a task evicted by executeNextTask and
            // already idle is left alone.
            if (!currentTask.getTerminalRemoval() || containsTask(currentTask) || currentTask.isRunning()) {
                OverlayViewTask targetTask = currentTask;
                // Only an idle handle is checked for a twin. The loop matches by equals rather
                // than identity, so it can find another instance that equals this one.
                if (!targetTask.isRunning()) {
                    TreeSet<OverlayViewTask> tasks = taskQueues.get(targetTask.getTaskKey());
                    if (!CollectionUtils.isEmpty(tasks)) {
                        Iterator<OverlayViewTask> it = tasks.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            OverlayViewTask t = it.next();
                            if (t != null && t.equals(targetTask)) {
                                OverlayViewTask other = t;
                                // Finding the same instance first means the handle is the queued
                                // task itself, so no swap is needed.
                                if (other == targetTask) {
                                    break;
                                }
                                // A reused handle that is FINISHED or EXITING must not redirect
                                // the cancel onto the live twin. The code reports the skip and
                                // keeps the stale handle as the target.
                                if (isStale(targetTask)) {
                                    OverlayTransitions.assertTaskNotNull(targetTask, "cancelTask: skip substitute, stale handle (order=" + targetTask.getId() + " state=" + targetTask.getState() + ") would kill live task order=" + other.getId() + " state=" + other.getState());
                                    SpmTracker.forActivity(ActivityStack.getTopActivity()).setPageName("Page_OverlayView").setControlId("skip_stale_cancelTask").putParam("biz_type", targetTask.getConfig() != null ? targetTask.getConfig().getBizType() : "").putParam("current_state", targetTask.getState()).putParam("old_state", other.getState()).putParam("current_order_id", Integer.valueOf(targetTask.getId())).putParam("old_order_id", Integer.valueOf(other.getId())).sendEvent("19999");
                                    // A finished stale handle stops here with nothing exited. An
                                    // EXITING one is still passed to exitTask below.
                                    if (targetTask.getState() == OverlayViewTask.TaskState.FINISHED) {
                                        return;
                                    }
                                } else {
                                    SpmTracker.forActivity(ActivityStack.getTopActivity()).setPageName("Page_OverlayView").setControlId("fatal_error_cancelTask").putParam("container_view", targetTask.getContainer() != null ? targetTask.getContainer() : "").putParam("biz_type", targetTask.getConfig() != null ? targetTask.getConfig().getBizType() : "").putParam("current_state", targetTask.getState()).putParam("old_state", other.getState()).putParam("exist_same_task", "true").putParam("current_order_id", Integer.valueOf(targetTask.getId())).putParam("old_order_id", Integer.valueOf(other.getId())).putParam("isAttached", targetTask.getView() != null ? Boolean.valueOf(targetTask.getView().isAttachedToWindow()) : "null").sendEvent("19999");
                                    // The handle is not stale, so the queued instance becomes the
                                    // one that is exited, and the event above records both ids and
                                    // states.
                                    targetTask = other;
                                }
                                break;
                            }
                        }
                    }
                }
                // Reached with the original task, or with its queued twin when a swap happened
                // above.
                scheduler.exitTask(targetTask);
            }
        }
    }

    /**
     * True only for a non-null task flagged as reused whose state is FINISHED or EXITING; any
     * other reused task and every non-reused task give false.
     */
    private static boolean isStale(OverlayViewTask task) {
        IpChange ipChange = $ipChange;
        boolean stale = false;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("c9130165", new Object[]{task})).booleanValue();
        } else if (task == null || !task.isReused()) {
            return false;
        } else {
            if (task.getState() == OverlayViewTask.TaskState.FINISHED || task.getState() == OverlayViewTask.TaskState.EXITING) {
                stale = true;
            }
            return stale;
        }
    }

    /**
     * Cancels the task. When the task is already MEASURED, it first attaches a one-shot listener
     * that hands the task back to OverlayViewManager once it reaches INSERTING. The listener is
     * registered before cancelTask runs, so it is in place for any state change that follows the
     * cancel. The task must be non-null, because its state is read before any check.
     */
    public synchronized void scheduleTask(OverlayViewTask task) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3e868559", new Object[]{this, task});
        } else if (task.getState() == OverlayViewTask.TaskState.MEASURED) {
            task.addListener(new OverlayViewTask.StateListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onStateChanged(OverlayViewTask task, OverlayViewTask.TaskState state) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("6ec71cf4", new Object[]{this, task, state});
                    } else if (state == OverlayViewTask.TaskState.INSERTING) {
                        OverlayTransitions.assertTaskNotNull(task, "measure finished, ready to repost");
                        // The listener removes itself before requeueing, so a later INSERTING
                        // transition does not queue the task twice.
                        task.removeListener(this);
                        OverlayViewManager.getInstance().queueTask(task);
                    }
                }
            });
            cancelTask(task);
        } else {
            cancelTask(task);
        }
    }

    /**
     * TreeSet.contains locates elements with the set's comparator, not equals. A different task
     * with the same priority and id therefore also counts as contained, and a task whose priority
     * changed after insertion may not be found.
     */
    private synchronized boolean containsTask(OverlayViewTask oldTask) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("ba6490e6", new Object[]{this, oldTask})).booleanValue();
        }
        TreeSet<OverlayViewTask> tasks = taskQueues.get(oldTask.getTaskKey());
        return tasks != null && tasks.contains(oldTask);
    }

    /**
     * Picks at most one task to show after lastDismissTask was dismissed or began showing, and
     * evicts dead entries it passes. The first pass gives priority to tasks triggered by the
     * dismissed task's biz type. The second pass walks the rest in priority order and posts a
     * delayed re-check for the first usable, unblocked one. lastDismissTask must be non-null,
     * because getTaskSet reads its config and key.
     */
    public synchronized void executeNextTask(OverlayViewTask lastDismissTask) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2fd814da", new Object[]{this, lastDismissTask});
            return;
        }
        // For a page-scoped task this may be a merged copy holding tasks from two keys, so
        // removals below still go through removeTask against the real sets.
        TreeSet<OverlayViewTask> tasks = getTaskSet(lastDismissTask);
        if (tasks != null) {
            if (!tasks.isEmpty()) {
                String lastBizType = null;
                if (lastDismissTask.getConfig() != null) {
                    lastBizType = lastDismissTask.getConfig().getBizType();
                }
                // Pass one runs only when the dismissed task has a biz type to match against other
                // tasks' trigger biz type.
                if (lastBizType != null) {
                    Iterator<OverlayViewTask> it = tasks.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        OverlayViewTask t = it.next();
                        // A follower qualifies when it is not the dismissed task, has not been
                        // terminally removed, is not SHOWING, and is enabled and allowed to show.
                        // A global follower must also be IDLE or insert-pending, not already in
                        // progress.
                        if (t != lastDismissTask && t.getConfig() != null && lastBizType.equals(t.getConfig().getTriggerBizType()) && !t.getTerminalRemoval() && t.getState() != OverlayViewTask.TaskState.SHOWING && ((t.getConfig() == null || !t.getConfig().isGlobal() || t.getState() == OverlayViewTask.TaskState.IDLE || t.getInsertPending()) && t.isEnabled() && t.canShow())) {
                            // A follower that is MEASURING, MEASURED, or INSERTING without a
                            // pending insert is already on its way, so the method stops without
                            // queueing anything. Otherwise the follower is queued at once, without
                            // the delay used in pass two.
                            if (t.getState() != OverlayViewTask.TaskState.MEASURING && t.getState() != OverlayViewTask.TaskState.MEASURED && (t.getState() != OverlayViewTask.TaskState.INSERTING || t.getInsertPending())) {
                                OverlayTransitions.assertTaskNotNull(t, "executeNextTask: user action task takes priority, triggerBizType=" + t.getConfig().getTriggerBizType());
                                OverlayViewManager.getInstance().queueTask(t);
                                return;
                            } else {
                                OverlayTransitions.assertTaskNotNull(t, "executeNextTask: user action task already executing, skip. state=" + t.getState());
                                return;
                            }
                        }
                    }
                }
                // Iterates a copy because the eviction branch calls removeTask, which changes the
                // live set; changing a TreeSet while iterating it directly would fail.
                Iterator<OverlayViewTask> it2 = new ArrayList<>(tasks).iterator();
                while (true) {
                    if (it2.hasNext()) {
                        OverlayViewTask t2 = it2.next();
                        if (t2 == lastDismissTask) {
                            continue;
                        } else if (!t2.getTerminalRemoval() && ((t2.getState() != OverlayViewTask.TaskState.IDLE && !t2.getInsertPending()) || (t2.getView() != null && t2.getView().getTag(R.id.hm_page_floating_view_task_id) == t2 && OverlayTransitions.isTaskActive(t2)))) {
                            // SHOWING tasks, and global tasks already past IDLE without a pending
                            // insert, are skipped silently and the scan moves on.
                            if (t2.getState() != OverlayViewTask.TaskState.SHOWING && (t2.getConfig() == null || !t2.getConfig().isGlobal() || t2.getState() == OverlayViewTask.TaskState.IDLE || t2.getInsertPending())) {
                                // An eligible task that is disabled or cannot show right now is
                                // parked in the manager's pending list, and the scan continues.
                                if (t2.isEnabled() && t2.canShow()) {
                                    // Finding a task already measuring, measured or mid-insert
                                    // ends the whole scan, because something is already entering.
                                    if (t2.getState() != OverlayViewTask.TaskState.MEASURING && t2.getState() != OverlayViewTask.TaskState.MEASURED && (t2.getState() != OverlayViewTask.TaskState.INSERTING || t2.getInsertPending()) && t2.getState() != OverlayViewTask.TaskState.SHOWING) {
                                        // A task blocked by a showing task is logged below and the
                                        // scan tries the next one in priority order.
                                        if (!isBlockedByShowing(t2, tasks)) {
                                            OverlayTransitions.assertTaskNotNull(t2, "OverlayViewTaskQueueOperator trigger next auto, execute");
                                            final OverlayViewTask candidate = t2;
                                            // Re-checks the candidate after the delay before handing it over.
                                            TaskExecutor.postTaskDelayed(new NamedTask("") {
                                                public static transient volatile IpChange $ipChange;

                                                @Override
                                                public void run() {
                                                    IpChange ipChange = $ipChange;
                                                    if (ipChange instanceof IpChange) {
                                                        ipChange.ipc$dispatch("5c510192", new Object[]{this});
                                                        return;
                                                    }
                                                    OverlayViewTask.TaskState currentState = candidate.getState();
                                                    // Not ready means the candidate slipped back to
                                                    // IDLE, or is INSERTING with its insert still
                                                    // pending.
                                                    boolean statusNotReady = currentState == OverlayViewTask.TaskState.IDLE || (currentState == OverlayViewTask.TaskState.INSERTING && candidate.getInsertPending());
                                                    View recheckView = candidate.getView();
                                                    // Applies the same rule as the eviction test in the
                                                    // scan: the candidate is gone if it is terminally
                                                    // removed, no longer in its queue, has no view, its
                                                    // view is tagged to another task, or it is no longer
                                                    // active.
                                                    boolean removedOrStale = candidate.getTerminalRemoval() || !OverlayViewTaskQueueOperator.isTaskQueued(OverlayViewTaskQueueOperator.this, candidate) || recheckView == null || recheckView.getTag(R.id.hm_page_floating_view_task_id) != candidate || !OverlayTransitions.isTaskActive(candidate);
                                                    boolean canProceed = !removedOrStale && candidate.isEnabled() && candidate.canShow();
                                                    // The three flags are mapped to a single action by
                                                    // OverlayEnterDeferral. The branches below handle
                                                    // PEND_FOR_PAGE and SKIP, and any other result
                                                    // proceeds to the final conflict check.
                                                    OverlayEnterDeferral.DelayedAction action = OverlayEnterDeferral.resolveDelayedAction(removedOrStale, statusNotReady, canProceed);
                                                    // The candidate is parked as pending and the scan is
                                                    // rerun with it as the excluded task, so the next
                                                    // task in line gets its turn.
                                                    if (action == OverlayEnterDeferral.DelayedAction.PEND_FOR_PAGE) {
                                                        OverlayTransitions.assertTaskNotNull(candidate, "defer next: page changed during delay");
                                                        OverlayViewManager.getInstance().addPendingTask(candidate);
                                                        OverlayViewTaskQueueOperator.this.executeNextTask(candidate);
                                                    } else if (action == OverlayEnterDeferral.DelayedAction.SKIP) {
                                                        OverlayTransitions.assertTaskNotNull(candidate, "skip next: removed or state changed during delay, state=" + currentState);
                                                        // A skipped candidate triggers another scan only
                                                        // when it is removed or stale and its view is gone
                                                        // or detached. A skip for state reasons alone chains
                                                        // to nothing.
                                                        if (removedOrStale && (recheckView == null || !recheckView.isAttachedToWindow())) {
                                                            OverlayViewTaskQueueOperator.this.executeNextTask(candidate);
                                                        }
                                                    } else if (OverlayViewTaskQueueOperator.hasShowingConflict(OverlayViewTaskQueueOperator.this, candidate, OverlayViewTaskQueueOperator.this.getTaskSet(candidate))) {
                                                        OverlayTransitions.assertTaskNotNull(candidate, "skip next: blocked by SHOWING task position conflict");
                                                    } else {
                                                        // The task is marked before it is handed to the
                                                        // manager, so isMarked is already true when
                                                        // queueTask runs.
                                                        OverlayViewTaskQueueOperator.this.markTask(candidate);
                                                        OverlayViewManager.getInstance().queueTask(candidate);
                                                    }
                                                }
                                            }, 300L);
                                            // Only one delayed candidate is posted per call. Later
                                            // tasks are reached when this one starts SHOWING or
                                            // FINISHED and the submitTask listener calls
                                            // executeNextTask again.
                                            return;
                                        }
                                        OverlayTransitions.assertTaskNotNull(t2, "executeNextTask: blocked by SHOWING task position conflict, skip");
                                    } else {
                                        OverlayTransitions.assertTaskNotNull(t2, "executeNextTask: task already executing, skip. state=" + t2.getState());
                                        return;
                                    }
                                } else {
                                    // A disabled or not-yet-showable task waits in the manager's
                                    // pending list, and the loop continues to the next task.
                                    OverlayViewManager.getInstance().addPendingTask(t2);
                                }
                            }
                        } else {
                            // The task is flagged as terminally removed before it leaves the queue
                            // and the pending list, so any delayed re-check or cancelTask that
                            // still holds it treats it as removed.
                            t2.setTerminalRemoval(true);
                            removeTask(t2);
                            OverlayViewManager.getInstance().removePendingTask(t2);
                            OverlayTransitions.assertTaskNotNull(t2, "executeNextTask: evict removed or stale task");
                        }
                    } else {
                        // The scan ends without a candidate when the copy is exhausted.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Hands a task to the scheduler. Only a task that is IDLE and has no listeners gets the
     * chaining listener first, so a resubmitted or already-progressing task does not gain another
     * one. A null task is ignored.
     */
    private synchronized void submitTask(OverlayViewTask task) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("abb62063", new Object[]{this, task});
        } else if (task == null) {
        } else {
            if (task.getState() != OverlayViewTask.TaskState.IDLE || task.hasListener()) {
                scheduler.enqueueEnter(task);
                return;
            }
            task.addListener(new OverlayViewTask.StateListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onStateChanged(OverlayViewTask stateChangedTask, OverlayViewTask.TaskState newState) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("6ec71cf4", new Object[]{this, stateChangedTask, newState});
                        return;
                    }
                    OverlayViewTask current = stateChangedTask;
                    // When the task starts SHOWING, the next candidate is sought at once.
                    // isBlockedByShowing then keeps back any candidate that overlaps this task or
                    // shares its container.
                    if (newState == OverlayViewTask.TaskState.SHOWING) {
                        OverlayViewTaskQueueOperator.this.executeNextTask(current);
                    } else if (newState == OverlayViewTask.TaskState.FINISHED) {
                        stateChangedTask.removeListener(this);
                        OverlayViewTaskQueueOperator.this.removeTask(current);
                        OverlayViewTaskQueueOperator.this.executeNextTask(current);
                    }
                }
            });
            scheduler.enqueueEnter(task);
        }
    }

    /**
     * Returns the first running task, in priority order, that conflictsWith reports against task,
     * or null if none does. Tasks with no view, and page-scoped tasks configured to ignore
     * conflicts, never conflict. Note that each queued task is passed as conflictsWith's first
     * argument and the probed task as its second.
     */
    public synchronized OverlayViewTask findConflictingTask(OverlayViewTask task) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (OverlayViewTask) ipChange.ipc$dispatch("3d068645", new Object[]{this, task});
        } else if (task == null) {
            return null;
        } else {
            if (task.getView() == null) {
                return null;
            }
            if (task.getConfig() != null && task.getConfig().getScope() == 0 && task.getConfig().ignoresConflict()) {
                return null;
            }
            TreeSet<OverlayViewTask> tasks = getTaskSet(task);
            if (!CollectionUtils.isNotEmpty(tasks)) {
                // Tasks measured from a detached state get a report of how many running tasks were
                // scanned, even when the set is empty.
                if (task.getMeasuredFromDetached()) {
                    OverlayTransitions.reportOverlayEvent("conflict_result", task, "scanned=0,conflict_biz=");
                }
                return null;
            }
            int scanned = 0;
            Iterator<OverlayViewTask> it = tasks.iterator();
            while (it.hasNext()) {
                OverlayViewTask t = it.next();
                if (t != null && t.isRunning()) {
                    // scanned counts only running tasks that were actually tested, so a set of
                    // five with two running reports scanned=2 when neither conflicts.
                    scanned++;
                    if (conflictsWith(t, task)) {
                        if (task.getMeasuredFromDetached()) {
                            OverlayTransitions.reportOverlayEvent("conflict_result", task, "scanned=" + scanned + ",conflict_biz=" + (t.getConfig() != null ? t.getConfig().getBizType() : ""));
                        }
                        return t;
                    }
                }
            }
            if (task.getMeasuredFromDetached()) {
                OverlayTransitions.reportOverlayEvent("conflict_result", task, "scanned=" + scanned + ",conflict_biz=");
            }
            return null;
        }
    }

    /**
     * Runs an ordered list of rules, and the first one that matches decides. In order: the same
     * instance does not conflict; equal tasks do; a non-global existing task in a different
     * activity does not; an existing scope-1 task does; an IDLE or MEASURING existing task does
     * not; either side ignoring conflicts does not; a shared non-null conflict group does; and
     * there is a detached-measurement geometry check. Last come a container and rectangle test.
     */
    public synchronized boolean conflictsWith(OverlayViewTask newTask, OverlayViewTask existedTask) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("f1e77cc1", new Object[]{this, newTask, existedTask})).booleanValue();
        } else if (existedTask == null || newTask == null) {
            return false;
        } else {
            if (existedTask == newTask) {
                return false;
            }
            if (Objects.equals(existedTask, newTask)) {
                return true;
            }
            // The activity test runs only when there is an existing view and a new container,
            // because it compares the existing view's context with the new container's context.
            if (existedTask.getConfig() != null && !existedTask.getConfig().isGlobal() && existedTask.getView() != null && newTask.getContainer() != null && isDifferentActivity(existedTask.getView().getContext(), newTask.getContainer().getContext())) {
                return false;
            }
            if (existedTask.getConfig() != null && existedTask.getConfig().getScope() == 1) {
                return true;
            }
            // An existing task still IDLE or MEASURING has no placement yet, so it cannot collide.
            // This rule comes after the scope-1 rule, so a scope-1 task conflicts even while idle.
            if (existedTask.getState() == OverlayViewTask.TaskState.IDLE || existedTask.getState() == OverlayViewTask.TaskState.MEASURING) {
                return false;
            }
            if (newTask.getConfig() != null && newTask.getConfig().ignoresConflict()) {
                return false;
            }
            if (existedTask.getConfig() != null && existedTask.getConfig().ignoresConflict()) {
                return false;
            }
            if (existedTask.getConfig() != null && newTask.getConfig() != null && existedTask.getConfig().getConflictGroup() != null && Objects.equals(existedTask.getConfig().getConflictGroup(), newTask.getConfig().getConflictGroup())) {
                return true;
            }
            // Handles an existing page-scoped task measured while detached, whose bounds are still
            // empty. Neither task may have a fixed position, and the new view must be attached
            // with a window token. Comparing stored bounds here would always miss, because an
            // empty Rect never intersects.
            if (existedTask.getMeasuredFromDetached() && existedTask.getBounds().isEmpty() && existedTask.getConfig() != null && newTask.getConfig() != null && existedTask.getConfig().getScope() == 0 && newTask.getConfig().getScope() == 0 && !existedTask.getConfig().hasFixedPosition() && !newTask.getConfig().hasFixedPosition() && newTask.getView() != null && newTask.getView().isAttachedToWindow() && newTask.getView().getWindowToken() != null) {
                View newView = newTask.getView();
                View existedView = existedTask.getView();
                // With no existing view to measure, the unknown position is treated as a conflict.
                if (existedView == null) {
                    return true;
                }
                // Compares live visible rectangles only when both views share a window token.
                // Otherwise evaluation falls through to the container and bounds checks below.
                if (existedView.isAttachedToWindow() && existedView.getWindowToken() == newView.getWindowToken()) {
                    Rect existedVisible = new Rect();
                    Rect newVisible = new Rect();
                    boolean existedVisibleSet = existedView.getGlobalVisibleRect(existedVisible);
                    boolean newVisibleSet = newView.getGlobalVisibleRect(newVisible);
                    // Different containers whose visible rects are both set and disjoint
                    // (OverlayRectUtil.isPlacementValid false) do not conflict. Otherwise, on the
                    // same window, they do.
                    if (existedTask.getContainer() != newTask.getContainer() && !OverlayRectUtil.isPlacementValid(existedVisibleSet, existedVisible.left, existedVisible.top, existedVisible.right, existedVisible.bottom, newVisibleSet, newVisible.left, newVisible.top, newVisible.right, newVisible.bottom)) {
                        return false;
                    }
                    OverlayTransitions.requireTask(existedTask, "unknown detached position: slot intersects showing view or is not visible");
                    return true;
                }
            }
            // A shared container always conflicts. Otherwise the new task's rectangle is its
            // view's global visible rect, or the container's when the view is missing, detached or
            // not visible. That rectangle is tested against the existing task's stored bounds, so
            // bounds (0,0,100,100) against (50,50,150,150) conflict, and against (200,0,300,100)
            // they do not.
            if (newTask.getContainer() != null) {
                if (existedTask.getContainer() == newTask.getContainer()) {
                    return true;
                }
                Rect newRect = new Rect();
                View newView = newTask.getView();
                if (newView == null || !newView.isAttachedToWindow() || !newView.getGlobalVisibleRect(newRect)) {
                    newTask.getContainer().getGlobalVisibleRect(newRect);
                }
                return Rect.intersects(existedTask.getBounds(), newRect);
            }
            // Without a new container, the two tasks' stored bounds are compared directly.
            return Rect.intersects(existedTask.getBounds(), newTask.getBounds());
        }
    }

    /**
     * Decides whether task must wait because of something already on screen or about to be. It
     * checks a still-valid substitute first, then scans tasks for a SHOWING task of equal or
     * higher priority that shares a conflict group, shares a container or overlaps it. A task that
     * ignores conflicts is never blocked, and null arguments give false.
     */
    private boolean isBlockedByShowing(OverlayViewTask task, TreeSet<OverlayViewTask> tasks) {
        IpChange ipChange = $ipChange;
        boolean blocked = false;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("e6789d6f", new Object[]{this, task, tasks})).booleanValue();
        } else if (task == null || tasks == null) {
            return false;
        } else {
            if (task.getConfig() != null && task.getConfig().ignoresConflict()) {
                return false;
            }
            OverlayViewTask sub = substitutes.get(task);
            OverlayViewTask validSub = null;
            if (sub != null) {
                // A substitute is kept only while it passes the same liveness rule used to evict
                // tasks in executeNextTask. Otherwise its entry is dropped, so later calls skip
                // it.
                if (sub.getTerminalRemoval() || !containsTask(sub) || sub.getView() == null || sub.getView().getTag(R.id.hm_page_floating_view_task_id) != sub || !OverlayTransitions.isTaskActive(sub)) {
                    clearSubstitute(task);
                } else {
                    validSub = sub;
                }
            }
            if (validSub != null) {
                if (validSub.getState() == OverlayViewTask.TaskState.SHOWING) {
                    return true;
                }
                // A task whose insert is pending also waits while its substitute is measuring,
                // inserting or exiting, or sits IDLE but enabled, prepared and showable, because
                // that substitute is about to take the spot.
                if (task.getInsertPending() && !validSub.getTerminalRemoval()) {
                    OverlayViewTask.TaskState sw = validSub.getState();
                    if (sw == OverlayViewTask.TaskState.MEASURING || sw == OverlayViewTask.TaskState.MEASURED || sw == OverlayViewTask.TaskState.INSERTING || sw == OverlayViewTask.TaskState.EXITING || (sw == OverlayViewTask.TaskState.IDLE && validSub.isEnabled() && validSub.isPrepared() && validSub.canShow())) {
                        return true;
                    }
                }
            }
            Iterator<OverlayViewTask> it = tasks.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                OverlayViewTask t = it.next();
                // Only SHOWING tasks with priority at least the candidate's count, and not ones
                // that ignore conflicts. A priority-5 candidate is therefore not held back by a
                // priority-3 task on screen.
                if (t != task && t.getState() == OverlayViewTask.TaskState.SHOWING && t.getPriority() >= task.getPriority() && (t.getConfig() == null || !t.getConfig().ignoresConflict())) {
                    // A scope-1 candidate is blocked by any such showing task, through the else
                    // branch. Other candidates are blocked only by a shared conflict group, a
                    // shared container or overlapping rectangles.
                    if (task.getConfig() == null || task.getConfig().getScope() != 1) {
                        if (task.getConfig() != null && t.getConfig() != null && task.getConfig().getConflictGroup() != null && Objects.equals(task.getConfig().getConflictGroup(), t.getConfig().getConflictGroup())) {
                            return true;
                        }
                        // When either side has no container, the container and rectangle tests are
                        // skipped, and only the conflict-group rule above can block.
                        if (task.getContainer() != null && t.getContainer() != null) {
                            if (task.getContainer() == t.getContainer()) {
                                blocked = true;
                                break;
                            }
                            Rect existedRect = new Rect();
                            View existedView = t.getView();
                            // Each rectangle falls back to its container's visible rect when the
                            // view is missing, detached or not visible on screen.
                            if (existedView == null || !existedView.isAttachedToWindow() || !existedView.getGlobalVisibleRect(existedRect)) {
                                t.getContainer().getGlobalVisibleRect(existedRect);
                            }
                            Rect newRect = new Rect();
                            View newView = task.getView();
                            if (newView == null || !newView.isAttachedToWindow() || !newView.getGlobalVisibleRect(newRect)) {
                                task.getContainer().getGlobalVisibleRect(newRect);
                            }
                            if (Rect.intersects(existedRect, newRect)) {
                                blocked = true;
                                break;
                            }
                        }
                    } else {
                        blocked = true;
                        break;
                    }
                }
            }
            return blocked;
        }
    }

    /**
     * Puts task into its key's set, resolving a clash with another task of the same non-empty biz
     * type. It returns true when the caller should submit task now, and false when task was
     * dropped, merged into the existing task or deferred until the existing task ends. A null task
     * is reported and rejected.
     */
    public synchronized boolean insertNewTask(final OverlayViewTask task) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("127b33e0", new Object[]{this, task})).booleanValue();
        } else if (task == null) {
            OverlayTransitions.assertTaskNotNull(task, "OverlayViewTaskQueueOperator insertNewTask error");
            return false;
        } else {
            final TreeSet<OverlayViewTask> tasks = taskQueues.get(task.getTaskKey());
            // A missing or empty set is replaced by a new one, so the task's key always maps to a
            // set once this branch runs.
            if (CollectionUtils.isEmpty(tasks)) {
                TreeSet<OverlayViewTask> newTasks = createTaskSet();
                newTasks.add(task);
                taskQueues.put(task.getTaskKey(), newTasks);
            } else {
                if (task.getConfig() != null) {
                    // Finds some other task in the set whose biz type is non-empty and equal to
                    // the new task's. Without a config, or without a match, the task is simply
                    // added further down.
                    final OverlayViewTask exist = (OverlayViewTask) StreamSupport.stream(tasks).filter(new ItemFilter() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public boolean test(Object t) {
                            IpChange ipChange = $ipChange;
                            if (ipChange instanceof IpChange) {
                                return ((Boolean) ipChange.ipc$dispatch("5a0eabb9", new Object[]{this, t})).booleanValue();
                            }
                            return matchesSameBizType((OverlayViewTask) t);
                        }

                        public boolean matchesSameBizType(OverlayViewTask t) {
                            IpChange ipChange = $ipChange;
                            if (ipChange instanceof IpChange) {
                                return ((Boolean) ipChange.ipc$dispatch("a54b98d6", new Object[]{this, t})).booleanValue();
                            }
                            return t.getConfig() != null && t != task && !TextUtils.isEmpty(t.getConfig().getBizType()) && TextUtils.equals(t.getConfig().getBizType(), task.getConfig().getBizType());
                        }
                    }).findAny().orElse(null);

                    if (exist != null) {
                        // The existing task is configured to ignore repeats and is still live, so
                        // the new task is dropped and its view tag cleared, leaving that view
                        // owned by no task.
                        if (exist.getConfig() != null && exist.getConfig().isIgnoreRepeat() && exist.getState() != OverlayViewTask.TaskState.FINISHED && exist.getState() != OverlayViewTask.TaskState.EXITING) {
                            OverlayTransitions.requireTask(exist, "OverlayViewTaskQueueOperator exist same businessType task and won't refresh");
                            OverlayTransitions.reportOverlayEvent("dedup_decision", task, "action=drop_by_ignore_config,exist_state=" + exist.getState());
                            clearViewTag(task.getView());
                            return false;
                        } else if (exist.getState() == OverlayViewTask.TaskState.SHOWING) {
                            OverlayTransitions.requireTask(exist, "OverlayViewTaskQueueOperator exist same businessType task and trigger refresh");
                            OverlayTransitions.reportOverlayEvent("dedup_decision", task, "action=refresh_showing,exist_state=" + exist.getState());
                            tagView(task.getView(), exist);
                            exist.insertBehind(task);
                            return false;
                        } else if (exist.getState() == OverlayViewTask.TaskState.EXITING) {
                            OverlayViewManager.getInstance().removePendingTask(exist);
                            exist.setTerminalRemoval(true);
                            OverlayTransitions.assertTaskNotNull(exist, "OverlayViewTaskQueueOperator exist same businessType task and exiting, waiting for repeat add");
                            OverlayTransitions.reportOverlayEvent("dedup_decision", task, "action=wait_exit_then_add,exist_state=" + exist.getState());
                            exist.addListener(new OverlayViewTask.StateListener() {
                                public static transient volatile IpChange $ipChange;

                                @Override
                                public void onStateChanged(OverlayViewTask changedTask, OverlayViewTask.TaskState state) {
                                    IpChange ipChange = $ipChange;
                                    if (ipChange instanceof IpChange) {
                                        ipChange.ipc$dispatch("6ec71cf4", new Object[]{this, changedTask, state});
                                        return;
                                    }
                                    if (state == OverlayViewTask.TaskState.FINISHED
                                            || (state == OverlayViewTask.TaskState.IDLE && exist.getTerminalRemoval())) {
                                        exist.removeListener(this);
                                        unbindTask(exist);
                                        OverlayViewTaskQueueOperator.this.removeTask(exist);
                                        // If the new task was itself terminally removed while it
                                        // waited, it is never added.
                                        if (task.getTerminalRemoval()) {
                                            return;
                                        }
                                        bindTask(task.getView(), task);
                                        tasks.add(task);
                                        // The map entry is put back because removeTask deletes the
                                        // key when its set becomes empty, while the captured set
                                        // reference is still reused.
                                        OverlayViewTaskQueueOperator.this.taskQueues.put(task.getTaskKey(), tasks);
                                        OverlayViewManager.getInstance().queueTask(task);
                                    }
                                }
                            });
                            return false;
                        } else if ((exist.getState() == OverlayViewTask.TaskState.INSERTING && !exist.getInsertPending()) || exist.getState() == OverlayViewTask.TaskState.MEASURING || exist.getState() == OverlayViewTask.TaskState.MEASURED) {
                            OverlayTransitions.requireTask(task, "OverlayViewTaskQueueOperator exist same businessType task and executing, wait for trigger refresh");
                            OverlayTransitions.reportOverlayEvent("dedup_decision", task, "action=wait_show_then_refresh,exist_state=" + exist.getState());
                            tagView(task.getView(), exist);
                            exist.addListener(new OverlayViewTask.StateListener() {
                                public static transient volatile IpChange $ipChange;

                                @Override
                                public void onStateChanged(OverlayViewTask changedTask, OverlayViewTask.TaskState state) {
                                    IpChange ipChange = $ipChange;
                                    if (ipChange instanceof IpChange) {
                                        ipChange.ipc$dispatch("6ec71cf4", new Object[]{this, changedTask, state});
                                        return;
                                    }
                                    if (state == OverlayViewTask.TaskState.SHOWING) {
                                        OverlayTransitions.requireTask(task, "OverlayViewTaskQueueOperator exist same businessType task and show now, just trigger refresh");
                                        exist.removeListener(this);
                                        if (changedTask.getTerminalRemoval()) {
                                            OverlayTransitions.assertTaskNotNull(changedTask, "skip requeue: terminalRemoval");
                                        } else {
                                            exist.insertBehind(task);
                                        }
                                    }
                                }
                            });
                            return false;
                        } else if (exist.getState() != OverlayViewTask.TaskState.FINISHED) {
                            OverlayViewManager.getInstance().removePendingTask(exist);
                            exist.setTerminalRemoval(true);
                            scheduler.detachTask(exist);
                            unbindViewIfOwned(exist);
                            // The existing task's listener and callback are cleared only when it
                            // holds a different config object. Clearing a config shared with the
                            // new task would strip the new task's own callbacks.
                            if (exist.getConfig() != task.getConfig()) {
                                exist.getConfig().setTaskListener((TaskListener) null);
                                exist.getConfig().setTaskCallback((TaskCallback) null);
                            }
                            removeTask(exist);
                            tasks.add(task);
                            // The set is re-registered because removeTask may have deleted this
                            // key when removing the existing task emptied the set.
                            taskQueues.put(task.getTaskKey(), tasks);
                            OverlayTransitions.reportOverlayEvent("dedup_decision", task, "action=force_push_and_cancel_exist,exist_state=" + exist.getState());
                            OverlayTransitions.requireTask(task, "OverlayViewTaskQueueOperator state unnormal, force push, exist task is " + exist.getConfig().getBizType() + " orderid = " + exist.getId() + " state = " + exist.getState());
                            return true;
                        } else {
                            OverlayViewManager.getInstance().removePendingTask(exist);
                            exist.setTerminalRemoval(true);
                            unbindViewIfOwned(exist);
                            removeTask(exist);
                            tasks.add(task);
                            taskQueues.put(task.getTaskKey(), tasks);
                            OverlayTransitions.reportOverlayEvent("dedup_decision", task, "action=remove_finished_then_add,exist_state=" + exist.getState());
                            OverlayTransitions.requireTask(task, "OverlayViewTaskQueueOperator task has finished\uff0cremove and add");
                        }
                    }
                }
                // The plain case: no config or no matching biz type, so the task joins the set and
                // true is returned.
                tasks.add(task);
            }
            return true;
        }
    }

    /**
     * Public entry point to submitTask; null is ignored.
     */
    public synchronized void enqueueTask(OverlayViewTask task) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3ccc35d", new Object[]{this, task});
        } else if (task == null) {
        } else {
            submitTask(task);
        }
    }

    /**
     * Builds an empty set with the queue ordering. Priorities 5 and 3 put the 5 first. At equal
     * priority, ids 7 and 9 put 7 first. Tasks equal in both count as one element, so adding the
     * second is ignored.
     */
    public synchronized TreeSet<OverlayViewTask> createTaskSet() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (TreeSet) ipChange.ipc$dispatch("8490c15", new Object[]{this});
        }
        // Higher priority first, then by order id.
        return new TreeSet<>(new Comparator() {
            public static transient volatile IpChange $ipChange;

            @Override
            public int compare(Object o1, Object o2) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    return ((Number) ipChange.ipc$dispatch("6a9be197", new Object[]{this, o1, o2})).intValue();
                }
                return compareTasks((OverlayViewTask) o1, (OverlayViewTask) o2);
            }

            public int compareTasks(OverlayViewTask first, OverlayViewTask second) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    return ((Number) ipChange.ipc$dispatch("e712752f", new Object[]{this, first, second})).intValue();
                }
                int priCompare = -Integer.compare(first.getPriority(), second.getPriority());
                if (priCompare == 0) {
                    return Integer.compare(first.getId(), second.getId());
                }
                return priCompare;
            }
        });
    }

    /**
     * For tasks that are not page-scoped, the live set under the task's own key is returned, so
     * changes to it change the queue. For page-scoped tasks the result may be a live set or a new
     * copy, as the branches below show.
     */
    public synchronized TreeSet<OverlayViewTask> getTaskSet(OverlayViewTask task) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (TreeSet) ipChange.ipc$dispatch("ae16810b", new Object[]{this, task});
        } else if (task.getConfig() == null || task.getConfig().getScope() != 0) {
            return taskQueues.get(task.getTaskKey());
        } else {
            // Page-scoped tasks also see the usable tasks queued under the current page key.
            String target = task.getTaskKey();
            String pageQuailfer = OverlayTransitions.describeContext(AppContextHolder.getContext());
            String activityQualifer = "";
            if (ActivityStack.getCurrentActivity() != null) {
                activityQualifer = OverlayTransitions.describeContext(ActivityStack.getCurrentActivity());
            }
            TreeSet<OverlayViewTask> resultA = null;
            // The first set comes from the task's own key, unless that key equals the application
            // context's key. In that case the current activity's key is used, if there is a
            // current activity.
            if (!TextUtils.equals(target, pageQuailfer)) {
                resultA = taskQueues.get(target);
            } else if (!TextUtils.isEmpty(activityQualifer)) {
                resultA = taskQueues.get(activityQualifer);
            }
            TreeSet<OverlayViewTask> resultB = taskQueues.get(pageQuailfer);
            TreeSet<OverlayViewTask> result = createTaskSet();
            // Only tasks with a view that is shown, IDLE or insert-pending are taken from the
            // application context's key.
            if (!CollectionUtils.isEmpty(resultB)) {
                Iterator<OverlayViewTask> it = resultB.iterator();
                while (it.hasNext()) {
                    OverlayViewTask t1 = it.next();
                    if (t1.getView() != null && (t1.getView().isShown() || t1.getState() == OverlayViewTask.TaskState.IDLE || t1.getInsertPending())) {
                        result.add(t1);
                    }
                }
            }
            // Without a first set, the filtered set is returned. When both exist and the
            // application context's set is non-empty, a merged copy is returned. Otherwise the
            // first set is returned as it is.
            if (resultA == null) {
                resultA = result;
            } else if (CollectionUtils.isNotEmpty(resultB)) {
                TreeSet<OverlayViewTask> tempA = new TreeSet<>(resultA);
                tempA.addAll(result);
                resultA = tempA;
            }
            return resultA;
        }
    }

    /**
     * Removes the task using the set's comparator, and drops the key once its set becomes empty.
     * Null tasks and empty keys are ignored.
     */
    public synchronized void removeTask(OverlayViewTask task) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e66fe25f", new Object[]{this, task});
        } else if (task == null) {
        } else {
            String target = task.getTaskKey();
            if (!TextUtils.isEmpty(target)) {
                if (taskQueues.containsKey(target)) {
                    TreeSet<OverlayViewTask> tasks = taskQueues.get(target);
                    tasks.remove(task);
                    if (CollectionUtils.isEmpty(tasks)) {
                        taskQueues.remove(target);
                    }
                }
            }
        }
    }

    /**
     * Removes every non-global task that OverlayTransitions ties to activity from every set,
     * through the iterator so the sets can be changed safely during the walk, and force-finishes
     * each one through the scheduler. Keys whose sets become empty stay in the map; insertNewTask
     * replaces an empty set when a task with that key arrives.
     */
    public synchronized void removeTasksForActivity(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("68a25ba", new Object[]{this, activity});
        } else if (activity == null) {
        } else {
            for (Map.Entry<String, TreeSet<OverlayViewTask>> entry : taskQueues.entrySet()) {
                TreeSet<OverlayViewTask> tasks = entry.getValue();
                if (!CollectionUtils.isEmpty(tasks)) {
                    Iterator<OverlayViewTask> it = tasks.iterator();
                    while (it.hasNext()) {
                        OverlayViewTask t = it.next();
                        if ((t.getConfig() == null || !t.getConfig().isGlobal()) && OverlayTransitions.belongsToActivity(t, activity)) {
                            it.remove();
                            scheduler.forceFinishTask(t);
                        }
                    }
                    CollectionUtils.isEmpty(tasks);
                }
            }
        }
    }

    /**
     * Points the view's tag at task, marking the view as owned by that task. Null views are
     * ignored and any throwable from setTag is swallowed.
     */
    private static void tagView(View view, OverlayViewTask task) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b8316b3", new Object[]{view, task});
        } else if (view == null) {
        } else {
            try {
                view.setTag(R.id.hm_page_floating_view_task_id, task);
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Public wrapper over tagView, used when a deferred task takes over its view.
     */
    public static void bindTask(View view, OverlayViewTask task) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a927ffd4", new Object[]{view, task});
        } else {
            tagView(view, task);
        }
    }

    /**
     * Clears the ownership tag whatever task it names; null views are ignored and throwables
     * swallowed.
     */
    private static void clearViewTag(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9501e36a", new Object[]{view});
        } else if (view == null) {
        } else {
            try {
                view.setTag(R.id.hm_page_floating_view_task_id, null);
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Public wrapper that clears the tag only when the view still belongs to task.
     */
    public static void unbindTask(OverlayViewTask task) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d7c171e0", new Object[]{task});
        } else {
            unbindViewIfOwned(task);
        }
    }

    /**
     * Leaves the tag alone when the view is now tagged to another task, so unbinding an old task
     * cannot orphan its successor.
     */
    private static void unbindViewIfOwned(OverlayViewTask task) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9d07afe4", new Object[]{task});
            return;
        }
        View view = task.getView();
        if (view != null && view.getTag(R.id.hm_page_floating_view_task_id) == task) {
            clearViewTag(view);
        }
    }

    /**
     * Static route to the private containsTask, used by the delayed re-check in executeNextTask.
     */
    public static boolean isTaskQueued(OverlayViewTaskQueueOperator queue, OverlayViewTask task) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("6f41fe15", new Object[]{queue, task})).booleanValue();
        }
        return queue.containsTask(task);
    }

    /**
     * Static route to the private isBlockedByShowing, used by the delayed re-check with a freshly
     * fetched task set.
     */
    public static boolean hasShowingConflict(OverlayViewTaskQueueOperator queue, OverlayViewTask task, TreeSet set) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("5729d9d0", new Object[]{queue, task, set})).booleanValue();
        }
        return queue.isBlockedByShowing(task, set);
    }
}
