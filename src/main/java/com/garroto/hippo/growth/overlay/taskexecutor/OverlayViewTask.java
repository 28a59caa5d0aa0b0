package com.garroto.hippo.growth.overlay.taskexecutor;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.quadaren.txd.retail.R;
import com.ut.mini.UTPageHitHelper;
import com.garroto.hippo.growth.GrowthConfig;
import com.garroto.hippo.growth.GrowthTask;
import com.garroto.hippo.mtop.utils.Env;

import hema.location.ActivityStack;
import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.NamedTask;
import hema.location.OverlayTransitions;
import hema.location.OverlayViewExecutor;
import hema.location.OverlayViewManager;
import hema.location.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Wraps one overlay view and its lifecycle from IDLE through MEASURING, MEASURED, INSERTING and
 * SHOWING to EXITING and FINISHED. View work runs on the main thread, and calls from other threads
 * are posted there.
 */
public class OverlayViewTask implements GrowthTask, Runnable {

    /**
     * Task state enumeration
     */
    public enum TaskState {
        /**
         * Initial state
         */
        IDLE,
        /**
         * Task is being measured
         */
        MEASURING,
        /**
         * Task measurement is complete
         */
        MEASURED,
        /**
         * Task is being inserted into the view hierarchy
         */
        INSERTING,
        /**
         * Task is currently visible and active
         */
        SHOWING,
        /**
         * Task is being removed/dismissed
         */
        EXITING,
        /**
         * Task has been completely removed
         */
        FINISHED
    }

    /**
     * Task state change listener
     */
    public interface StateListener {
        /**
         * Called when task state changes
         * @param task The task whose state changed
         * @param newState The new state
         */
        void onStateChanged(OverlayViewTask task, TaskState newState);
    }

    /**
     * Global task ID generator
     */
    private static final AtomicInteger taskIdGenerator = new AtomicInteger(0);

    /**
     * Task ID
     */
    private int id;

    /**
     * Display configuration of the task
     */
    private final GrowthConfig config;

    /**
     * The floating view
     */
    private View view;

    /**
     * The bounds of the view
     */
    private Rect bounds = new Rect();

    /**
     * Custom key
     */
    private final String taskKey;

    /**
     * Task priority
     */
    private final Integer priority;

    private volatile boolean terminalRemoval = false;

    /**
     * Whether the view has ever been successfully shown (reached SHOWING state)
     */
    private volatile boolean everShown = false;

    /**
     * The current state of the task
     */
    private AtomicReference<TaskState> state = new AtomicReference<>(TaskState.IDLE);

    /**
     * List of state change listeners
     */
    private final List<StateListener> listeners = new LinkedList<>();

    private StateListener listener;

    private WeakReference<ViewGroup> containerRef;

    private ViewGroup.LayoutParams layoutParams;

    private boolean measuredFromDetached;

    private boolean insertPending;

    /**
     * Delegates with a null priority, which getPriority reports as -1.
     */
    public OverlayViewTask(View view, GrowthConfig config, String customKey) {
        this(view, null, config, customKey);
    }

    public OverlayViewTask(View view, Integer priority, GrowthConfig config, String customKey) {
        this.view = view;
        this.priority = priority;
        this.config = config;
        this.taskKey = customKey;
        GrowthConfig cfg = config != null ? config : new GrowthConfig();
        cfg.setTaskListener(cfg.getTaskListener());
        cfg.setTaskCallback(cfg.getTaskCallback());
        // Ids start at 1 and stay unique even when tasks are created on several threads.
        this.id = taskIdGenerator.incrementAndGet();
        // A config handed to a new task starts unconsumed, even if an earlier task consumed it.
        if (cfg.isConsumed()) {
            cfg.setConsumed(false);
        }
    }

    /**
     * Returns the floating view
     */
    public View getView() {
        return view;
    }

    public int getPriority() {
        // A missing priority reads as -1, below every non-negative priority.
        return priority == null ? -1 : priority;
    }

