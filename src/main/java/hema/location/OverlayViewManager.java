/*
 * Keeps one process-wide registry of floating and dialog overlay views. Each view is wrapped in an
 * OverlayViewTask and handed to a TaskQueueExecutor chosen by its config type. If the task's page
 * is not the current one, the task waits in pendingTasks under a page name instead. The view
 * carries its task in a tag, so remove, lookup and show-state calls start from the view. Activity
 * lifecycle entry points (attachPendingTasks, onActivityDestroy, dismissFloatingViewsOf) flush
 * waiting tasks for the current page, re-pend or dismiss resident tasks whose page no longer
 * matches, and drop tasks of dying activities. Each method except the constructor first forwards
 * to $ipChange when it is set.
 */
package hema.location;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.ut.mini.UTPageHitHelper;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.growth.FloatingViewHandle;
import com.garroto.hippo.growth.FloatingViewOperator;
import com.garroto.hippo.growth.GrowthConfig;
import com.garroto.hippo.growth.OverlayHost;
import com.garroto.hippo.growth.overlay.taskexecutor.DialogTaskQueueExecutor;
import com.garroto.hippo.growth.overlay.taskexecutor.OverlayViewTask;
import com.garroto.hippo.growth.overlay.taskexecutor.SharedContainerTaskQueueExecutor;
import com.garroto.hippo.growth.overlay.taskexecutor.TaskQueueExecutor;
import com.garroto.hippo.log.HMLog;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.navigation2.BaseTabActivity;
import com.garroto.hippo.uikit.dialog.DialogToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class OverlayViewManager implements FloatingViewOperator, OverlayHost {

    /**
     * When this holds an IpChange, every method hands its string key and arguments to ipc$dispatch
     * and returns that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built manager.
     */
    private static volatile OverlayViewManager instance;

    /**
     * Executors keyed by config type and created lazily in getOperator: type 1 gets a
     * DialogTaskQueueExecutor, any other type a SharedContainerTaskQueueExecutor.
     */
    private final SparseArray<TaskQueueExecutor>                operators     = new SparseArray<>();
    /**
     * Per config type, maps a context key from OverlayTransitions.describeContext to that host's
     * sorted task set. Each inner map is the same HashMap passed to the executor of that type, so
     * tasks the executor records show up here.
     */
    private final SparseArray<Map<String, TreeSet<OverlayViewTask>>> attachedTasks = new SparseArray<>();
    /**
     * Tasks waiting for a page to become current, keyed by page name. The values are plain
     * ArrayLists, and one task may sit under several page keys at once.
     */
    private final Map<String, List<OverlayViewTask>>            pendingTasks  = new ConcurrentHashMap<>();
    /**
     * Only read by hasPendingPages in this class.
     */
    private final LinkedHashMap<String, Integer>                                 pageIndex     = new LinkedHashMap<>();

    private OverlayViewManager() {
    }

    /**
     * Lazy singleton: the outer null check skips locking once the instance exists, and the inner
     * check under the class lock stops two threads from both constructing it.
     */
    public static OverlayViewManager getInstance() {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            return (OverlayViewManager)ipChange$iv.ipc$dispatch("a6fe2165", new Object[0]);
        }
        if (instance == null) {
            synchronized (OverlayViewManager.class) {
                if (instance == null) {
                    instance = new OverlayViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for a null view, otherwise a task handle. If the page check fails, the task is
     * pended and returned without queueing. If the view already carries a live task (container and
     * root container set, not EXITING or FINISHED), the new task is placed behind it and the
     * existing task is returned. Otherwise the new task is tagged onto the view and queued.
     */
    @Override
    public FloatingViewHandle addFloatingView(View view, GrowthConfig config) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            return (FloatingViewHandle)ipChange$iv.ipc$dispatch("d214fc65", new Object[]{this, view, config});
        }
        if (view == null) {
            return null;
        }
        // Debug builds only: shows a toast when a non-resident view is built on a context that is
        // not an Activity.
        if (!(view.getContext() instanceof Activity) && config != null && !config.isResident()) {
            if (Env.isDebug()) {
                DialogToast.show("浮条建议用activiy作为上下文，不建议用application");
            }
        }
        // Debug builds only: shows a toast when a resident view's context is not the Application.
        if (config != null && config.isResident() && !(view.getContext() instanceof Application)) {
            if (Env.isDebug()) {
                DialogToast.show("常驻浮条context建议用application");
            }
        }
        OverlayViewTask task = createTask(view, config);
        // The pending path runs before the duplicate-view check, so a view on a disallowed page is
        // always re-pended with its new task, even if an older task is still attached.
        if (!task.isCurrentPageAllowed()) {
            addPendingTask(task);
            // The tag must point at this task: flushPendingTasks drops any pending task whose view
            // tag no longer matches it.
            view.setTag(R.id.hm_page_floating_view_task_id, task);
            String curPage = UTPageHitHelper.getInstance().getCurrentPageName();
            OverlayTransitions.assertTaskNotNull(task,
                    "OverlayViewManager.addFloatingView pending, targetPage=" + config.getPages() + " curPage=" + curPage);
            return task;
        }
        // A second add of the same view refreshes the running task rather than creating a parallel
        // one.
        if (view.getTag(R.id.hm_page_floating_view_task_id) instanceof OverlayViewTask) {
            OverlayViewTask tsk = (OverlayViewTask)view.getTag(R.id.hm_page_floating_view_task_id);
            if (tsk.getContainer() != null && tsk.getRootContainer() != null
                    && tsk.getState() != OverlayViewTask.TaskState.EXITING
                    && tsk.getState() != OverlayViewTask.TaskState.FINISHED) {
                OverlayTransitions.assertTaskNotNull(tsk, "OverlayViewTaskQueueOperator task has exist, attempt to refresh");
                tsk.insertBehind(task);
                return tsk;
            }
        }
        OverlayTransitions.assertTaskNotNull(task, "OverlayViewTaskQueueOperator addFloatingView");
        // The task is tagged before it is queued, so getTaskOfView resolves it even while the
        // executor is still measuring or inserting.
        if (task.getView() != null) {
            task.getView().setTag(R.id.hm_page_floating_view_task_id, task);
        }
        queueTask(task);
        OverlayTransitions.reportOverlayEvent("add_floating_view", task, "");
        return task;
    }

    /**
     * Tries the tagged task first. Without one it removes the view by hand, using the container
     * and root tags when they are present.
     */
    @Override
    public void removeFloatingView(View view) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            ipChange$iv.ipc$dispatch("9501e36a", new Object[]{this, view});
            return;
        }
        if (view == null) {
            return;
        }
        OverlayViewTask task = getTaskOfView(view);
        if (task != null) {
            OverlayTransitions.assertTaskNotNull(task, "OverlayViewTaskQueueOperator removeFloatingView");
            // Set before any other step, because addPendingTask refuses terminal tasks and
            // flushPendingTasks discards them. This keeps the task from being re-pended while it
            // is being finished.
            task.setTerminalRemoval(true);
            // Clears the task from every page key before finishing it, so a later flush for any
            // page cannot queue it again.
            removePendingTask(task);
            finishTask(task);
            OverlayTransitions.reportOverlayEvent("remove_floating_view", task, "");
            // Any failure to clear the tag is swallowed so the removal event below is still sent.
            try {
                view.setTag(R.id.hm_page_floating_view_task_id, null);
            } catch (Throwable ignored) {
            }
            OverlayEventSender.send(OverlayEventFactory.build(task));
            return;
        }
        // A view with no task that is also not attached to a window has nothing to remove.
        if (!view.isAttachedToWindow()) {
            return;
        }
        // Records an attached view that has no task: its parent, visibility and attach state are
        // sent as a tracking event.
        SpmTracker.create().setPageName("Page_OverlayView").setControlId("fatal_error_remove_floating_view")
                .putParam("parent", view.getParent() == null ? "null" : view.getParent())
                .putParam("view", view)
                .putParam("isVisible", view.getVisibility() == View.VISIBLE ? "true" : "false")
                .putParam("isAttached", view.isAttachedToWindow())
                .sendEvent("19999");
        Env.isDebug();
        try {
            // The container and root tags let the view be detached from its own container, and the
            // container from the root once the container is empty.
            Object parentTag = view.getTag(R.id.hm_floating_view_container_flag);
            Object rootTag = view.getTag(R.id.hm_floating_view_root_container);
            ViewGroup c = parentTag instanceof ViewGroup ? (ViewGroup) parentTag : null;
            ViewGroup r = rootTag instanceof ViewGroup ? (ViewGroup) rootTag : null;
            if (c != null) {
                if (c.indexOfChild(view) >= 0) {
                    c.removeView(view);
                }
                // The container is only removed from the root when it has no children left and the
                // root still holds it.
                if (c.getChildCount() == 0 && r != null && r.indexOfChild(c) >= 0) {
                    r.removeView(c);
                }
            } else if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setTag(R.id.hm_floating_view_container_flag, null);
            view.setTag(R.id.hm_floating_view_root_container, null);
        } catch (Throwable t) {
            // If detaching throws, the view is hidden instead, so it at least stops showing.
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Null config gets a dimmed, cancelable, centered default of type 1. getOperator routes type 1
     * to the DialogTaskQueueExecutor, so a bare overlay view is shown as a dialog.
     */
    @Override
    public void addOverlayView(View view, GrowthConfig config) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            ipChange$iv.ipc$dispatch("24cbeab8", new Object[]{this, view, config});
            return;
        }
        // Needs the view's context to build the default config, so a view without one is ignored.
        if (view == null || view.getContext() == null) {
            return;
        }
        if (config == null) {
            config = new GrowthConfig.Builder(view.getContext())
                    .setDimBehind(true)
                    .setCancelable(true)
                    .setGravity(Gravity.CENTER)
                    .setType(1)
                    .build();
        }
        addFloatingView(view, config);
    }

    @Override
    public void removeOverlayView(View view) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            ipChange$iv.ipc$dispatch("91037249", new Object[]{this, view});
            return;
        }
        removeFloatingView(view);
    }

    /**
     * getOperator builds an executor on demand for any non-null task, so only a null task is
     * dropped here.
     */
    public void queueTask(OverlayViewTask task) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            ipChange$iv.ipc$dispatch("a54b98d2", new Object[]{this, task});
            return;
        }
        TaskQueueExecutor op = getOperator(task);
        if (op != null) {
            op.enqueue(task);
        }
    }

    /**
     * Only shared-container tasks are checked, through validateHostChange. A dialog-type task, or
     * a null task (no executor), yields true.
     */
    public boolean canShowTask(OverlayViewTask task) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            return ((Boolean)ipChange$iv.ipc$dispatch("969d2857", new Object[]{this, task})).booleanValue();
        }
        TaskQueueExecutor op = getOperator(task);
        return !(op instanceof SharedContainerTaskQueueExecutor)
                || ((SharedContainerTaskQueueExecutor)op).validateHostChange(task);
    }

    /**
     * Debug builds only. Returns at once when the current page name is non-empty. Otherwise it
     * collects the activity, its declared page name, its fragments' resumed and visible flags and
     * the top activity into a builder. Any exception is swallowed.
     */
    private void logEmptyCurrentPage(Activity activity, String where) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            ipChange$iv.ipc$dispatch("635bd785", new Object[]{this, activity, where});
            return;
        }
        if (!Env.isDebug()) {
            return;
        }
        try {
            String cur = UTPageHitHelper.getInstance().getCurrentPageName();
            if (!TextUtils.isEmpty(cur)) {
                return;
            }
            String name = activity instanceof TrackFragmentActivity
                    ? ((TrackFragmentActivity) activity).getUtPageName()
                    : "<notTrackActivity>";
            StringBuilder sb = new StringBuilder();
            sb.append("curPage is EMPTY! source=").append(where)
                    .append(", activity=").append(activity.getClass().getSimpleName())
                    .append('@').append(Integer.toHexString(activity.hashCode()))
                    .append(", declaredUtPageName=").append(name)
                    .append(", isFinishing=").append(activity.isFinishing())
                    .append(", isDestroyed=").append(activity.isDestroyed());
            if (activity instanceof FragmentActivity) {
                java.util.List<Fragment> fs = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
                sb.append(", fragments=[");
                // getFragments may contain null entries, which are skipped.
                for (Fragment f : fs) {
                    if (f == null) continue;
                    sb.append(f.getClass().getSimpleName())
                            .append("{resumed=").append(f.isResumed())
                            .append(",visible=").append(f.isVisible())
                            .append("} ");
                }
                sb.append(']');
            }
            Activity top = ActivityStack.getCurrentActivity();
            sb.append(", currentActivity=")
                    .append(top == null ? "null" : top.getClass().getSimpleName() + "@"
                            + Integer.toHexString(top.hashCode()));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Like removeTask and suspendTask, this resolves the executor by the task's config type, so
     * the first call for a new type also creates that type's executor and store.
     */
    public void finishTask(OverlayViewTask task) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            ipChange$iv.ipc$dispatch("87eeb7d4", new Object[]{this, task});
            return;
        }
        TaskQueueExecutor op = getOperator(task);
        if (op != null) {
            op.finishTask(task);
        }
    }

    public void removeTask(OverlayViewTask task) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            ipChange$iv.ipc$dispatch("79404755", new Object[]{this, task});
            return;
        }
        TaskQueueExecutor op = getOperator(task);
        if (op != null) {
            op.removeTask(task);
        }
    }

    public void suspendTask(OverlayViewTask task) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            ipChange$iv.ipc$dispatch("6a91d6d6", new Object[]{this, task});
            return;
        }
        TaskQueueExecutor op = getOperator(task);
        if (op != null) {
            op.suspendTask(task);
        }
    }

    /**
     * Chooses the page key(s) in order: the view's bind-page tag, else every non-empty page in
     * config.getPages(), else the page of the topmost usable tracked activity that is not
     * excluded. Terminal tasks and tasks without config are ignored.
     */
    public void addPendingTask(OverlayViewTask task) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            ipChange$iv.ipc$dispatch("5be36657", new Object[]{this, task});
            return;
        }
        if (task == null || task.getTerminalRemoval() || task.getConfig() == null) {
            return;
        }
        // Removing first makes the task sit only under the keys computed in this call, and never
        // twice under one key.
        removePendingTask(task);
        String bindPage = null;
        try {
            View v = task.getView();
            bindPage = v == null ? null : (String) v.getTag(R.id.hm_page_floating_view_bind_page);
        } catch (Throwable ignored) {
        }
        // createTask stores the page that was current at creation as the bind page for
        // non-resident tasks with no page list. An empty bind page falls through to the rules
        // below.
        if (!TextUtils.isEmpty(bindPage)) {
            List<OverlayViewTask> byBiz = pendingTasks.get(bindPage);
            if (byBiz == null) {
                byBiz = new ArrayList<OverlayViewTask>();
                pendingTasks.put(bindPage, byBiz);
            }
            if (!containsTask(byBiz, task)) {
                byBiz.add(task);
            }
            OverlayTransitions.assertTaskNotNull(task, "addPendingTask by bindPage=" + bindPage);
            return;
        }
        // For example, pages ["A", "", "B"] pends the task under "A" and "B". The empty entry is
        // skipped.
        List<String> pages = task.getConfig().getPages();
        if (CollectionUtils.isNotEmpty(pages)) {
            for (String page : pages) {
                if (TextUtils.isEmpty(page)) {
                    continue;
                }
                List<OverlayViewTask> tasks = pendingTasks.get(page);
                if (tasks == null) {
                    tasks = new ArrayList<OverlayViewTask>();
                    pendingTasks.put(page, tasks);
                }
                if (!containsTask(tasks, task)) {
                    tasks.add(task);
                }
            }
            return;
        }
        // Without a page list the task binds to a live page: the scan starts at the last entry of
        // the activity refs, which the loop below treats as the top of the stack.
        List<String> excludes = task.getConfig().getExcludedPages();
        List<WeakReference<Activity>> refs = ActivityStack.getActivityRefs();
        if (refs == null || refs.isEmpty()) {
            return;
        }
        // Walk from the top of the activity stack and bind to the first usable tracked page.
        for (int i = refs.size() - 1; i >= 0; i--) {
            // Cleared weak references, finishing or destroyed activities, and untracked activities
            // are all skipped.
            Activity activity = refs.get(i) == null ? null : refs.get(i).get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()
                    || !(activity instanceof TrackFragmentActivity)) {
                continue;
            }
            String utPageName;
            // A tab activity reports its current fragment's page name, so the task waits for that
            // tab rather than for the activity as a whole.
            if (activity instanceof BaseTabActivity && ((BaseTabActivity) activity).getCurrentFragment() != null) {
                utPageName = ((BaseTabActivity) activity).getCurrentFragment().getUtPageName();
            } else {
                utPageName = ((TrackFragmentActivity) activity).getUtPageName();
            }
            if (TextUtils.isEmpty(utPageName) || TextUtils.equals("NO_SEND", utPageName)) {
                continue;
            }
            // An excluded page moves the scan one activity down. If every usable page is excluded,
            // the task is not pended at all.
            if (CollectionUtils.isEmpty(excludes) || !excludes.contains(utPageName)) {
                List<OverlayViewTask> tasks = pendingTasks.get(utPageName);
                if (tasks == null) {
                    tasks = new ArrayList<OverlayViewTask>();
                    pendingTasks.put(utPageName, tasks);
                }
                if (!containsTask(tasks, task)) {
                    tasks.add(task);
                }
                return;
            }
        }
    }

    /**
     * Runs in two steps: first pending tasks for the current page are flushed, then type-0 tasks
     * attached to this activity or to the app context are reconciled. Resident tasks are attached
     * here or re-pended, and non-resident tasks whose page no longer matches are finished.
     */
    public void attachPendingTasks(Activity activity, String where) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            ipChange$iv.ipc$dispatch("c8bb1504", new Object[]{this, activity, where});
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        logEmptyCurrentPage(activity, where);
        flushPendingTasks(activity);
        // getAttachedTasks returns a copy, so finishTask and addPendingTask in the loops below
        // cannot change the set being iterated.
        Set<OverlayViewTask> sticky = getAttachedTasks(activity, 0);
        if (CollectionUtils.isEmpty(sticky)) {
            return;
        }
        // Only type 0 is reconciled here. Without its executor nothing is attached under that
        // type.
        TaskQueueExecutor op = operators.get(0);
        if (op == null) {
            return;
        }
        String curPage = UTPageHitHelper.getInstance().getCurrentPageName();
        List<OverlayViewTask> toRePend = null;
        for (OverlayViewTask task : sticky) {
            // First pass handles resident tasks only. Terminal ones are left to their ongoing
            // removal.
            if (task.getConfig() == null || !task.getConfig().isResident() || task.getTerminalRemoval()) {
                continue;
            }
            if (task.getState() == OverlayViewTask.TaskState.EXITING) {
                OverlayTransitions.assertTaskNotNull(task, "attach activity=" + activity + " state=" + task.getState() + " ignore");
                continue;
            }
            // A resident task whose page condition holds is moved onto this activity.
            if (task.isPageConditionMet()) {
                OverlayTransitions.assertTaskNotNull(task, "attach page=" + curPage);
                op.attachToActivity(activity, task);
                continue;
            }
            // A shown or inserting resident task on the wrong page is kept if it lives on another
            // activity that this one covers. Otherwise it is collected to be dismissed and pended
            // again.
            if (task.isViewAttached() || task.getState() == OverlayViewTask.TaskState.INSERTING) {
                if (OverlayTransitions.isTaskOnOtherActivity(task, activity)) {
                    OverlayTransitions.assertTaskNotNull(task,
                            "attach: sticky host activity is covered by "
                                    + activity.getClass().getSimpleName()
                                    + ", keep task. curPage=" + curPage);
                    continue;
                }
                if (toRePend == null) {
                    toRePend = new ArrayList<OverlayViewTask>();
                }
                toRePend.add(task);
            }
        }
        // Re-pending after finishing lets the task come back by itself when its page becomes
        // current again.
        if (toRePend != null) {
            for (OverlayViewTask task : toRePend) {
                OverlayTransitions.assertTaskNotNull(task,
                        "attach page mismatch for sticky task, dismiss and re-pend. curPage=" + curPage);
                finishTask(task);
                addPendingTask(task);
            }
        }
        List<OverlayViewTask> toDismiss = null;
        for (OverlayViewTask task : sticky) {
            // Second pass handles non-resident tasks that have their view attached.
            if (task.getConfig() == null || task.getConfig().isResident() || !task.isViewAttached()) {
                continue;
            }
            if (OverlayTransitions.isTaskOnOtherActivity(task, activity)) {
                OverlayTransitions.assertTaskNotNull(task,
                        "attach: host activity is covered by "
                                + activity.getClass().getSimpleName()
                                + ", keep task. curPage=" + curPage);
                continue;
            }
            boolean mismatch = false;
            // An empty current page name alone does not count as a mismatch. The page condition
            // check below can still flag the task.
            if (!TextUtils.isEmpty(curPage) && !task.isCurrentPageAllowed()) {
                mismatch = true;
            }
            if (!mismatch && !task.isPageConditionMet()) {
                mismatch = true;
            }
            if (!mismatch) {
                continue;
            }
            if (toDismiss == null) {
                toDismiss = new ArrayList<OverlayViewTask>();
            }
            toDismiss.add(task);
        }
        if (toDismiss != null) {
            for (OverlayViewTask task : toDismiss) {
                OverlayTransitions.assertTaskNotNull(task,
                        "attach page mismatch for non-sticky task, dismiss. curPage=" + curPage);
                finishTask(task);
            }
        }
    }

    /**
     * Runs dismissOverlayViewByType for each type present in attachedTasks. Then the type-0 and
     * type-1 queue managers each drop whatever they hold for this activity.
     */
    public void onActivityDestroy(Activity activity) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            ipChange$iv.ipc$dispatch("68a25ba", new Object[]{this, activity});
            return;
        }
        for (int i = attachedTasks.size() - 1; i >= 0; i--) {
            int bizType = attachedTasks.keyAt(i);
            dismissOverlayViewByType(activity, bizType);
        }
        TaskQueueExecutor op = operators.get(0);
        if (op instanceof SharedContainerTaskQueueExecutor) {
            ((SharedContainerTaskQueueExecutor) op).getQueueManager().removeTasksForActivity(activity);
        }
        op = operators.get(1);
        if (op instanceof DialogTaskQueueExecutor) {
            ((DialogTaskQueueExecutor) op).getQueueManager().removeTasksForActivity(activity);
        }
    }

    /**
     * First clears the activity's pending tasks: non-resident ones are removed and finished,
     * resident ones are kept. Then it walks this type's attached store. Resident tasks are
     * finished if they belong to the activity, and every resident task is pended again.
     * Non-resident tasks of the activity are removed, finished and untagged.
     */
    public void dismissOverlayViewByType(Activity activity, int bizType) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            ipChange$iv.ipc$dispatch("cabb0489", new Object[]{this, activity, Integer.valueOf(bizType)});
            return;
        }
        // Pending tasks are looked up under the activity's own page name, so only tracked
        // activities have pending entries cleared.
        if (activity instanceof TrackFragmentActivity) {
            String current = ((TrackFragmentActivity) activity).getUtPageName();
            List<OverlayViewTask> tasks = pendingTasks.get(current);
            if (tasks != null) {
                for (Iterator<OverlayViewTask> iter = tasks.iterator(); iter.hasNext(); ) {
                    OverlayViewTask item = iter.next();
                    if (item != null && item.getConfig() != null && item.getConfig().isResident()) {
                        OverlayTransitions.assertTaskNotNull(item,
                                "dismissOverlayViewByType: skip sticky pending for page=" + current);
                        continue;
                    }
                    iter.remove();
                    OverlayTransitions.assertTaskNotNull(item,
                            "dismissOverlayViewByType: remove pending for page=" + current);
                    finishTask(item);
                }
                // An emptied list is removed so hasPendingPages-style checks and flushes don't see
                // a dead key.
                if (tasks.isEmpty()) {
                    pendingTasks.remove(current);
                }
            }
        }
        Map<String, TreeSet<OverlayViewTask>> store = attachedTasks.get(bizType);
        if (store == null || store.isEmpty()) {
            return;
        }
        // Keys and sets are copied before iterating because finishTask, addPendingTask and
        // store.remove can change these collections during the loop.
        for (String key : new ArrayList<String>(store.keySet())) {
            TreeSet<OverlayViewTask> set = store.get(key);
            if (set == null || set.isEmpty()) {
                store.remove(key);
                continue;
            }
            for (OverlayViewTask item : new ArrayList<OverlayViewTask>(set)) {
                if (item == null) {
                    set.remove(item);
                    continue;
                }
                if (item.getConfig() != null && item.getConfig().isResident()) {
                    if (OverlayTransitions.belongsToActivity(item, activity)) {
                        OverlayTransitions.assertTaskNotNull(item,
                                "dismissOverlayViewByType: sticky attached to destroying activity, dismiss then re-pend");
                        finishTask(item);
                    }
                    // Every resident task is re-pended, not only those of the destroyed activity.
                    // addPendingTask removes it from its old keys first, so it is not duplicated.
                    addPendingTask(item);
                    continue;
                }
                if (OverlayTransitions.belongsToActivity(item, activity)) {
                    set.remove(item);
                    finishTask(item);
                    View v = item.getView();
                    if (v != null) {
                        v.setTag(R.id.hm_page_floating_view_task_id, null);
                    }
                }
            }
            // The key is removed only if it still maps to this same set, so a different set now
            // stored under the key is left alone.
            if (set.isEmpty() && store.get(key) == set) {
                store.remove(key);
            }
        }
    }

    /**
     * Collects the matching attached and pending tasks, strips them from every type's attached
     * sets, then finishes each one for good. Returns how many non-null tasks were dismissed. For
     * example, three collected tasks give 3.
     */
    public int dismissOverlayViewByPages(@NonNull Collection<String> targets, int bizType) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            return ((Number)ipChange$iv.ipc$dispatch("7e0b79fd", new Object[]{this, targets, Integer.valueOf(bizType)})).intValue();
        }
        Set<OverlayViewTask> resident = OverlayTransitions.collectTasksByBizTypes(targets, bizType, attachedTasks, pendingTasks);
        if (resident.isEmpty()) {
            return 0;
        }
        int count = 0;
        // Removal from the attached sets happens before finishTask, so the executors' shared
        // stores no longer list these tasks while they exit.
        for (int run = attachedTasks.size() - 1; run >= 0; run--) {
            Map<String, TreeSet<OverlayViewTask>> store = attachedTasks.valueAt(run);
            if (store == null) {
                continue;
            }
            for (Iterator<Map.Entry<String, TreeSet<OverlayViewTask>>> it = store.entrySet().iterator(); it.hasNext(); ) {
                TreeSet<OverlayViewTask> tasks = it.next().getValue();
                if (tasks == null || tasks.isEmpty()) {
                    continue;
                }
                for (Iterator<OverlayViewTask> tit = tasks.iterator(); tit.hasNext(); ) {
                    OverlayViewTask t = tit.next();
                    if (resident.contains(t)) {
                        tit.remove();
                    }
                }
                if (tasks.isEmpty()) {
                    it.remove();
                }
            }
        }
        for (OverlayViewTask task : resident) {
            if (task == null) {
                continue;
            }
            // Marks the task terminal before finishing, so no lifecycle path can pend it again.
            task.setTerminalRemoval(true);
            removePendingTask(task);
            try {
                OverlayEventSender.send(OverlayEventFactory.build(task));
            } catch (Throwable ignored) {
            }
            HMLog.info("growth.pop", "dismissAllPops",
                    "dismiss " + (task.getConfig() != null ? task.getConfig().getBizType() : "null"));
            finishTask(task);
            View v = task.getView();
            if (v != null) {
                try {
                    v.setTag(R.id.hm_page_floating_view_task_id, null);
                } catch (Throwable ignored) {
                }
            }
            count++;
        }
        return count;
    }

    /**
     * Same as dismissOverlayViewByPages with a single page and -1 as bizType.
     */
    public int dismissOverlayViewByPage(@NonNull String page) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            return ((Number)ipChange$iv.ipc$dispatch("f3a64c25", new Object[]{this, page})).intValue();
        }
        return dismissOverlayViewByPages(Collections.singleton(page), -1);
    }

    public View findViewByPage(String page) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            return (View)ipChange$iv.ipc$dispatch("8b9126f5", new Object[]{this, page});
        }
        return OverlayTransitions.findViewByBizType(page, attachedTasks, pendingTasks);
    }

    /**
     * Returns the first view found, following the order of the arguments. A null or empty array
     * gives null.
     */
    public View findViewByPages(String... pages) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            return (View)ipChange$iv.ipc$dispatch("c8df2839", new Object[]{this, pages});
        }
        if (pages == null || pages.length == 0) {
            return null;
        }
        for (String page : pages) {
            View v = findViewByPage(page);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    public OverlayViewTask getTaskOfView(View view) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            return (OverlayViewTask)ipChange$iv.ipc$dispatch("d2dfc3d8", new Object[]{this, view});
        }
        if (view == null) {
            return null;
        }
        Object tag = view.getTag(R.id.hm_page_floating_view_task_id);
        return tag instanceof OverlayViewTask ? (OverlayViewTask) tag : null;
    }

    /**
     * Counts as showing while measuring, inserting or shown. An IDLE task counts only while it is
     * waiting in pendingTasks. Terminal tasks and untagged views are never showing.
     */
    public boolean isViewShowing(View view) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            return ((Boolean)ipChange$iv.ipc$dispatch("8906900b", new Object[]{this, view})).booleanValue();
        }
        OverlayViewTask task = getTaskOfView(view);
        if (task == null || task.getTerminalRemoval()) {
            return false;
        }
        switch (task.getState()) {
            case MEASURING:
            case MEASURED:
            case INSERTING:
            case SHOWING:
                return true;
            case IDLE:
                return isPendingTask(task);
            default:
                return false;
        }
    }

    /**
     * Compares by identity across every page list, so two equal but distinct task objects are not
     * confused.
     */
    private boolean isPendingTask(OverlayViewTask task) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            return ((Boolean)ipChange$iv.ipc$dispatch("3e86855d", new Object[]{this, task})).booleanValue();
        }
        if (task == null) {
            return false;
        }
        for (List<OverlayViewTask> taskList : pendingTasks.values()) {
            if (containsTask(taskList, task)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new set, never the stored one, and null instead of an empty set. For an Activity
     * with type 0, app-context tasks are merged in. For example, one task on the activity plus two
     * on the app context gives three.
     */
    public Set<OverlayViewTask> getAttachedTasks(Context context, int bizType) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            return (Set)ipChange$iv.ipc$dispatch("69a39d52", new Object[]{this, context, Integer.valueOf(bizType)});
        }
        Map<String, TreeSet<OverlayViewTask>> store = attachedTasks.get(bizType);
        if (store == null) {
            return null;
        }
        TreeSet<OverlayViewTask> set = store.get(OverlayTransitions.describeContext(context));
        TreeSet<OverlayViewTask> result = set == null ? new TreeSet<OverlayViewTask>()
                : new TreeSet<OverlayViewTask>(set);

        if (context instanceof Activity && bizType == 0) {
            TreeSet<OverlayViewTask> app = store.get(OverlayTransitions.describeContext(AppContextHolder.getContext()));
            if (CollectionUtils.isNotEmpty(app)) {
                if (result.isEmpty()) {
                    result = new TreeSet<OverlayViewTask>(app);
                } else {
                    result.addAll(app);
                }
            }
        }
        return result.isEmpty() ? null : result;
    }

    /**
     * Removes the current page's whole list up front. Each task is then dropped, skipped or
     * queued. Dropped and queued tasks are also cleared from any other page key they sit under.
     */
    public void flushPendingTasks(Activity activity) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            ipChange$iv.ipc$dispatch("3fdb367b", new Object[]{this, activity});
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String cur = UTPageHitHelper.getInstance().getCurrentPageName();
        if (TextUtils.isEmpty(cur)) {
            return;
        }
        // Taking the list out of the map means tasks skipped below are no longer pending for this
        // page.
        List<OverlayViewTask> tasks = pendingTasks.remove(cur);
        if (CollectionUtils.isEmpty(tasks)) {
            return;
        }
        for (OverlayViewTask task : tasks) {
            // A terminal task is still purged from its other page keys so it cannot surface on
            // another page.
            if (task.getTerminalRemoval()) {
                removePendingTask(task);
                continue;
            }
            View v = task.getView();
            if (v == null) {
                continue;
            }
            // A view tagged with a different task has been re-added or removed since. Queueing
            // this older task would show the view twice or revive a removed view.
            if (v.getTag(R.id.hm_page_floating_view_task_id) != task) {
                OverlayTransitions.assertTaskNotNull(task,
                        "flushPending skip: tag changed, drop stale pending");
                removePendingTask(task);
                continue;
            }
            if (!OverlayTransitions.isTaskActive(task)) {
                OverlayTransitions.assertTaskNotNull(task,
                        "flushPending skip: host activity dead, drop stale pending");
                removePendingTask(task);
                continue;
            }
            OverlayViewTask.TaskState s = task.getState();
            // Tasks already running are left to their executor rather than queued a second time.
            if (s == OverlayViewTask.TaskState.MEASURING
                    || s == OverlayViewTask.TaskState.MEASURED
                    || s == OverlayViewTask.TaskState.SHOWING
                    || s == OverlayViewTask.TaskState.EXITING) {
                OverlayTransitions.assertTaskNotNull(task,
                        "flushPending skip: task already executing, state=" + s);
                continue;
            }
            // An INSERTING task here was deferred by the page check, so it is reset to let the
            // executor run it from the start.
            if (s == OverlayViewTask.TaskState.INSERTING) {
                OverlayTransitions.assertTaskNotNull(task,
                        "flushPending: reset stale INSERTING task from page deferral");
                task.reset();
            }
            OverlayTransitions.assertTaskNotNull(task,
                    "flushPending trigger pending: " + cur);
            removePendingTask(task);
            queueTask(task);
            OverlayTransitions.reportOverlayEvent("add_floating_view", task, "");
        }
    }

    /**
     * A null config counts as type 0. Each new type gets a fresh store map shared by its executor
     * and attachedTasks. For example, type 2 creates a SharedContainerTaskQueueExecutor stored
     * under key 2.
     */
    private TaskQueueExecutor getOperator(OverlayViewTask task) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            return (TaskQueueExecutor)ipChange$iv.ipc$dispatch("9f7c017d", new Object[]{this, task});
        }
        if (task == null) {
            return null;
        }
        int bizType = task.getConfig() != null ? task.getConfig().getType() : 0;
        TaskQueueExecutor op = operators.get(bizType);
        if (op == null) {
            HashMap<String, TreeSet<OverlayViewTask>> store = new HashMap<>();
            op = bizType == 1
                    ? new DialogTaskQueueExecutor(store)
                    : new SharedContainerTaskQueueExecutor(store);
            operators.put(bizType, op);
            attachedTasks.put(bizType, store);
        }
        return op;
    }

    /**
     * A non-empty bizType is looked up in a config map picked by type: secondaryIntConfig for type
     * 1, stringIntConfig for type 0, and no lookup for other types. When an id is found it is
     * passed into the task. Non-resident tasks without a page list get the current page as their
     * bind page.
     */
    private OverlayViewTask createTask(View view, GrowthConfig config) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            return (OverlayViewTask)ipChange$iv.ipc$dispatch("33880aa7", new Object[]{this, view, config});
        }
        String pageName = resolvePageName(config, view);
        OverlayViewTask task = null;
        if (config != null && !TextUtils.isEmpty(config.getBizType())) {
            OverlayTransitions.loadConfigMaps();
            Integer id = config.getType() == 1
                    ? OverlayTransitions.secondaryIntConfig.get(config.getBizType())
                    : (config.getType() == 0
                            ? OverlayTransitions.stringIntConfig.get(config.getBizType())
                            : null);
            if (id != null) {
                task = new OverlayViewTask(view, id, config, pageName);
            }
        }
        if (task == null) {
            task = new OverlayViewTask(view, config, pageName);
        }
        if (config != null && !config.isResident()
                && CollectionUtils.isEmpty(config.getPages()) && view != null) {
            // May be an empty string when no page is current. addPendingTask then ignores the tag
            // and uses its other rules.
            String bindPage = currentPageName();
            try {
                view.setTag(R.id.hm_page_floating_view_bind_page, bindPage);
            } catch (Throwable ignored) {
            }
        }
        return task;
    }

    /**
     * Identity comparison, matching how tasks are stored in the pending lists.
     */
    private static boolean containsTask(List<OverlayViewTask> list, OverlayViewTask task) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            return ((Boolean)ipChange$iv.ipc$dispatch("74444dc7", new Object[]{list, task})).booleanValue();
        }
        if (list == null) {
            return false;
        }
        for (OverlayViewTask t : list) {
            if (t == task) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every occurrence of the same instance, not just the first.
     */
    private static void removeTaskFromList(List<OverlayViewTask> list, OverlayViewTask task) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            ipChange$iv.ipc$dispatch("2c30bb44", new Object[]{list, task});
            return;
        }
        if (list == null) {
            return;
        }
        for (Iterator<OverlayViewTask> it = list.iterator(); it.hasNext(); ) {
            if (it.next() == task) {
                it.remove();
            }
        }
    }

    /**
     * Removes the task from every page key and deletes any list left empty. This keeps the rule
     * that a present key always has at least one task.
     */
    public void removePendingTask(OverlayViewTask task) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            ipChange$iv.ipc$dispatch("4d34f5d8", new Object[]{this, task});
            return;
        }
        if (task == null) {
            return;
        }
        for (Iterator<Map.Entry<String, List<OverlayViewTask>>> it =
                pendingTasks.entrySet().iterator(); it.hasNext(); ) {
            List<OverlayViewTask> list = it.next().getValue();
            if (list == null) {
                continue;
            }
            removeTaskFromList(list, task);
            if (list.isEmpty()) {
                it.remove();
            }
        }
    }

    private String currentPageName() {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            return (String)ipChange$iv.ipc$dispatch("bd025a76", new Object[]{this});
        }
        // Empty and "NO_SEND" names both become "", which callers treat as having no current page.
        String p = UTPageHitHelper.getInstance().getCurrentPageName();
        return (TextUtils.isEmpty(p) || "NO_SEND".equals(p)) ? "" : p;
    }

    /**
     * Decides which host key a task is filed under. Dialog-type and resident tasks share the
     * application context key. Other tasks use their view's context, or
     * ActivityStack.getAppContext() when that context is the Application.
     */
    private String resolvePageName(GrowthConfig config, View view) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            return (String)ipChange$iv.ipc$dispatch("6ff46a87", new Object[]{this, config, view});
        }
        if (config == null) {
            return OverlayTransitions.describeContext(view.getContext());
        }
        if (config.getType() == 1 || config.isResident()) {
            return OverlayTransitions.describeContext(AppContextHolder.getContext());
        }
        Context ctx = view.getContext();
        return OverlayTransitions.describeContext(ctx instanceof Application
                ? ActivityStack.getAppContext() : ctx);
    }

    /**
     * Only attached tasks with page filters are touched, by toggling their container's visibility.
     * A container is hidden where the task is not allowed in this activity. It is made visible
     * where allowed, but only while hasPendingPages is false.
     */
    public void dismissFloatingViewsOf(Activity activity) {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            ipChange$iv.ipc$dispatch("792c473c", new Object[]{this, activity});
            return;
        }
        if (activity == null) {
            return;
        }
        for (int run = attachedTasks.size() - 1; run >= 0; run--) {
            Map<String, TreeSet<OverlayViewTask>> hosts = attachedTasks.valueAt(run);
            if (hosts == null) {
                continue;
            }
            for (TreeSet<OverlayViewTask> tasks : hosts.values()) {
                if (tasks == null) {
                    continue;
                }
                for (OverlayViewTask task : tasks) {
                    if (task == null || !task.isViewAttached() || !task.hasPageFilters()) {
                        continue;
                    }
                    ViewGroup container = task.getContainer();
                    if (container == null) {
                        continue;
                    }
                    if (task.isAllowedIn(activity)) {
                        if (!hasPendingPages()) {
                            container.setVisibility(View.VISIBLE);
                        }
                    } else {
                        container.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * True when pageIndex has any entry. dismissFloatingViewsOf then holds back re-showing allowed
     * containers.
     */
    public boolean hasPendingPages() {
        IpChange ipChange$iv = $ipChange;
        if (ipChange$iv instanceof IpChange) {
            return ((Boolean)ipChange$iv.ipc$dispatch("57a83ed", new Object[]{this})).booleanValue();
        }
        return !pageIndex.isEmpty();
    }
}
