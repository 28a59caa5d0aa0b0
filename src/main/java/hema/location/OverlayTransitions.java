/*
 * Runs AndroidX transitions on overlay ViewGroups, places an overlay child so it avoids other
 * attached overlay tasks, and works out which Activity a task belongs to. A static WeakHashMap is
 * shared by beginTransitionSafely, AttachCleanupListener and the clear methods, and records the
 * transition each group is running. doSafeTransition adds its listener and posts a delayed
 * fallback before it begins the transition. After that, transition end, cancel, the fallback or a
 * failed begin settles the call, and the done flag lets the callback fire only once. The remaining
 * helpers walk the style-keyed and no-biz task maps, resolve Activities through Context chains,
 * and log or report through debug-gated helpers.
 */
package hema.location;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.alibaba.fastjson.JSON;
import com.garroto.hippo.growth.GrowthConfig;
import com.garroto.hippo.growth.overlay.taskexecutor.OverlayViewTask;
import com.garroto.hippo.log.HMLog;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.navigation2.BaseTabActivity;
import com.garroto.hippo.navigation2.NavigationBarView;
import com.garroto.hippo.navigation2.TabListenerRegistry;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;

/**
 * OverlayTransitions - OverlayView 的 transition 和辅助方法
 */
public class OverlayTransitions {

    /**
     * 记录每个 ViewGroup 当前正在执行的 Transition
     */
    private static final WeakHashMap<ViewGroup, Transition> transitionsByGroup = new WeakHashMap<>();

    /**
     * 从配置 JSON 解析出的 map
     */
    public static Map<String, Integer> stringIntConfig;
    /**
     * Filled by loadConfigMaps from the secondary config JSON and stays null until that method
     * runs.
     */
    public static Map<String, Integer> secondaryIntConfig;

    /**
     * 加载配置的int值
     */
    public static void loadConfigMaps() {

        // Each map loads once, and any non-null map is kept, even an empty one. The empty HashMap
        // goes in first so that a parse that throws leaves an empty map instead of null. If the
        // parse returns null, the field becomes null again and the next call retries.
        if (stringIntConfig == null) {
            stringIntConfig = new HashMap<>();
            try {
                stringIntConfig = JSON.parseObject(CacheKeyUtil.getPrimaryConfigJson(), Map.class);
            } catch (Throwable ignored) {

            }
        }

        if(secondaryIntConfig == null){
            secondaryIntConfig = new HashMap<>();
            try {
                secondaryIntConfig = JSON.parseObject(CacheKeyUtil.getSecondaryConfigJson(), Map.class);
            } catch (Throwable ignored) {

            }
        }

    }

    /**
     * Returns false without touching the map when group or transition is null, the group is
     * detached, or the group's direct Activity context is finishing. Otherwise it records the
     * transition, registers a detach cleanup and starts a delayed transition. If
     * beginDelayedTransition throws, the record is removed and false is returned, and
     * doSafeTransition then finishes at once.
     */
    private static boolean beginTransitionSafely(ViewGroup group, Transition transition) {
        if (group == null || transition == null) {
            return false;
        }
        if (!group.isAttachedToWindow()) {
            return false;
        }
        Context context = group.getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return false;
        }

        try {
            // Ends whatever transition is already running on this group, so the new one does not
            // start on top of it.
            TransitionManager.endTransitions(group);
        } catch (Throwable ignored) {}