    /**
     * Checks whether the current task explicitly declares page binding matching rules.
     */
    public boolean hasPageFilters() {
        if (config == null) {
            return false;
        }
        return !CollectionUtils.isEmpty(config.getExcludePages())
                || !CollectionUtils.isEmpty(config.getVisiblePages());
    }

    /**
     * Checks whether a task can be displayed on the target page according to broader task matching rules.
     *
     * <p>Current semantics:
     * <ul>
     *     <li>No explicit page rules: visible on all pages</li>
     *     <li>{@code visiblePages}: target page must be included in the whitelist</li>
     *     <li>{@code excludePages}: target page must NOT be included in the blacklist</li>
     *     <li>Both may apply simultaneously, equivalent to intersection: {@code visiblePages && !excludePages}</li>
     * </ul>
     */
    public boolean isAllowedIn(Activity activity) {
        // Without an activity or config nothing can be matched, so the task is allowed.
        if (activity == null || config == null) {
            return true;
        }
        if (!hasPageFilters()) {
            return true;
        }

        // Pages match by class name prefix, so a package prefix such as "com.a.ui." covers every
        // activity class beneath it.
        String currentActivityName = activity.getClass().getName();

        boolean inWhitelist = true;

        List<String> visiblePages = config.getVisiblePages();
        if (!CollectionUtils.isEmpty(visiblePages)) {
            inWhitelist = false;
            for (String page : visiblePages) {
                // Empty entries never match, so a whitelist holding only empty entries rejects
                // every activity.
                if (!TextUtils.isEmpty(page) && currentActivityName.startsWith(page)) {
                    inWhitelist = true;
                    break;
                }
            }
        }

        // The exclusion list is consulted only after the whitelist passes, so an exclusion wins
        // over a whitelist match.
        if (!inWhitelist) {
            return false;
        }

        List<String> excludePages = config.getExcludePages();
        if (!CollectionUtils.isEmpty(excludePages)) {
            for (String page : excludePages) {
                if (!TextUtils.isEmpty(page) && currentActivityName.startsWith(page)) {
                    return false;
                }
            }
        }

        return true;
    }

    public GrowthConfig getConfig() {
        return config;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setView(View view) {
        // Carry the bind page tag over to the new view
        try {
            // The tag is read from the old view before this.view is replaced. A failure while
            // copying is ignored, so the swap still happens.
            Object existingBind = this.view != null ? this.view.getTag(R.id.hm_page_floating_view_bind_page) : null;
            if (existingBind != null) {
                view.setTag(R.id.hm_page_floating_view_bind_page, existingBind);
            }
        } catch (Throwable ignore) {}
        this.view = view;
        this.view.setTag(R.id.hm_page_floating_view_task_id, this);
    }

    /**
     * Returns the custom key for this task
     * @return Custom key string, or null if not set
     */
    public String getTaskKey() {
        return taskKey;
    }

    /**
     * Checks whether the task's view is attached to window
     * @return true if view is attached to window
     */
    public boolean isViewAttached() {
        return view != null && view.isAttachedToWindow();
    }

    public boolean isCurrentPageAllowed() {
        // No UT page list means any page. Otherwise the current UT page name must appear exactly
        // in the list.
        if (config == null || CollectionUtils.isEmpty(config.getVisibleUtPages())) {
            return true;
        }

        String currentUTPageName = UTPageHitHelper.getInstance().getCurrentPageName();
        List<String> allowedPages = config.getVisibleUtPages();
        if (allowedPages.contains(currentUTPageName)) {
            return true;
        }
        // H5 pages may also match by the address they load, as in isPageConditionMet.
        if (!TextUtils.equals("Page_H5", currentUTPageName)) {
            return false;
        }
        Activity activity = ActivityStack.getTopActivity();
        if (activity == null) {
            activity = ActivityStack.getLatestActivity();
        }
        return matchesPage(activity, currentUTPageName, allowedPages);
    }

    /**
     * Find a task that would block this one from being displayed
     * @param newTask The new task to check
     * @return The blocking task if exists, null otherwise
     */
    public OverlayViewTask findBlockingTask(OverlayViewTask newTask) {
        // Only views in this task's own sub-container are checked, and views without a task are
        // ignored.
        ViewGroup container = getContainer();
        if (container == null || container.getChildCount() == 0) {
            return null; // No blocking
        }

        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View existingView = container.getChildAt(i);
            OverlayViewTask existingTask = OverlayViewManager.getInstance().getTaskOfView(existingView);

            if (existingTask != null) {
                // Only a strictly smaller priority value blocks, so equal priorities never block
                // each other. A task without priority counts as -1 and, if exclusive or without
                // config, blocks any new task with priority 0 or more. Example: existing priority
                // 1 with an exclusive config and new priority 3 means the new task is blocked.
                int existingPriority = existingTask.getPriority();
                int newPriority = newTask.getPriority();
                // A task with a lower priority value blocks when it has no config or its config is exclusive
                if (existingPriority < newPriority
                        && (existingTask.getConfig() == null || existingTask.getConfig().isExclusive())) {
                    return existingTask; // This task blocks us
                }
            }
        }
        return null; // No blocking
    }

    // ========== Container Management ==========

    /**
     * Gets the root container of this task
     */
    public ViewGroup getRootContainer() {
        if(view==null){
            return null;
        }
        return (ViewGroup) view.getTag(R.id.hm_floating_view_root_container);
    }

    /**
     * Sets the root container for this task
     */
    public void setRootContainer(ViewGroup container) {
        // A null root container throws only when Env.isDebug() returns true. Otherwise null is stored,
        // which clears the tag.
        if (container == null && Env.isDebug()) {
            throw new IllegalArgumentException("floating rootView is null");
        }
        view.setTag(R.id.hm_floating_view_root_container, container);
    }

    /**
     * Gets the sub-container for this task
     */
    public ViewGroup getContainer() {
        if(view==null){
            return null;
        }
        return (ViewGroup) view.getTag(R.id.hm_floating_view_container_flag);
    }

    /**
     * Sets the sub-container for this task
     */
    public void setContainer(ViewGroup container) {
        if(view==null){
            return;
        }
        // A null container is ignored, so this cannot clear the tag; clearContainerTags does that.
        if (container != null) {
            view.setTag(R.id.hm_floating_view_container_flag, container);
        }
    }

    /**
     * Copies the container from another task
     * @param sourceTask The task to copy container from
     */
    public void copyContainerFrom(OverlayViewTask sourceTask) {
        if (view == null) {
            return;
        }

        ViewGroup sourceContainer = sourceTask.getContainer();
        if (sourceContainer != null) {
            view.setTag(R.id.hm_floating_view_container_flag, sourceContainer);
        }
    }