        transitionsByGroup.remove(group);
        transitionsByGroup.put(group, transition);
        // Each successful call adds a new listener. Each listener removes itself on the group's
        // first detach.
        group.addOnAttachStateChangeListener(new AttachCleanupListener(group));
        try {
            TransitionManager.beginDelayedTransition(group, transition);
            return true;
        } catch (Throwable ignored) {
            transitionsByGroup.remove(group);
            return false;
        }
    }

    /**
     * Returns the live shared map, not a copy, so changes made by callers affect every method
     * here.
     */
    public static WeakHashMap getTransitions() {
        return transitionsByGroup;
    }

    /**
     * Tied to one group at construction. A detach event clears that group's record, ends its
     * transitions and unregisters this listener, so it acts at most once.
     */
    public static class AttachCleanupListener implements View.OnAttachStateChangeListener {
        private final ViewGroup attachedGroup;

        public AttachCleanupListener(ViewGroup group) {
            this.attachedGroup = group;
        }

        @Override
        public void onViewAttachedToWindow(View v) {}

        @Override
        public void onViewDetachedFromWindow(View v) {
            transitionsByGroup.remove(attachedGroup);
            try {
                TransitionManager.endTransitions(attachedGroup);
            } catch (Throwable ignored) {}
            attachedGroup.removeOnAttachStateChangeListener(this);
        }
    }

    /**
     * Within one doSafeTransition call this is invoked at most once, because every path that calls
     * it first checks or sets the done flag.
     */
    public interface FinishCallback {
        void onFinished();
    }

    /**
     * Passes forceTarget as false, so the view becomes a target only when the transition is a
     * Visibility transition.
     */
    public static void doSafeTransitionWithFlag(final OverlayViewTask task, View targetView, final ViewGroup group, Transition transition, final FinishCallback callback) {
        doSafeTransition(task, targetView, group, transition, false, callback);
    }

    /**
     * A null transition or group finishes the callback immediately. A null callback returns with
     * nothing done, and a detached group also finishes immediately. In all other cases the
     * callback comes from exactly one of: transition end or cancel, the fallback task, or a failed
     * begin.
     */
    public static void doSafeTransition(final OverlayViewTask task, final View view, final ViewGroup group, final Transition transition, boolean forceTarget, final FinishCallback callback) {
        if (transition == null || group == null || callback == null) {
            if (callback != null) callback.onFinished();
            return;
        }
        // 防护：ViewGroup 已从 window detach 时跳过 transition
        if (!group.isAttachedToWindow()) {
            callback.onFinished();
            return;
        }

        Transition runTransition = transition;
        try {
            // Works on a clone so that the targets and listeners added below are not left on the
            // caller's transition. If clone throws, the caller's own instance is used and changed.
            runTransition = transition.clone();
        } catch (Throwable ignored) {}

        boolean addedTarget = false;
        // Visibility transitions such as Fade or Slide are limited to the given view. Other
        // transitions animate every change in the group unless forceTarget is set.
        if (view != null && (forceTarget || runTransition instanceof androidx.transition.Visibility)) {
            try {
                runTransition.addTarget(view);
                addedTarget = true;
            } catch (Throwable ignored) {}
        }

        final boolean finalAddedTarget = addedTarget;
        final Transition finalRunTransition = runTransition;
        // The flag is held in a one-element array so the anonymous classes below can set it. Every
        // finishing path checks or sets it.
        final boolean[] done = new boolean[]{false};

        // 持有 listener，供 cleanup 时移除
        final androidx.transition.TransitionListenerAdapter[] listenerHolder =
                new androidx.transition.TransitionListenerAdapter[1];

        // The map entry is removed only if it still points to this clone. A newer transition begun
        // later on the same group keeps its own record.
        final Runnable cleanup = new Runnable() {
            @Override
            public void run() {
                if (transitionsByGroup.get(group) == finalRunTransition) {
                    transitionsByGroup.remove(group);
                }
                if (finalAddedTarget) {
                    try {
                        finalRunTransition.removeTarget(view);
                    } catch (Throwable ignored) {}
                }
                if (listenerHolder[0] != null) {
                    try {
                        finalRunTransition.removeListener(listenerHolder[0]);
                    } catch (Throwable ignored) {}
                }
            }
        };

        // Runs only if neither onTransitionStart nor a finishing path has removed it first. When
        // task is null or in the EXITING, INSERTING or MEASURING state, it finishes the same way a
        // transition end would. Otherwise it marks the call done and cleans up without calling the
        // callback.
        final NamedTask fallbackTask = new NamedTask("fallbackRunnable") {
            public void run() {
                if (task == null ||
                        task.getState() == OverlayViewTask.TaskState.EXITING ||
                        task.getState() == OverlayViewTask.TaskState.INSERTING ||
                        task.getState() == OverlayViewTask.TaskState.MEASURING) {
                    assertTaskNotNull(task, "doSafeTransition fallback transition=" + finalRunTransition);
                    if (done[0]) return;
                    done[0] = true;
                    cleanup.run();
                    callback.onFinished();
                } else {
                    // The task is non-null in this branch, so the check passes. Because done is
                    // set here, any later end or cancel does nothing.
                    assertTaskNotNull(task, "doSafeTransition fallback skipped: task state=" + task.getState());
                    done[0] = true;
                    cleanup.run();
                }
            }
        };

        // 立即赋值 listener
        listenerHolder[0] = new androidx.transition.TransitionListenerAdapter() {
            // Shared by end and cancel. It removes the pending fallback so the callback cannot
            // fire twice, then cleans up and notifies.
            private void finishOnce() {
                if (done[0]) return;
                done[0] = true;
                try {
                    TaskExecutor.removeTask(fallbackTask);
                } catch (Throwable ignored) {}
                cleanup.run();
                callback.onFinished();
            }

            @Override
            public void onTransitionStart(@NonNull androidx.transition.Transition transition) {
                // transition 已确认开始，移除 fallback 避免在 transition 运行中抢跑强制 cleanup
                try { TaskExecutor.removeTask(fallbackTask); } catch (Throwable ignored) {}
            }

            @Override
            public void onTransitionEnd(@NonNull androidx.transition.Transition transition) {
                finishOnce();
            }

            @Override
            public void onTransitionCancel(@NonNull androidx.transition.Transition transition) {
                assertTaskNotNull(task, "doSafeTransition cancel");
                finishOnce();
            }
        };
        // The listener is stored in listenerHolder before it is added, so cleanup can remove it
        // from the clone.
        runTransition.addListener(listenerHolder[0]);
        // fallback 只负责 start/end 不回调时兜底收敛。
        long fallbackDelay = Math.max(250L, runTransition.getDuration());
        // The fallback waits for start delay plus at least 250 ms plus 100 ms. For example,
        // duration 300 and start delay 0 give max(250, 300) + 100 = 400 ms. An unset AndroidX
        // duration of -1 gives 250 + 100 = 350 ms. It is posted before begin so that the failure
        // path below can cancel it.
        TaskExecutor.postTaskDelayed(fallbackTask, runTransition.getStartDelay() + fallbackDelay + 100L);
        // Any failure to begin, including detach or a finishing Activity found at this point,
        // settles the call right away instead of waiting for the fallback.
        final boolean beginSuccess = beginTransitionSafely(group, runTransition);
        if (!beginSuccess) {
            assertTaskNotNull(task, "doSafeTransition begin failed, finish now");
            if (!done[0]) {
                done[0] = true;
                try {
                    TaskExecutor.removeTask(fallbackTask);
                } catch (Throwable ignored) {}
                cleanup.run();
                callback.onFinished();
            }
        }
    }

    /**
     * Ends the group's transitions and drops its record. Listeners added by beginTransitionSafely
     * stay registered until the group detaches.
     */
    public static void clearTransition(@Nullable ViewGroup group) {
        if (group == null) return;
        try {
            TransitionManager.endTransitions(group);
        } catch (Throwable ignored) {}
        transitionsByGroup.remove(group);
    }

    /**
     * Matches groups by their context, or by that context's base context one wrapper down, so
     * contexts wrapped more deeply are not matched. Matches are collected first and removed
     * afterwards, so the map is not changed while its entry set is being iterated.
     */
    public static void clearTransitionsForActivity(@Nullable Activity activity) {
        if (activity == null) return;
        try {
            // 先按 view.getContext() 找出属于本 Activity 的 ViewGroup 集合 ->
            // 逐一 endTransitions + remove。
            java.util.List<ViewGroup> staleGroups = null;
            for (java.util.Map.Entry<ViewGroup, Transition> entry : transitionsByGroup.entrySet()) {
                ViewGroup group = entry.getKey();
                if (group == null) continue;
                Context ctx = group.getContext();
                // ContextWrapper 需剥一层再比对 base activity
                Context base = ctx;
                if (ctx instanceof android.content.ContextWrapper) {
                    base = ((android.content.ContextWrapper) ctx).getBaseContext();
                }
                if (ctx == activity || base == activity) {
                    if (staleGroups == null) staleGroups = new java.util.ArrayList<>();
                    staleGroups.add(group);
                }
            }
            if (staleGroups != null) {
                for (ViewGroup group : staleGroups) {
                    transitionsByGroup.remove(group);
                    try {
                        TransitionManager.endTransitions(group);
                    } catch (Throwable ignored) {}
                }
            }
            // 兜底：DecorView 也结束 transition
            View decor = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
            // The decor view's transitions are ended even when it was never recorded, covering
            // groups the loop above missed.
            if (decor instanceof ViewGroup) {
                transitionsByGroup.remove(decor);
                TransitionManager.endTransitions((ViewGroup) decor);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * 判断 View 所在的 Activity 是否正在 finishing
     */
    public static boolean isViewActivityFinishing(@Nullable View view) {
        // Only a view whose context is the Activity itself is checked. A view with a wrapped
        // context returns false.
        if (view == null) {
            return false;
        }
        Context ctx = view.getContext();
        if (ctx instanceof Activity) {
            return ((Activity) ctx).isFinishing();
        }
        return false;
    }

    /**
     * Returns false for a null task or a task with no view. It returns true when the view's
     * context chain holds no Activity. Otherwise the task is active while its Activity is neither
     * finishing nor destroyed.
     */
    public static boolean isTaskActive(@Nullable OverlayViewTask task) {
        if (task == null) {
            return false;
        }
        // view 未绑定视为非活动；宿主 Activity 已 finishing/destroyed 同样视为非活动
        if (task.getView() == null) {
            return false;
        }
        Activity activity = getTaskActivity(task);
        if (activity == null) {
            return true;
        }
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * 获取 Task 的 view 所在的 Activity
     */
    @Nullable
    public static Activity getTaskActivity(@Nullable OverlayViewTask task) {
        // Walks the ContextWrapper chain. Activity is itself a ContextWrapper, so the check inside
        // the loop finds it. The walk stops with null at the first base context that is not a
        // wrapper.
        if (task == null) {
            return null;
        }
        View taskView = task.getView();
        if (taskView == null) {
            return null;
        }
        Context ctx = taskView.getContext();
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    /**
     * 解析 Task 所属 Activity。
     * <p>
     * 优先用 Task 自身 view 的上下文，其次 container，再次 rootContainer 的 Activity 上下文。
     */
    @Nullable
    public static Activity resolveTaskActivity(@Nullable OverlayViewTask task) {
        // Returns null only when the task's view, its container and its root container all fail to
        // lead to an Activity.
        if (task == null) {
            return null;
        }
        Activity taskActivity = getTaskActivity(task);
        if (taskActivity != null) {
            return taskActivity;
        }
        Activity containerActivity = getViewActivity(task.getContainer());
        if (containerActivity != null) {
            return containerActivity;
        }
        return getViewActivity(task.getRootContainer());
    }

    @Nullable
    private static Activity getViewActivity(@Nullable View view) {
        if (view == null) {
            return null;
        }
        Context ctx = view.getContext();
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    /**
     * Returns true only when the resolved Activity differs from currentActivity and is still live.
     * A task that cannot be resolved, one on the same Activity, or one on a finishing or destroyed
     * Activity returns false.
     */
    public static boolean isTaskOnOtherActivity(@Nullable OverlayViewTask task, @Nullable Activity currentActivity) {
        if (task == null || currentActivity == null) {
            return false;
        }
        Activity taskActivity = resolveTaskActivity(task);
        if (taskActivity == null) {
            return false;
        }
        if (taskActivity == currentActivity) {
            return false;
        }
        return !taskActivity.isFinishing() && !taskActivity.isDestroyed();
    }

    /**
     * 找到一个不与其他 View 重叠的安全位置
     * @param child 目标 View
     * @param parent 父容器
     * @param config 框架配置
     * @param targetLeft 目标左边界
     * @param targetTop 目标上边界
     * @return 安全位置的 {x, y}
     */
    public static int[] findSafePosition(View child, View parent, GrowthConfig config, int targetLeft, int targetTop) {
        int childW = child.getWidth();
        int childH = child.getHeight();
        Rect boundary = config.getBoundary();

        // 计算边界约束（含边界区域裁剪）
        int leftBound = boundary != null ? boundary.left : 0;
        int rightBound = (parent != null ? parent.getWidth() : DensityUtils.getScreenWidth()) - childW - (boundary != null ? boundary.right : 0);
        int topBound = boundary != null ? boundary.top : 0;
        int bottomBound = (parent != null ? parent.getHeight() : DensityUtils.getScreenHeight()) - childH - (boundary != null ? boundary.bottom : 0);

        HMLog.d("growth", "OverlayView_findSafe",
                "findSafePosition INPUT: targetLeft=" + targetLeft + " targetTop=" + targetTop
                + " childW=" + childW + " childH=" + childH
                + " parentW=" + (parent != null ? parent.getWidth() : -1) + " parentH=" + (parent != null ? parent.getHeight() : -1)
                + " boundary=" + boundary
                + " leftBound=" + leftBound + " rightBound=" + rightBound
                + " topBound=" + topBound + " bottomBound=" + bottomBound
                + " screenH=" + DensityUtils.getScreenHeight()
                + " bizType=" + (config != null ? config.getBizType() : "null"));

        // 将目标位置限制在边界内
        int clampedX = Math.max(leftBound, Math.min(rightBound, targetLeft));
        // If the child is larger than the space, so that a lower bound exceeds its upper bound,
        // the clamp settles on the lower bound: leftBound or topBound.
        int clampedY = Math.max(topBound, Math.min(bottomBound, targetTop));

        // 先用目标位置创建矩形（用实际尺寸）
        Rect targetRect = new Rect(clampedX, clampedY, clampedX + childW, clampedY + childH);

        // 保存原始位置，用于越界时回退
        Rect targetRectOrigin = new Rect(targetRect);

        // 获取父容器在屏幕中的偏移
        int[] parentLoc = new int[2];
        if (parent != null) {
            // Overlap is tested in screen coordinates. This offset turns the parent-relative
            // rectangle into screen space, and it stays 0,0 when parent is null.
            parent.getLocationOnScreen(parentLoc);
        }

        // 获取所有活跃任务
        Context taskContext = ActivityStack.getCurrentActivity() != null ? ActivityStack.getCurrentActivity() : ActivityStack.getTopActivity();
        // Only tasks attached in the current Activity, or the top Activity if there is no current
        // one, and sharing this config's view style are considered.
        Set<OverlayViewTask> activeTasks = OverlayViewManager.getInstance().getAttachedTasks(taskContext, config.getViewStyle());

        // ☆ DUMP 完整 task 列表（含状态）
        if (Env.isDebug() && activeTasks != null) {
            StringBuilder dump = new StringBuilder("findSafePosition TASKS[");
            dump.append(activeTasks.size()).append("]:");
            for (OverlayViewTask t : activeTasks) {
                View tv = t.getView();
                String biz = t.getConfig() != null ? t.getConfig().getBizType() : "?";
                if (tv == null) {
                    dump.append(" ").append(biz).append("(view=null)");
                } else if (tv == child) {
                    dump.append(" ").append(biz).append("(SELF)");
                } else if (!tv.isAttachedToWindow()) {
                    dump.append(" ").append(biz).append("(detached)");
                } else if (t.getConfig() != null && t.getConfig().isOverlapIgnored()) {
                    Rect r = new Rect(); tv.getGlobalVisibleRect(r);
                    dump.append(" ").append(biz).append("(IGNORE rect=").append(r).append(")");
                } else {
                    Rect r = new Rect(); tv.getGlobalVisibleRect(r);
                    dump.append(" ").append(biz).append("(rect=").append(r).append(")");
                }
            }
        }

        // 检测与其他已显示的位置是否重叠
        boolean hadOverlapPre = false;
        // Steps down 50 px at a time until there is no overlap. For example, with origin top 100
        // and bottomBound 300 it tries 150, 200, 250, 300 and then 350. Because 350 is greater
        // than 300, it resets to the clamped origin.
        while (hasOverlap(activeTasks, child, targetRect, parentLoc)) {
            targetRect.offset(0, 50); // 每次下移 50px
            hadOverlapPre = true;
            if (targetRect.top > bottomBound) {
                targetRect.set(targetRectOrigin);
                break;
            }
        }

        // 仍有重叠时，尝试向上偏移
        boolean hadOverlap = false;
        // Entered only when the downward search reset to an origin that still overlaps. For
        // example, with origin 100 and topBound 0 it tries 50, 0 and then -50, which resets again.
        // The result is therefore a free spot within bounds or the clamped origin.
        while (hasOverlap(activeTasks, child, targetRect, parentLoc)) {
            targetRect.offset(0, -50);
            hadOverlap = true;
            if (targetRect.top < topBound) {
                // 已达到边界，回退到原点（宁可重叠不越界）
                targetRect.set(targetRectOrigin);
                break;
            }
        }

        // ☆ 重叠检测日志：仅在发生重叠时打印
        if (hadOverlapPre || hadOverlap) {
            HMLog.d("growth", "OverlayView_findSafe",
                    "findSafePosition OVERLAP DETECTED: hadOverlapDown=" + hadOverlapPre
                    + " hadOverlapUp=" + hadOverlap
                    + " origin=" + targetRectOrigin
                    + " result=" + targetRect
                    + " taskCount=" + (activeTasks != null ? activeTasks.size() : 0));
        }

        // The position is relative to the parent, like targetLeft and targetTop.
        return new int[]{targetRect.left, targetRect.top};
    }

    /**
     * 检测给定位置的矩形是否与其他任务的实际视图位置重叠
     */
    private static boolean hasOverlap(Set<OverlayViewTask> tasks, View excludeView, Rect childRect, int[] parentLoc) {
        // Skips tasks with no view, the child itself, detached views and tasks whose config
        // ignores overlap. Only the on-screen visible part of each other view is compared.
        // Rect.intersects is strict, so rectangles that only share an edge do not count as
        // overlapping.
        if (tasks == null) return false;

        // 将 childRect 从父容器坐标系转换为屏幕坐标系
        Rect childScreen = new Rect(childRect);
        childScreen.offset(parentLoc[0], parentLoc[1]);

        for (OverlayViewTask task : tasks) {
            View tv = task.getView();
            if (tv == null || tv == excludeView) continue;
            if (!tv.isAttachedToWindow()) continue;
            // IGNORE 任务不参与重叠检测
            if (task.getConfig() != null && task.getConfig().isOverlapIgnored()) continue;

            Rect tvRect = new Rect();
            tv.getGlobalVisibleRect(tvRect);

            if (Rect.intersects(childScreen, tvRect)) {
                // 读取 bizType，结果未使用
                if (task.getConfig() != null) {
                    task.getConfig().getBizType();
                }
                return true;
            }
        }
        return false;
    }


    /**
     * 获取底部导航栏高度
     *
     * @param context Context
     * @return 底部导航栏高度，若不是 BaseTabActivity 则返回 0
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null || !(context instanceof BaseTabActivity)) {
            return 0;
        }

        try {
            BaseTabActivity tabActivity = (BaseTabActivity) context;
            TabListenerRegistry tabManager = tabActivity.getTabListenerRegistry();
            if (tabManager == null) {
                return 0;
            }

            NavigationBarView navigationBarView = tabManager.getNavigationBarView();
            if (navigationBarView == null) {
                return 0;
            }

            // 获取高度
            if (navigationBarView.getMeasuredHeight() == 0) {
                // measure(0, 0) passes UNSPECIFIED specs, so a bar that has not been laid out yet
                // reports its natural height.
                navigationBarView.measure(0, 0);
            }
            return navigationBarView.getMeasuredHeight();
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Throws IllegalArgumentException only in debug builds when task is null, and does nothing
     * otherwise. Inside doSafeTransition this means a null task in a debug build throws on the
     * cancel, fallback and failed-begin paths before the callback.
     */
    public static void assertTaskNotNull(OverlayViewTask task, String message) {
        if (Env.isDebug() && task == null) {
            throw new IllegalArgumentException("task is null");
        }
    }

    /**
     * ext_info is a comma-joined key=value list built from the task's state, followed by
     * extraInfo. For example, a null task with extraInfo "x" gives just "x". Any throw while
     * building or sending is swallowed, so reporting cannot disturb the caller.
     */
    public static void reportOverlayEvent(String controlId, @Nullable OverlayViewTask task, String extraInfo) {
        try {
            StringBuilder extBuilder = new StringBuilder();
            if (task != null) {
                extBuilder.append("task_state=").append(task.getState());
                extBuilder.append(",view_style=").append(task.getConfig() != null ? task.getConfig().getViewStyle() : -1);
                View view = task.getView();
                extBuilder.append(",view_context=").append(view != null && view.getContext() != null ? view.getContext().getClass().getSimpleName() : "");
                extBuilder.append(",view_attached=").append(view != null ? String.valueOf(view.isAttachedToWindow()) : "null");
                extBuilder.append(",container_id=").append(task.getConfig() != null && task.getConfig().getContainerId() != null ? String.valueOf(task.getConfig().getContainerId()) : "");
            }
            if (extraInfo != null && !extraInfo.isEmpty()) {
                if (extBuilder.length() > 0) {
                    extBuilder.append(',');
                }
                extBuilder.append(extraInfo);
            }
            SpmTracker.forActivity(ActivityStack.getTopActivity())
                    .setPageName("Page_OverlayView")
                    .setControlId(controlId)
                    .putParam("biz_type", task != null && task.getConfig() != null ? StringCodec.nullToEmpty(task.getConfig().getBizType()) : "")
                    .putParam("view_style", task != null && task.getConfig() != null ? String.valueOf(task.getConfig().getViewStyle()) : "-1")
                    .putParam("task_id", task != null ? StringCodec.nullToEmpty(task.getTaskKey()) : "")
                    .putParam("ext_info", extBuilder.toString())
                    .sendEvent("19999");
        } catch (Throwable ignored) {
        }
    }

    /** Logs a step of an overlay task under its biz type. */
    public static void log(OverlayViewTask task, String message) {
        // Uses the task's biz type as the tag, or "null" when there is no task or config.
        HMLog.info("growth.overlay",
                task != null && task.getConfig() != null ? String.valueOf(task.getConfig().getBizType()) : "null",
                message);
    }

    /** Detail logs, in debug builds only. */
    public static void logDetail(OverlayViewTask task, String message) {
        if (Env.isDebug()) {
            log(task, message);
        }
    }

    /**
     * Same debug-only null check as assertTaskNotNull.
     */
    public static void requireTask(OverlayViewTask task, String message) {
        if (Env.isDebug() && task == null) {
            throw new IllegalArgumentException("task is null");
        }
    }

    /**
     * 判断一个 OverlayViewTask 是否属于指定 Activity
     * 优先通过 container/view 的 Context 链匹配，fallback 通过 TaskKey 匹配
     */
    public static boolean belongsToActivity(OverlayViewTask task, Activity activity) {
        if (task == null || activity == null) {
            return false;
        }
        // 1. 通过 container 的 Context 判断
        if (task.getContainer() != null && task.getContainer().getContext() == activity) {
            return true;
        }
        // 2. 通过 view 的 Context 链判断
        if (task.getView() != null) {
            Context ctx = task.getView().getContext();
            while (ctx instanceof ContextWrapper) {
                if (ctx == activity) {
                    return true;
                }
                ctx = ((ContextWrapper) ctx).getBaseContext();
            }
        }
        // 3. fallback：通过 taskKey 匹配 context description
        String activityTaskKey = describeContext(activity);
        return TextUtils.equals(activityTaskKey, task.getTaskKey());
    }

    /**
     * Returns SimpleClassName_hashCode. It describes the current fragment for a BaseTabActivity
     * that has a registry and a fragment, and otherwise the Activity or Application itself. Any
     * other context falls back to the top or current Activity, so the result can name an Activity
     * other than the one passed in. It returns an empty string when nothing resolves.
     */
    public static String describeContext(Context context) {
        if (context == null) {
            return "";
        }
        // BaseTabActivity + Fragment
        if (context instanceof BaseTabActivity) {
            BaseTabActivity tabActivity = (BaseTabActivity) context;
            if (tabActivity.getTabListenerRegistry() != null && tabActivity.getCurrentFragment() != null) {
                Fragment currentFragment = tabActivity.getCurrentFragment();
                if (currentFragment != null) {
                    return currentFragment.getClass().getSimpleName() + "_" + currentFragment.hashCode();
                }
            }
        }
        if (context instanceof Activity || context instanceof Application) {
            return context.getClass().getSimpleName() + "_" + context.hashCode();
        }
        // 兜底：使用当前顶部 Activity
        Activity topActivity = ActivityStack.getTopActivity() != null
                ? ActivityStack.getTopActivity() : ActivityStack.getCurrentActivity();
        if (topActivity != null) {
            return topActivity.getClass().getSimpleName() + "_" + topActivity.hashCode();
        }
        return "";
    }

    /**
     * Returns null both when no task matches and when the matching task has no view.
     */
    public static View findViewByBizType(String bizType,
                                          SparseArray<Map<String, TreeSet<OverlayViewTask>>> tasksByStyleAndBiz,
                                          Map<String, List<OverlayViewTask>> noBizTasks) {
        OverlayViewTask task = findTaskByBizType(bizType, tasksByStyleAndBiz, noBizTasks);
        return task != null ? task.getView() : null;
    }

    /**
     * An empty or null bizType returns null. The style map is searched from its last index, which
     * in a SparseArray is the highest style key. Within each set the order is the TreeSet's, and
     * the first match wins. The no-biz lists are searched only after that, in the map's iteration
     * order.
     */
    public static OverlayViewTask findTaskByBizType(String bizType,
                                                     SparseArray<Map<String, TreeSet<OverlayViewTask>>> tasksByStyleAndBiz,
                                                     Map<String, List<OverlayViewTask>> noBizTasks) {
        if (TextUtils.isEmpty(bizType)) {
            return null;
        }
        if (tasksByStyleAndBiz != null) {
            for (int i = tasksByStyleAndBiz.size() - 1; i >= 0; i--) {
                Map<String, TreeSet<OverlayViewTask>> tasksByBiz = tasksByStyleAndBiz.valueAt(i);
                if (tasksByBiz == null) {
                    continue;
                }
                for (TreeSet<OverlayViewTask> tasks : tasksByBiz.values()) {
                    if (tasks == null) {
                        continue;
                    }
                    for (OverlayViewTask task : tasks) {
                        GrowthConfig cfg = task != null ? task.getConfig() : null;
                        if (cfg != null && bizType.equals(cfg.getBizType())) {
                            return task;
                        }
                    }
                }
            }
        }
        if (noBizTasks != null) {
            for (List<OverlayViewTask> tasks : noBizTasks.values()) {
                if (tasks == null) {
                    continue;
                }
                for (OverlayViewTask task : tasks) {
                    GrowthConfig cfg = task != null ? task.getConfig() : null;
                    if (cfg != null && bizType.equals(cfg.getBizType())) {
                        return task;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A negative viewStyle means any style. The result is always a new mutable set, and it is
     * empty when bizTypes is null, empty or holds only empty strings.
     */
    public static Set<OverlayViewTask> collectTasksByBizTypes(Collection<String> bizTypes,
                                                               int viewStyle,
                                                               SparseArray<Map<String, TreeSet<OverlayViewTask>>> tasksByStyleAndBiz,
                                                               Map<String, List<OverlayViewTask>> noBizTasks) {
        Set<OverlayViewTask> result = new HashSet<>();
        if (bizTypes == null || bizTypes.isEmpty()) {
            return result;
        }
        Set<String> bizTypeSet = new HashSet<>();
        for (String bizType : bizTypes) {
            if (!TextUtils.isEmpty(bizType)) {
                bizTypeSet.add(bizType);
            }
        }
        if (bizTypeSet.isEmpty()) {
            return result;
        }
        if (tasksByStyleAndBiz != null) {
            for (int i = tasksByStyleAndBiz.size() - 1; i >= 0; i--) {
                int style = tasksByStyleAndBiz.keyAt(i);
                if (viewStyle >= 0 && style != viewStyle) {
                    continue;
                }
                // Same map as valueAt(i), looked up by key.
                Map<String, TreeSet<OverlayViewTask>> tasksByBiz = tasksByStyleAndBiz.get(style);
                if (tasksByBiz == null) {
                    continue;
                }
                for (TreeSet<OverlayViewTask> tasks : tasksByBiz.values()) {
                    if (tasks == null) {
                        continue;
                    }
                    for (OverlayViewTask task : tasks) {
                        GrowthConfig cfg = task != null ? task.getConfig() : null;
                        // The task's own configured style is checked again, so a task filed under
                        // the matching key but configured with a different style is left out.
                        if (cfg != null && bizTypeSet.contains(cfg.getBizType())
                                && (viewStyle < 0 || cfg.getViewStyle() == viewStyle)) {
                            result.add(task);
                        }
                    }
                }
            }
        }
        if (noBizTasks != null) {
            for (List<OverlayViewTask> tasks : noBizTasks.values()) {
                if (tasks == null) {
                    continue;
                }
                for (OverlayViewTask task : tasks) {
                    GrowthConfig cfg = task != null ? task.getConfig() : null;
                    if (cfg != null && bizTypeSet.contains(cfg.getBizType())
                            && (viewStyle < 0 || cfg.getViewStyle() == viewStyle)) {
                        result.add(task);
                    }
                }
            }
        }
        return result;
    }
}