    /**
     * Checks whether this task may be placed into the container of another task
     * @param task The task owning the container
     * @return false if this task or any task in that container is exclusive
     */
    public boolean canShareContainer(OverlayViewTask task) {
        // An exclusive task never shares. With no owning task there is nothing to conflict with,
        // so sharing is allowed.
        if (config != null && config.isExclusive()) {
            return false;
        }
        if (task == null) {
            return true;
        }
        ViewGroup container = task.getContainer();
        if (container != null && container.getChildCount() != 0) {
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View existingView = container.getChildAt(i);
                OverlayViewTask existingTask = OverlayViewManager.getInstance().getTaskOfView(existingView);
                if (existingTask != null && existingTask.getConfig() != null && existingTask.getConfig().isExclusive()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Clears container tags
     */
    public void clearContainerTags() {
        view.setTag(R.id.hm_floating_view_root_container, null);
        view.setTag(R.id.hm_floating_view_container_flag, null);
    }

    /**
     * Gets the terminal removal flag
     */
    public boolean getTerminalRemoval() {
        return terminalRemoval;
    }

    /**
     * Sets the terminal removal flag
     */
    public void setTerminalRemoval(boolean terminalRemoval) {
        this.terminalRemoval = terminalRemoval;
    }

    // ========== State Machine Operations ==========

    /**
     * Transitions the task back to IDLE and clears transient UI binding information.
     */
    public void reset() {
        // No-op when already IDLE, so listeners are not told about IDLE twice. Binding fields are
        // cleared before listeners are notified, so they see them reset.
        if (state.get() == TaskState.IDLE) {
            return;
        }
        everShown = false;
        measuredFromDetached = false;
        layoutParams = null;
        containerRef = null;
        insertPending = false;
        state.set(TaskState.IDLE);
        notifyListeners();
    }

    /**
     * Inserts the task's view behind another task's view
     * @param behindTask The task to insert behind
     */
    public void insertBehind(OverlayViewTask behindTask) {
        if (isOnMainThread()) {
            OverlayViewExecutor.updateView(this, behindTask);
        } else {
            TaskExecutor.postTaskImmediate(new NamedTask("") {
                @Override
                public void run() {
                    OverlayViewExecutor.updateView(OverlayViewTask.this, behindTask);
                }
            });
        }
    }

    /**
     * Marks the task as measured
     */
    public void markMeasured() {
        // Each mark method returns early when the state is already set, so back-to-back calls
        // notify listeners once.
        if (state.get() == TaskState.MEASURED) {
            return;
        }
        state.set(TaskState.MEASURED);
        notifyListeners();
    }

    /**
     * Marks the task as being inserted into the view hierarchy
     */
    public void markInserting() {
        if (state.get() == TaskState.INSERTING) {
            return;
        }
        state.set(TaskState.INSERTING);
        notifyListeners();
    }

    /**
     * Marks the task as being visible and active
     */
    public void markShowing() {
        if (state.get() == TaskState.SHOWING) {
            return;
        }
        // Reaching SHOWING ends detached measurement, so its params, container and pending flag
        // are dropped. everShown stays true until reset().
        everShown = true; // Mark that view has been successfully shown
        insertPending = false;
        measuredFromDetached = false;
        layoutParams = null;
        containerRef = null;
        state.set(TaskState.SHOWING);
        // The rect stays empty when the view is detached or not visible on screen. Errors here
        // never stop the report or the notification.
        String rectText = "";
        try {
            Rect rect = new Rect();
            if (view != null && view.isAttachedToWindow() && view.getGlobalVisibleRect(rect)) {
                rectText = rect.flattenToString();
            }
        } catch (Throwable ignore) {}
        OverlayTransitions.reportOverlayEvent("task_showing", this, "rect=" + rectText);
        notifyListeners();
    }

    /**
     * Checks if the view has ever been successfully shown (reached SHOWING state)
     * @return true if the view has ever been in SHOWING state
     */
    public boolean getEverShown() {
        return everShown;
    }

    /**
     * Marks the task as exiting
     */
    public void markExiting() {
        if (state.get() == TaskState.EXITING) {
            return;
        }
        state.set(TaskState.EXITING);
        notifyListeners();
    }

    /**
     * Marks the task as finished
     */
    public void markFinished() {
        if (state.get() == TaskState.FINISHED) {
            return;
        }
        // Layout params and the detached flag survive finishing; only reset() clears them.
        insertPending = false;
        containerRef = null;
        state.set(TaskState.FINISHED);
        OverlayTransitions.reportOverlayEvent(
                "task_finish", this, "ever_shown=" + everShown + ",terminal_removal=" + terminalRemoval);
        notifyListeners();
    }

    /**
     * Transitions are cleared before clearContainerTags because getContainer reads the container
     * tag that clearContainerTags removes. In the reverse order no transition would be cleared.
     * The config also drops its listener and callback, so a config held elsewhere stops calling
     * into this task.
     */
    public void releaseResources() {
        if (getContainer() != null) {
            OverlayTransitions.clearTransition(getContainer());
        }
        if (config != null) {
            config.setTaskListener((GrowthConfig.TaskListener) null);
            config.setTaskCallback((GrowthConfig.TaskCallback) null);
        }
        clearContainerTags();
    }

    public int getId() {
        return id;
    }

    /**
     * Executes the task according to its current state
     */
    @Override
    public void run() {
        // Dispatch by state. INSERTING is executed again, IDLE moves to MEASURING, FINISHED is
        // reset to IDLE and executed, and SHOWING is refreshed when allowed. MEASURING, MEASURED
        // and EXITING do nothing. Off the main thread the same dispatch is posted, so the state is
        // read when the posted task runs, not when run() is called.
        if (isOnMainThread()) {
            try {
                // A task that is being inserted is executed again directly.
                // Finished tasks are reset so that they can be executed again.
                if (state.get() == TaskState.INSERTING) {
                    insertPending = false;
                    OverlayViewExecutor.executeTask(this);
                    return;
                }
                // compareAndSet lets only one of several concurrent run() calls move IDLE to
                // MEASURING and start execution. The others fall through to the later checks.
                if (state.compareAndSet(TaskState.IDLE, TaskState.MEASURING)) {
                    // Notify listeners of the MEASURING state.
                    notifyListeners();
                    OverlayViewExecutor.executeTask(this);
                    return;
                }
                if (state.get() == TaskState.FINISHED) {
                    // reset() leaves the task in IDLE, not MEASURING, when executeTask is called
                    // on this path.
                    reset();
                    OverlayViewExecutor.executeTask(this);
                    return;
                }
                if (state.get() == TaskState.SHOWING) {
                    // Refresh a showing task unless its config rules it out.
                    GrowthConfig cfg = config;
                    // A null config, disabled refresh or single-show each leave a showing task
                    // untouched.
                    if (cfg != null
                            && !cfg.isRefreshDisabled()
                            && !cfg.isSingleShow()) {
                        OverlayTransitions.assertTaskNotNull(this, "we attempt refresh task now");
                        OverlayViewExecutor.executeTask(this);
                    }
                }
            } catch (Throwable e) {
                // Any failure during execution marks the task EXITING and drops it from the
                // manager. It is not marked FINISHED here.
                markExiting();
                OverlayTransitions.assertTaskNotNull(this, "OverlayViewExecutor executeTask error=" + e.getMessage());
                OverlayViewManager.getInstance().finishTask(this);
            }
        } else {
            TaskExecutor.postTaskImmediate(new NamedTask("executeTask") {
                @Override
                public void run() {
                    try {
                        if (state.get() == TaskState.INSERTING) {
                            insertPending = false;
                            OverlayViewExecutor.executeTask(OverlayViewTask.this);
                        } else if (state.compareAndSet(TaskState.IDLE, TaskState.MEASURING)) {
                            // Notify listeners of the MEASURING state.
                            notifyListeners();
                            OverlayViewExecutor.executeTask(OverlayViewTask.this);
                        } else if (state.get() == TaskState.FINISHED) {
                            reset();
                            OverlayViewExecutor.executeTask(OverlayViewTask.this);
                        } else if (state.get() == TaskState.SHOWING) {
                            // Refresh a showing task unless its config rules it out.
                            GrowthConfig cfg = config;
                            if (cfg != null
                                    && !cfg.isRefreshDisabled()
                                    && !cfg.isSingleShow()) {
                                OverlayTransitions.assertTaskNotNull(OverlayViewTask.this, "we attempt refresh task now, in a new thread");
                                OverlayViewExecutor.executeTask(OverlayViewTask.this);
                            }
                        }
                        // Runs after every branch of the posted dispatch, including those that do
                        // nothing.
                        OverlayTransitions.assertTaskNotNull(OverlayViewTask.this, "excute add， create new thread");
                    } catch (Throwable e) {
                        markExiting();
                        OverlayTransitions.assertTaskNotNull(OverlayViewTask.this, "OverlayViewExecutor new thread, executeTask error=" + e.getMessage());
                        OverlayViewManager.getInstance().finishTask(OverlayViewTask.this);
                    }
                }
            });
        }
    }

    /**
     * Cancels the task
     */
    public void cancel() {
        // On the main thread every state, MEASURED included, is marked exiting before dismissal.
        // Only the posted path exempts MEASURED.
        if (isOnMainThread()) {
            markExiting();
            OverlayViewExecutor.dismissTask(this);
        } else {
            TaskExecutor.postTaskImmediate(new NamedTask("cancelTask") {
                @Override
                public void run() {
                    OverlayTransitions.assertTaskNotNull(OverlayViewTask.this, "execute cancel， create new thread");
                    // A task in MEASURED state is not marked as exiting
                    if (state.get() != TaskState.MEASURED) {
                        markExiting();
                    }
                    OverlayViewExecutor.dismissTask(OverlayViewTask.this);
                }
            });
        }
    }

    /**
     * Gets the current state of the task
     * @return The current task state
     */
    /** On its way in, shown, or on its way out. */
    public boolean isRunning() {
        TaskState s = state.get();
        return s != TaskState.IDLE && s != TaskState.FINISHED;
    }

    /** A handle that has shown once already (the queue may hold a newer task equal to it). */
    public boolean isReused() {
        return everShown;
    }

    /** Still wanted: not removed for good and with a view to show. */
    public boolean isEnabled() {
        return !terminalRemoval && view != null;
    }

    /** The current page takes the task: page rules, UT page list and bound page all hold. */
    public boolean canShow() {
        return isPageConditionMet() && isCurrentPageAllowed() && isBoundToCurrentPage();
    }

    public boolean isPrepared() {
        return view != null && config != null;
    }

    /** Parked in INSERTING until its page can take it. */
    public boolean isStickyTask() {
        return insertPending;
    }

    public void setStickyDequeued(boolean dequeued) {
        insertPending = dequeued;
    }

    /** The current UT page is in the config's page whitelist, or there is none. */
    public boolean matchesAttachPageWhiteList() {
        List<String> whitelist = config != null ? config.getPageWhitelist() : null;
        return CollectionUtils.isEmpty(whitelist)
                || whitelist.contains(UTPageHitHelper.getInstance().getCurrentPageName());
    }

    /** The container the view was measured in is gone, so its container tags are dropped. */
    public void clearMeasuredState() {
        if (view != null) {
            clearContainerTags();
        }
    }

    /** Taken out of its queue for good: the view leaves its container and the task finishes. */
    public void detach() {
        ViewGroup container = getContainer();
        if (view != null && container != null && container.indexOfChild(view) >= 0) {
            container.removeView(view);
        }
        markFinished();
    }

    public TaskState getState() {
        return state.get();
    }

    /**
     * Gets the layout parameters of the task's view
     * @return The layout parameters or null if view is null
     */
    public ViewGroup.LayoutParams getViewLayoutParams() {
        // Returns the view's current params, unlike getLayoutParams, which returns the params
        // given to measureDetached.
        if (view != null) {
            return view.getLayoutParams();
        }
        return null;
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public boolean getMeasuredFromDetached() {
        return measuredFromDetached;
    }

    public ViewGroup getBoundContainer() {
        return containerRef != null ? containerRef.get() : null;
    }

    /**
     * A missing or non-string tag, or an empty page name, counts as bound to every page. Otherwise
     * the name must equal the current UT page name.
     */
    public boolean isBoundToCurrentPage() {
        if (view == null) {
            return false;
        }
        Object bindPage = view.getTag(R.id.hm_page_floating_view_bind_page);
        if (bindPage instanceof String) {
            String bindPageName = (String) bindPage;
            return TextUtils.isEmpty(bindPageName)
                    || TextUtils.equals(bindPageName, UTPageHitHelper.getInstance().getCurrentPageName());
        }
        return true;
    }

    public boolean getInsertPending() {
        return insertPending;
    }

    /**
     * Sets the insert pending flag
     */
    public void setInsertPending(boolean pending) {
        this.insertPending = pending;
    }

    /**
     * Records the host container, params and detached flag but does not measure the view. Bounds
     * are emptied because no position is known, and the specs are only reported.
     */
    public void measureDetached(ViewGroup hostContainer,
                                ViewGroup.LayoutParams params,
                                int widthSpec,
                                int heightSpec) {
        // Held weakly so this task does not keep the host container from being garbage collected.
        containerRef = new WeakReference<>(hostContainer);
        layoutParams = params;
        measuredFromDetached = true;
        bounds.setEmpty();
        OverlayTransitions.reportOverlayEvent("measure_info", this,
                "source=detached,width=" + widthSpec + ",height=" + heightSpec + ",position=unknown");
    }

    /**
     * Measures the task's view bounds
     */
    public void measureBounds() {
        if (view == null) {
            return;
        }
        try {
            // A laid-out view with a non-zero size gives exact bounds from its real position.
            // Otherwise the view is measured below.
            if (view.isLaidOut() && view.getWidth() > 0 && view.getHeight() > 0) {
                int w = view.getWidth();
                int h = view.getHeight();
                int[] loc = new int[2];
                view.getLocationOnScreen(loc);
                bounds.set(loc[0], loc[1], loc[0] + w, loc[1] + h);
                OverlayTransitions.reportOverlayEvent("measure_info", this, "from_real_layout=true");
                return;
            }
        } catch (Throwable ignore) {}

        int availableWidth = DensityUtils.getScreenWidth();
        // A parent that is not yet laid out reports width 0, and then the screen width is used.
        android.view.ViewParent parent = view.getParent();
        if (parent instanceof View) {
            int parentWidth = ((View) parent).getWidth();
            if (parentWidth > 0) {
                availableWidth = parentWidth;
            }
        }

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int widthSpec;
        // Width spec from the layout params. With 1080 px available, MATCH_PARENT gives EXACTLY
        // 1080, WRAP_CONTENT gives AT_MOST 1080, 200 gives EXACTLY 200, and any other value or no
        // params gives AT_MOST 1080.
        if (lp != null) {
            if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.EXACTLY);
            } else if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST);
            } else if (lp.width > 0) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);
            } else {
                widthSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST);
            }
        } else {
            widthSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST);
        }

        // Height is always AT_MOST the screen height; lp.height does not shape the spec.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(DensityUtils.getScreenHeight(), View.MeasureSpec.AT_MOST);
        try {
            view.measure(widthSpec, heightSpec);
        } catch (Throwable ignore) {}

        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        // The fallbacks keep the width at least 1dp in pixels: current width first, then a fixed
        // layout width, then the larger of the minimum width and 1dp.
        if (width <= 0) {
            if (view.getWidth() > 0) {
                width = view.getWidth();
            } else if (lp != null && lp.width > 0) {
                width = lp.width;
            } else {
                width = Math.max(ViewCompat.getMinimumWidth(view), DensityUtils.dp2px(1.0F));
            }
        }
        // Same fallback chain as the width, using height values.
        if (height <= 0) {
            if (view.getHeight() > 0) {
                height = view.getHeight();
            } else if (lp != null && lp.height > 0) {
                height = lp.height;
            } else {
                height = Math.max(ViewCompat.getMinimumHeight(view), DensityUtils.dp2px(1.0F));
            }
        }

        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        bounds.set(loc[0], loc[1], loc[0] + width, loc[1] + height);
        OverlayTransitions.reportOverlayEvent(
                "measure_info",
                this,
                "rect=" + bounds.flattenToString() + ",from_real_layout=false"
        );
    }

    public boolean isPageConditionMet() {
        if (config == null) {
            return true;
        }
        // Falls back to the latest activity when there is no top one. With neither, the condition
        // fails, whereas a null config always passes.
        Activity activity = ActivityStack.getTopActivity();
        if (activity == null) {
            activity = ActivityStack.getLatestActivity();
        }
        if (activity == null) {
            return false;
        }

        String currentUTPageName = UTPageHitHelper.getInstance().getCurrentPageName();
        boolean allowed = true;

        List<String> utCodes = config.getVisibleUtPages();
        // An empty current UT page name skips both checks, so the task is allowed. The exclusion
        // list is applied after the visible list and overrides it.
        if (!TextUtils.isEmpty(currentUTPageName) && !CollectionUtils.isEmpty(utCodes)) {
            allowed = matchesPage(activity, currentUTPageName, utCodes);
        }

        List<String> excludedPages = config.getExcludeUtPages();
        if (!TextUtils.isEmpty(currentUTPageName) && !CollectionUtils.isEmpty(excludedPages)
                && matchesPage(activity, currentUTPageName, excludedPages)) {
            allowed = false;
        }

        return allowed;
    }

    public boolean hasListener() {
        return listener != null;
    }

    /**
     * Only the first listener is stored and registered. Later ones are dropped, not added to the
     * list.
     */
    public void setListener(StateListener newListener) {
        if (listener != null) {
            // Only the first listener is kept.
            return;
        }
        this.listener = newListener;
        addListener(newListener);
    }

    /**
     * The listener is removed from the list even when it is not the one stored by setListener.
     */
    public void clearListener(StateListener targetListener) {
        if (listener == targetListener) {
            listener = null;
        }
        removeListener(targetListener);
    }

    /**
     * Adds a state change listener
     * @param listener The listener to add
     */
    public void addListener(StateListener listener) {
        // Null listeners are never stored. This is the same lock notifyListeners copies under.
        synchronized (listeners) {
            if (listener == null) {
                return;
            }
            listeners.add(listener);
        }
    }

    /**
     * Removes a state change listener
     * @param listener The listener to remove
     * @return true if listener was removed, false otherwise
     */
    public boolean removeListener(StateListener listener) {
        synchronized (listeners) {
            return listeners.remove(listener);
        }
    }

    // ========== Object Methods ==========

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OverlayViewTask)) {
            return false;
        }
        // Two tasks are equal when both have configs with equal keys and their task keys are
        // equal. Otherwise they must share the same view instance, priority and task key.
        OverlayViewTask oft = (OverlayViewTask) obj;
        // Comparison with TaskKey unique identification
        if (this.getConfig()!=null && oft.getConfig()!=null && Objects.equals(this.getConfig().getKey(), oft.getConfig().getKey()) && Objects.equals(this.getTaskKey(), oft.getTaskKey())) {
            return true;
        } else {
            return this.view == oft.view && Objects.equals(this.getPriority(), oft.getPriority()) && Objects.equals(this.getTaskKey(), oft.getTaskKey());
        }
    }

    @Override
    public int hashCode() {
        // Both equality rules require equal task keys, so the task key alone keeps hashes consistent.
        return Objects.hash(this.getTaskKey());
    }

    // ========== Private Helper Methods ==========

    /**
     * Notifies all registered listeners of state change
     */
    private void notifyListeners() {
        // The list is copied under its lock and callbacks run outside it, so a listener may add or
        // remove listeners while being notified without a ConcurrentModificationException. The
        // state is read once, so every listener sees the same value: the state at notification
        // time, not necessarily the one just set.
        List<StateListener> listenersCopy;
        synchronized (listeners) {
            listenersCopy = new ArrayList<>(listeners);
        }
        OverlayTransitions.assertTaskNotNull(this, "state changed");
        TaskState currentState = getState();
        for (StateListener listener : listenersCopy) {
            if (listener != null) {
                listener.onStateChanged(this, currentState);
            }
        }
    }

    /**
     * Checks if current thread is the main thread
     * @return true if on main thread
     */
    private boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private boolean matchesPage(Activity activity,
                                String currentUTPageName,
                                List<String> allowedPages) {
        if (activity == null || allowedPages == null) {
            return false;
        }
        String currentPageName = currentUTPageName;
        // For H5 pages the UT name is replaced by the activity intent's data string, so entries
        // can match the loaded address.
        if (TextUtils.equals("Page_H5", currentPageName)) {
            currentPageName = activity.getIntent().getDataString();
        }
        if (TextUtils.isEmpty(currentPageName)) {
            return false;
        }
        for (String allowedPage : allowedPages) {
            if (TextUtils.isEmpty(allowedPage)) {
                continue;
            }
            if (TextUtils.equals(allowedPage, currentPageName)) {
                return true;
            }
            if (!allowedPage.startsWith("http") && allowedPage.contains(".")
                    && currentPageName.contains(allowedPage)) {
                return true;
            }
            if (allowedPage.startsWith("https://") || allowedPage.startsWith("http://")) {
                if (currentPageName.startsWith(allowedPage)) {
                    return true;
                }
            }
        }
        return false;
    }
}
