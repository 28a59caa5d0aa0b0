/*
 * Mounts an overlay task's view into an activity window, plays an enter transition, and later
 * takes the view out with an exit transition while putting back any layout state it borrowed.
 * executeTask picks a host activity and root view, may first measure the view in a detached copy
 * of the host container, then either inserts it by priority into an already attached shared
 * container or finds or builds a container and passes it to attachWrapperAndAnimate. That method
 * waits for the first layout, or a 200 ms fallback, before performEnter runs. dismissTask leads to
 * exitView, which either removes at once or starts a transition whose ExitEndCallback finishes the
 * task. Task state is read again at many steps because callbacks can arrive after the task was
 * cancelled.
 */
package hema.location;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;
import androidx.transition.Visibility;

import com.quadaren.txd.retail.R;
import com.ut.mini.UTPageHitHelper;
import com.garroto.hippo.growth.GrowthConfig;
import com.garroto.hippo.growth.overlay.taskexecutor.OverlayViewTask;
import com.garroto.hippo.growth.overlay.view.FloatWrapperContainerView;
import com.garroto.hippo.navigation2.BaseTabActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class OverlayViewExecutor {

    /**
     * Pending enter starts keyed by view. Weak keys let an entry go away with its view, and each
     * attachWrapperAndAnimate call replaces the view's entry, so at most one pending start exists
     * per view.
     */
    private static final Map<View, ViewRecord> records = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Runs in one of two modes. While the task is MEASURING and skip-measure is off, it only
     * measures the view, marks it MEASURED and removes it from the manager's queue, never showing
     * it. Otherwise it shows the view, either directly when the parent is the resolved root or
     * under an enter transition, and fires the show listener.
     */
    private static void performEnter(@NonNull final View view, @NonNull final ViewGroup decorView, final OverlayViewTask task) {
        // Skip-measure tasks collapse the MEASURING phase: further down they are moved straight to
        // INSERTING and shown in the same call.
        final boolean directShow = task.getConfig() != null && task.getConfig().isSkipMeasure();
        if ((task.getState() == OverlayViewTask.TaskState.MEASURING) && !directShow) {
            // 尚未完成布局时等待首次 layout 再测量
            if (!view.isLaidOut() && view.getWidth() <= 0 && view.getHeight() <= 0 &&
                    (view.getVisibility() != View.GONE || decorView.getWidth() <= 0)) {
                // The view has no layout and no size yet, so measuring now would read zeros. The
                // listener removes itself before doing anything, so it acts on only one layout
                // pass.
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // The task may have changed state while waiting. If it is still MEASURING
                        // the measurement is taken; otherwise the view is removed, unless the task
                        // was ever shown or is already exiting or finished, where that removal
                        // would hit a live or already cleaned up view.
                        if (task.getState() == OverlayViewTask.TaskState.MEASURING) {
                            task.measureBounds();
                            task.markMeasured();
                            OverlayViewManager.getInstance().removeTask(task);
                        } else {
                            if (task.getEverShown() || task.getState() == OverlayViewTask.TaskState.EXITING ||
                                    task.getState() == OverlayViewTask.TaskState.FINISHED) {
                                OverlayTransitions.log(task, "skip stale onGlobalLayout cleanup, state=" + task.getState());
                                return;
                            }
                            OverlayViewManager.getInstance().removeFloatingView(view);
                        }
                    }
                });
            } else {
                // The view is laid out, or it is GONE inside a parent that has a width, so bounds
                // are read at once. A failure is only logged and the task stays in MEASURING.
                try {
                    task.measureBounds();
                    task.markMeasured();
                    OverlayViewManager.getInstance().removeTask(task);
                } catch (Throwable error) {
                    OverlayTransitions.log(task, "measure immediate error: " + error.getMessage());
                }
            }
            // The measuring pass never reaches the showing code below.
            return;
        }
        if (task.getState() == OverlayViewTask.TaskState.MEASURING && directShow) {
            // Moves a skip-measure task out of MEASURING before it is shown, so later state checks
            // see it as being inserted.
            task.markInserting();
        }
        // True when the view was added straight into the resolved root (or no parent was given):
        // the view is shown at once with no transition.
        if (isSameAnchor(view, decorView, task)) {
            // When the current page is not one the task allows, the task is cancelled unless its
            // host activity is only covered by another activity, in which case it is kept for when
            // that activity returns.
            if (!task.isCurrentPageAllowed()) {
                String curPage = UTPageHitHelper.getInstance().getCurrentPageName();
                Activity curActivity = ActivityStack.getCurrentActivity();
                if (!OverlayTransitions.isTaskOnOtherActivity(task, curActivity)) {
                    OverlayTransitions.log(task, "OverlayViewExecutor direct show: page changed, cancel task. targetPage=" + task.getConfig().getTargetPage() + " curPage=" + curPage);
                    OverlayViewManager.getInstance().finishTask(task);
                    return;
                }
                OverlayTransitions.log(task, "direct show: page changed but host activity is covered, keep task. curPage=" + curPage);
            }
            // Brings back the visibility tagged in executeTask, since mounting set the view to
            // GONE or INVISIBLE.
            view.setVisibility(getOriginVisibility(view));
            task.markShowing();
            // With pages pending in the manager the task is still marked showing, but its
            // container is hidden until the manager lets it appear.
            if (OverlayViewManager.getInstance().hasPendingPages()) {
                ViewGroup container = task.getContainer();
                if (container != null) {
                    container.setVisibility(View.GONE);
                }
            }

            // Same hiding rule for tasks whose page filters reject the current activity.
            if (task.hasPageFilters() && !task.isAllowedIn(ActivityStack.getCurrentActivity())) {
                ViewGroup container = task.getContainer();
                if (container != null) {
                    container.setVisibility(View.GONE);
                }
            }

            if (task.getConfig() != null && task.getConfig().getShowListener() != null) {
                task.getConfig().getShowListener().onShow(view);
            }
        } else {
            Transition enter = null;
            if (task.getConfig() != null) {
                // The parent here is the task's container. When this view is its only child,
                // enterType picks the transition: 2 uses the config's own, 1 means none, anything
                // else a 300 ms fade in. A container shared with other overlays always fades,
                // whatever the type.
                if (decorView.getChildCount() <= 1) {
                    GrowthConfig config = task.getConfig();
                    switch (config.getEnterType()) {
                        case 2:
                            enter = config.getEnterTransition();
                            break;
                        case 1:
                            enter = null;
                            break;
                        default:
                            enter = new Fade(Fade.IN).setDuration(300);
                            break;
                    }
                } else {
                    enter = new Fade(Fade.IN).setDuration(300);
                }
            } else {
                enter = new Fade(Fade.IN).setDuration(300);
            }

            // Log line only; it records the chosen transition and the view, parent and three
            // ancestors as formatViewInfo strings.
            OverlayTransitions.log(task,
                    "enter-diag begin type=" + (task.getConfig() != null ? task.getConfig().getEnterType() : -1) +
                            " enterT=" + (enter == null ? "null" : enter.getClass().getSimpleName() + "/" + enter.getDuration() + "ms") +
                            " parentChildCount=" + decorView.getChildCount() +
                            " child=" + formatViewInfo(view) +
                            " parent=" + formatViewInfo(decorView) +
                            " up=" + buildAncestorChain(decorView, 3));

            // The callback runs when the enter transition ends, so the page and state checks
            // inside are repeated because both may have changed during the animation.
            OverlayTransitions.doSafeTransitionWithFlag(task, view, decorView, enter, new OverlayTransitions.FinishCallback() {
                @Override
                public void onFinished() {
                    String curPage = UTPageHitHelper.getInstance().getCurrentPageName();
                    // An empty page name skips the page check entirely, so the task is kept.
                    if (!TextUtils.isEmpty(curPage) && !task.isCurrentPageAllowed()) {
                        Activity curActivity = ActivityStack.getCurrentActivity();
                        if (!OverlayTransitions.isTaskOnOtherActivity(task, curActivity)) {
                            OverlayTransitions.log(task, "OverlayViewExecutor onTransitionFinish: page changed, cancel task. targetPage=" + task.getConfig().getTargetPage() + " curPage=" + curPage);
                            OverlayViewManager.getInstance().finishTask(task);
                            return;
                        } else {
                            OverlayTransitions.log(task, "onTransitionFinish: page changed but host activity is covered, keep task. curPage=" + curPage);
                            // The task is kept although the page changed, so offsets and zero
                            // alpha left by a stopped slide or fade are reset to leave the view in
                            // place and opaque.
                            if (view.getTranslationY() != 0) {
                                view.setTranslationY(0);
                            }
                            if (view.getTranslationX() != 0) {
                                view.setTranslationX(0);
                            }
                            if (view.getAlpha() == 0) {
                                view.setAlpha(1f);
                            }
                        }
                    }
                    // An exit started during the enter animation wins: the task is not marked
                    // showing again.
                    if (task.getState() == OverlayViewTask.TaskState.EXITING ||
                            task.getState() == OverlayViewTask.TaskState.FINISHED) {
                        OverlayTransitions.log(task, "OverlayViewExecutor enter onTransitionFinish skipped: task already " + task.getState());
                        return;
                    }
                    // A view already detached during the animation is neither marked showing nor
                    // reported to the show listener.
                    if (view.isAttachedToWindow()) {
                        task.markShowing();
                        if (OverlayViewManager.getInstance().hasPendingPages()) {
                            ViewGroup container = task.getContainer();
                            if (container != null) container.setVisibility(View.GONE);
                        }
                        if (task.hasPageFilters()) {
                            Activity curActivity = ActivityStack.getCurrentActivity();
                            if (!task.isAllowedIn(curActivity)) {
                                ViewGroup container = task.getContainer();
                                if (container != null) container.setVisibility(View.GONE);
                            }
                        }
                        if (task.getConfig() != null && task.getConfig().getShowListener() != null) {
                            task.getConfig().getShowListener().onShow(view);
                        }
                    }
                }
            });

            // Applied after the transition call, so the switch to the recorded visibility is the
            // change made under the transition. Views already VISIBLE are left alone.
            int visibility = getOriginVisibility(view);
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Takes the view out of sceneRoot, normally the task's container, and ends the task.
     * Cancelling the pending record first stops a late layout or fallback callback from starting
     * an enter on a view that is being removed.
     */
    private static void exitView(@NonNull final View view, @Nullable final ViewGroup sceneRoot, @NonNull final OverlayViewTask task) {
        removeRecord(view);

        // No animation is tried when there is no root, no scene root, the view sits directly in
        // the root, either view is detached, or the task was measured but never shown, since there
        // is nothing visible to animate.
        View parent = resolveDecorView(view, task);
        boolean cannotAnimate = parent == null || sceneRoot == null || parent == sceneRoot ||
                !view.isAttachedToWindow() || !sceneRoot.isAttachedToWindow() ||
                task.getState() == OverlayViewTask.TaskState.MEASURED || !task.getEverShown();
        if (cannotAnimate)
        {
            OverlayTransitions.log(task,
                "exit-diag cannotAnimate decorNull=" + (parent == null) +
                    " parentNull=" + (sceneRoot == null) +
                    " decorIsParent=" + (parent == sceneRoot) +
                    " childAttached=" + view.isAttachedToWindow() +
                    " parentAttached=" + (sceneRoot != null && sceneRoot.isAttachedToWindow()) +
                    " state=" + task.getState() +
                    " everShown=" + task.getEverShown() +
                    " child=" + formatViewInfo(view) +
                    " parent=" + formatViewInfo(sceneRoot));
            // Remove the view without an exit animation
            if (sceneRoot != null) {
                // Drops any running transition on the scene root before changing its children, so
                // an older animation does not act on the removal.
                OverlayTransitions.clearTransition(sceneRoot);
                // True when this view is the last child and the container was created by the
                // overlay; that container is about to be removed, so animating its remaining
                // siblings would be pointless.
                boolean parentWillBeEmpty = sceneRoot.getChildCount() <= 1 && task.getRootContainer() != null
                        && computeOwnContainerNeeded(task);
                // Animate the remaining siblings when the container stays
                if (sceneRoot.getChildCount() > 1 && task.getEverShown() && sceneRoot.isAttachedToWindow() && !parentWillBeEmpty
                        && !OverlayTransitions.isViewActivityFinishing(sceneRoot)) {
                    // ChangeBounds for 200 ms moves the remaining siblings into the freed space; a
                    // LayoutTransition on the container is cleared so only this transition
                    // animates the change.
                    try {
                        ChangeBounds changeBounds = new ChangeBounds();
                        changeBounds.setDuration(200);
                        if (sceneRoot.getLayoutTransition() != null) {
                            sceneRoot.setLayoutTransition(null);
                        }
                        TransitionManager.beginDelayedTransition(sceneRoot, changeBounds);
                    } catch (Throwable ignored) {}
                }
                try {
                    // indexOfChild guards against the view having left this container already.
                    if (sceneRoot.indexOfChild(view) >= 0) {
                        sceneRoot.removeView(view);
                    }
                    // A view hidden with GONE for measuring gets its recorded visibility back, so
                    // a later insert pass starts from its real state.
                    if (view.getVisibility() == View.GONE && (task.getState() == OverlayViewTask.TaskState.MEASURED || task.getState() == OverlayViewTask.TaskState.MEASURING)) {
                        view.setVisibility(getOriginVisibility(view));
                    }
                    // An overlay-created container left empty is removed from the root container
                    // as well; a page's own container is never removed.
                    if (sceneRoot.getChildCount() <= 0 && task.getRootContainer() != null && computeOwnContainerNeeded(task)) {
                        OverlayTransitions.clearTransition(sceneRoot);
                        ViewGroup rc = task.getRootContainer();
                        if (rc.indexOfChild(sceneRoot) >= 0) rc.removeView(sceneRoot);
                    }
                } catch (Throwable ignored) {}
            }
            // A MEASURED task is not finished here: its measurement is cleared and it returns to
            // INSERTING, ready to be mounted again. Every other state ends the task and reports
            // the dismissal.
            if (task.getState() == OverlayViewTask.TaskState.MEASURED) {
                task.clearMeasuredState();
                task.markInserting();
            } else {
                task.releaseResources();
                task.markFinished();
                if (task.getConfig() != null && task.getConfig().getDismissListener() != null) {
                    task.getConfig().getDismissListener().onDismiss(view);
                }
            }
            return;
        }
        if (!sceneRoot.isAttachedToWindow()) {
            // detached sceneRoot cannot animate, clean up immediately
            try {
                if (sceneRoot.indexOfChild(view) >= 0) {
                    sceneRoot.removeView(view);
                }
                if (sceneRoot.getChildCount() <= 0 && sceneRoot.getParent() instanceof ViewGroup &&
                        computeOwnContainerNeeded(task)) {
                    ViewGroup vp = (ViewGroup) sceneRoot.getParent();
                    if (vp.indexOfChild(sceneRoot) >= 0) vp.removeView(sceneRoot);
                }
            } catch (Throwable ignored) {}
            if (task.getConfig() != null && task.getConfig().getDismissListener() != null) {
                task.getConfig().getDismissListener().onDismiss(view);
            }
            task.releaseResources();
            task.markFinished();
            return;
        }

        // 临时禁用父链路的 clipChildren/clipToPadding
        final ArrayList<ViewGroup> clipParents = new ArrayList<>();
        final ArrayList<boolean[]> clipStates = new ArrayList<>();
        ViewParent vp = view.getParent();
        while (vp instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) vp;
            // 清除 LayoutTransition
            if (vg.getLayoutTransition() != null) {
                vg.setLayoutTransition(null);
            }
            clipParents.add(vg);
            clipStates.add(new boolean[]{vg.getClipChildren(), vg.getClipToPadding()});
            vg.setClipChildren(false);
            vg.setClipToPadding(false);
            if (vg == sceneRoot) break;
            vp = vg.getParent();
        }

        // -10 标记没有 LayoutParams
        final ViewGroup.LayoutParams originalParams = sceneRoot.getLayoutParams();
        // -10 marks a container without LayoutParams; it equals neither MATCH_PARENT (-1) nor
        // WRAP_CONTENT (-2).
        final int originalHeight = originalParams != null ? originalParams.height : -10;

        // WRAP_CONTENT 的容器在退场期间锁定高度
        final boolean needRestoreHeight = originalParams != null &&
                originalParams.height == ViewGroup.LayoutParams.WRAP_CONTENT && sceneRoot.getHeight() > 0;
        if (needRestoreHeight) {
            // Height is the lowest visible child bottom plus its bottom margin, plus the
            // container's bottom padding, capped at the current height. For bottoms 120 with
            // margin 8 and 300 with margin 0, padding 16 and height 310: max(128, 300) = 300, plus
            // 16 gives 316, which is above 310, so 310 is used.
            int targetHeight = 0;
            for (int i = 0; i < sceneRoot.getChildCount(); i++) {
                View child = sceneRoot.getChildAt(i);
                if (child == null || child.getVisibility() == View.GONE) continue;
                int bottom = child.getBottom();
                ViewGroup.LayoutParams childLp = child.getLayoutParams();
                if (childLp instanceof ViewGroup.MarginLayoutParams) {
                    bottom += ((ViewGroup.MarginLayoutParams) childLp).bottomMargin;
                }
                if (bottom > targetHeight) {
                    targetHeight = bottom;
                }
            }
            if (targetHeight > 0) {
                targetHeight += sceneRoot.getPaddingBottom();
            }
            if (targetHeight <= 0 || targetHeight > sceneRoot.getHeight()) {
                targetHeight = sceneRoot.getHeight();
            }
            originalParams.height = targetHeight;
            sceneRoot.setLayoutParams(originalParams);
        }

        // 根据 enterType 选择退场动画
        Transition exit;
        // The exit choice mirrors the enter choice: type 2 uses the config's exit transition or
        // one derived from its enter transition, 1 means none, any other type and a missing config
        // fade out over 300 ms.
        if (task.getConfig() == null) {
            exit = new Fade(Fade.OUT).setDuration(300);
        } else {
            GrowthConfig config = task.getConfig();
            switch (config.getEnterType()) {
                case 2:
                    exit = config.getExitTransition() != null ? config.getExitTransition() : buildExitTransition(config.getEnterTransition());
                    break;
                case 1:
                    exit = null;
                    break;
                default:
                    exit = new Fade(Fade.OUT).setDuration(300);
                    break;
            }
        }

        // Without an exit transition the view and an emptied owned container go at once, and the
        // borrowed clip and height state is restored right away.
        if (exit == null) {
            // 无退场动画，立即移除
            OverlayTransitions.log(task,
                "exit-diag NO exist transition, remove immediately. type=" +
                    (task.getConfig() != null ? task.getConfig().getEnterType() : -1) +
                    " child=" + formatViewInfo(view) +
                    " parent=" + formatViewInfo(sceneRoot));
            removeImmediately(view, sceneRoot, task);
            restoreExitState(clipParents, clipStates, sceneRoot, needRestoreHeight, originalParams, originalHeight);
            return;
        }

        // A Visibility transition animates a view being removed, so the view can be detached at
        // once. Other transitions need the view kept in place and collapsed, and removal waits for
        // the callback.
        final boolean hasVisibility = hasVisibilityTransition(exit);
        // sceneRoot 只剩这一个 child 时，退场结束后一并移除 sceneRoot
        boolean parentWillBeRemoved = hasVisibility && sceneRoot.getChildCount() == 1 && (sceneRoot.getParent() instanceof ViewGroup) &&
                computeOwnContainerNeeded(task);
        final ViewGroup parentToRemove = parentWillBeRemoved ? (ViewGroup) sceneRoot.getParent() : null;

        // Height and alpha are saved because the non-Visibility path below sets them to 0;
        // ExitEndCallback puts them back so the view can be mounted again. Integer.MIN_VALUE marks
        // a view with no LayoutParams.
        final ViewGroup.LayoutParams origLp = view.getLayoutParams();
        final int origLpHeight = origLp != null ? origLp.height : Integer.MIN_VALUE;
        final float origAlpha = view.getAlpha();

        // Shared with ExitEndCallback through a one-element array, which sets it when the
        // transition ends; if that happened inside the call below, the collapse step is skipped.
        final boolean[] finished = {false};

        OverlayTransitions.log(task,
            "exit-diag begin type=" + (task.getConfig() != null ? task.getConfig().getEnterType() : -1) +
                " existT=" + exit.getClass().getSimpleName() + "/" + exit.getDuration() + "ms" +
                " hasVisibility=" + hasVisibility +
                " removeParentLater=" + parentWillBeRemoved +
                " needRestoreHeight=" + needRestoreHeight +
                " autoAlloc=" + computeOwnContainerNeeded(task) +
                " child=" + formatViewInfo(view) +
                " sceneRoot=" + formatViewInfo(sceneRoot) +
                " up=" + buildAncestorChain(sceneRoot, 3));

        OverlayTransitions.clearTransition(sceneRoot);
        // ExitEndCallback gets every saved value because it, not this method, finishes the task
        // and undoes the clip and height changes when the animation ends.
        OverlayTransitions.doSafeTransition(task, view, sceneRoot, exit, true,
                new ExitEndCallback(finished, hasVisibility, view, sceneRoot, task, origLp, origLpHeight,
                        origAlpha, parentWillBeRemoved, parentToRemove, clipParents, clipStates,
                        sceneRoot, needRestoreHeight, originalParams, originalHeight));

        // The removal follows the transition call so the transition sees the view leave the scene
        // root and animates it out.
        if (hasVisibility) {
            // Visibility 类动画：直接移除 view，由动画处理退场
            try {
                if (sceneRoot != null && sceneRoot.indexOfChild(view) >= 0) {
                    sceneRoot.removeView(view);
                }
            } catch (Throwable ignored) {}
        } else if (!finished[0]) {
            // 非 Visibility 类动画：高度置 0 并隐藏
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).height = 0;
                view.setLayoutParams(lp);
            } else if (lp != null) {
                lp.height = 0;
                view.setLayoutParams(lp);
            }
            view.setAlpha(0f);
        }

        // 退场期间的诊断采样，不参与主流程
        TaskExecutor.postTaskDelayed(new ExitDiagJob(task, view, sceneRoot, "t+60"), 60);
        TaskExecutor.postTaskDelayed(new ExitDiagJob(task, view, sceneRoot, "t+170"), 170);
        TaskExecutor.postTaskDelayed(new ExitDiagJob(task, view, sceneRoot, "t+290"), 290);
        TaskExecutor.postTaskDelayed(new ExitDiagJob(task, view, sceneRoot, "t+430"), 430);
    }

    /**
     * 进场用 Slide 时，退场用同一边的 Slide，其它用 Fade.OUT
     */
    @NonNull
    private static Transition buildExitTransition(@Nullable Transition enter) {
        // A Slide enter leaves through the same edge: a new 300 ms Slide with an accelerating
        // interpolator. BOTTOM is used if the edge cannot be read. Every other enter, including
        // none, gets a 300 ms fade out.
        if (enter instanceof Slide) {
            int edge = Gravity.BOTTOM;
            try {
                edge = ((Slide) enter).getSlideEdge();
            } catch (Throwable ignored) {
            }
            Slide slide = new Slide(edge);
            slide.setDuration(300);
            slide.setInterpolator(new AccelerateInterpolator());
            return slide;
        }
        Fade fade = new Fade(Fade.OUT);
        fade.setDuration(300);
        return fade;
    }

    /**
     * 判断 transition 里是否包含 Visibility
     */
    private static boolean hasVisibilityTransition(@NonNull Transition transition) {
        // Searches nested TransitionSets depth first, so a Visibility inside any level counts.
        if (transition instanceof Visibility) {
            return true;
        }
        if (transition instanceof TransitionSet) {
            TransitionSet set = (TransitionSet) transition;
            for (int i = 0; i < set.getTransitionCount(); i++) {
                if (hasVisibilityTransition(set.getTransitionAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the view and, when the container is overlay-created and left empty, the container
     * too, then tells the dismiss listener and finishes the task. Removal errors are swallowed so
     * the task is finished either way.
     */
    private static void removeImmediately(View view, ViewGroup decorView, OverlayViewTask task) {
        OverlayTransitions.clearTransition(decorView);
        try {
            if (decorView != null && decorView.indexOfChild(view) >= 0) {
                decorView.removeView(view);
            }
            if (decorView != null && decorView.getChildCount() <= 0 && decorView.getParent() instanceof ViewGroup &&
                    computeOwnContainerNeeded(task)) {
                ViewGroup vp = (ViewGroup) decorView.getParent();
                if (vp.indexOfChild(decorView) >= 0) vp.removeView(decorView);
            }
        } catch (Throwable ignored) {}
        if (task.getConfig() != null && task.getConfig().getDismissListener() != null) {
            task.getConfig().getDismissListener().onDismiss(view);
        }
        task.releaseResources();
        task.markFinished();
    }

    /**
     * 恢复退场时的临时状态：clipChildren、容器高度、minimumHeight
     */
    private static void restoreExitState(
            ArrayList<ViewGroup> clipParents,
            ArrayList<boolean[]> clipStates,
            ViewGroup decorView,
            boolean needRestoreHeight,
            ViewGroup.LayoutParams originalParams,
            int originalHeight) {
        // Puts back each ancestor's clipping flags in the order exitView saved them.
        for (int i = 0; i < clipParents.size(); i++) {
            ViewGroup vg = clipParents.get(i);
            boolean[] state = clipStates.get(i);
            vg.setClipChildren(state[0]);
            vg.setClipToPadding(state[1]);
        }

        // The container first gets its original height back. Then, when no minimum height is set
        // and the activity is not finishing, the locked height becomes the minimum height and
        // animates to 0 over 200 ms, so the container shrinks smoothly instead of jumping.
        if (needRestoreHeight && originalParams != null) {
            int finalHeight = originalParams.height;
            // 恢复原始高度
            originalParams.height = originalHeight;
            decorView.setLayoutParams(originalParams);

            // 平滑收缩 minimumHeight
            if (finalHeight > 0) {
                try {
                    if (decorView.getMinimumHeight() <= 0 && decorView.isAttachedToWindow()
                            && !OverlayTransitions.isViewActivityFinishing(decorView)) {
                        decorView.setMinimumHeight(finalHeight);
                        ValueAnimator animator = ValueAnimator.ofInt(finalHeight, 0);
                        animator.setDuration(200);
                        animator.setInterpolator(new DecelerateInterpolator());
                        HeightAnimatorListener heightListener = new HeightAnimatorListener(decorView);
                        animator.addUpdateListener(heightListener);
                        animator.addListener(heightListener);
                        animator.start();
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * 把 wrapper 注入 decorView，等布局完成后再启动进场动画。
     */
    private static void attachWrapperAndAnimate(
            final ViewGroup decorView,
            final ViewGroup wrapper,
            final View child,
            final FrameLayout.LayoutParams lp,
            final OverlayViewTask task) {
        // 清除旧的回调
        removeRecord(child);

        // wrapper 已挂在指定的宿主容器中
        final boolean preJudgedSyncAdd = wrapper.getParent() != null
                && task.getConfig() != null
                && task.getConfig().getContainerId() != null
                && wrapper.getId() == task.getConfig().getContainerId();

        // A fresh container joins the root invisible, so nothing shows before the enter starts.
        // preJudgedSyncAdd above is true only for the page's own container matched by id and
        // already attached.
        if (wrapper.getParent() == null) {
            wrapper.setVisibility(View.INVISIBLE);
            decorView.addView(wrapper, lp);
        }
        // The child joins the container only when not already in it, so a repeat call does not add
        // it twice.
        if (child.getParent() != wrapper) {
            wrapper.addView(child);
        }
        // The container's Z comes from the task, putting it in draw order among other overlays in
        // the same root.
        final float z_running = OverlayZHelper.computeZ(task);
        try {
            wrapper.setZ(z_running);
        } catch (Throwable ignored) {
        }

        // A measuring view in the page's own container is GONE so it takes no space there;
        // otherwise INVISIBLE keeps its space while hidden until the enter.
        if (preJudgedSyncAdd && task.getState() == OverlayViewTask.TaskState.MEASURING &&
                (task.getConfig() == null || !task.getConfig().isSkipMeasure())) {
            child.setVisibility(View.GONE);
        } else {
            child.setVisibility(View.INVISIBLE);
        }

        // 等待首次 layout 再启动动画
        final Object token = new Object();
        final ViewRecord record = new ViewRecord();
        record.token = token;
        final ViewTreeObserver.OnGlobalLayoutListener[] listenerHolder = new ViewTreeObserver.OnGlobalLayoutListener[1];
        final NamedTask[] fallbackHolder = new NamedTask[1];

        // Runs from whichever comes first, the first layout or the 200 ms fallback. The first run
        // removes the listener, the fallback and the record, so the second finds no token and
        // returns.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (getToken(child) != token) {
                        return;
                    }
                    try {
                        ViewTreeObserver vto = child.getViewTreeObserver();
                        if (vto != null && vto.isAlive() && listenerHolder[0] != null) {
                            vto.removeOnGlobalLayoutListener(listenerHolder[0]);
                        }
                    } catch (Throwable ignored) {
                    }
                    try {
                        TaskExecutor.removeTask(fallbackHolder[0]);
                    } catch (Throwable ignored) {
                    }
                    records.remove(child);
                    // A wrapper detached before layout completed is left as is and no enter runs.
                    if (!wrapper.isAttachedToWindow()) {
                        OverlayTransitions.logDetail(task, "safeAddFloatingViewToDecor startAnim abort: wrapper not attached");
                        return;
                    }
                    // 异步到达时 task 可能已取消
                    if (task.getState() == OverlayViewTask.TaskState.EXITING ||
                            task.getState() == OverlayViewTask.TaskState.FINISHED) {
                        OverlayTransitions.logDetail(task, "safeAddFloatingViewToDecor startAnim abort: task already " + task.getState());
                    } else {
                        // Skip-measure tasks move to INSERTING here because performEnter will show
                        // them directly.
                        if (task.getState() == OverlayViewTask.TaskState.MEASURING && task.getConfig() != null && task.getConfig().isSkipMeasure()) {
                            task.markInserting();
                        }

                        wrapper.setVisibility(View.VISIBLE);
                        // The root is recorded before the enter so exit code can find where the
                        // wrapper hangs.
                        task.setRootContainer(decorView);
                        performEnter(child, wrapper, task);
                        return;
                    }
                } catch (Throwable t) {
                    OverlayTransitions.logDetail(task, "safeAddFloatingViewToDecor startAnim error: " + t.getMessage());
                    return;
                }
                // task 已结束，移除 wrapper
                try {
                    if (decorView.indexOfChild(wrapper) >= 0) {
                        decorView.removeView(wrapper);
                    }
                } catch (Throwable ignored) {
                }
            }
        };

        listenerHolder[0] = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                runnable.run();
            }
        };

        child.getViewTreeObserver().addOnGlobalLayoutListener(listenerHolder[0]);

        // fallback：onGlobalLayout 未触发时 200ms 后启动
        fallbackHolder[0] = new NamedTask("enterFallback") {
            @Override
            public void run() {
                OverlayTransitions.logDetail(task, "safeAddFloatingViewToDecor fallbackJob trigger");
                runnable.run();
            }
        };
        // Covers the case where no layout pass happens, for instance when nothing in the tree
        // changes size.
        TaskExecutor.postTaskDelayed(fallbackHolder[0], 200);

        // Stored so removeRecord can cancel both the listener and the fallback when the view is
        // removed or attached again.
        record.layoutListener = listenerHolder[0];
        record.fallbackJob = fallbackHolder[0];
        records.put(child, record);
    }

    /**
     * Drives the container's minimum height during the shrink after an exit. The container is held
     * weakly so a running animation does not keep it alive, and every end path sets the minimum
     * height back to 0.
     */
    public static final class HeightAnimatorListener implements Animator.AnimatorListener,
            ValueAnimator.AnimatorUpdateListener {
        private final WeakReference<ViewGroup> group;

        public HeightAnimatorListener(ViewGroup group) {
            this.group = new WeakReference<>(group);
        }

        private void applyMinHeight(int height) {
            final ViewGroup target = group.get();
            if (target == null) {
                return;
            }
            try {
                target.setMinimumHeight(height);
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            final ViewGroup target = group.get();
            // When the container has gone or is detached the minimum height is reset and the
            // animation cancelled; onAnimationCancel then sets 0 again, which has no further
            // effect.
            if (target == null || !target.isAttachedToWindow()) {
                applyMinHeight(0);
                try {
                    animation.cancel();
                } catch (Throwable ignored) {
                }
                return;
            }
            Object animatedValue = animation.getAnimatedValue();
            if (animatedValue instanceof Integer) {
                applyMinHeight((Integer) animatedValue);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            applyMinHeight(0);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            applyMinHeight(0);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }
    }

    /**
     * Places the child beside an anchor view by padding a container that fills the window, leaving
     * only the region above or below the anchor, and by setting the child's gravity inside that
     * region. Nothing is done when the config has no attached anchor.
     */
    private static void applyGravityPadding(
            @Nullable ViewGroup.LayoutParams hostLp,
            FrameLayout.LayoutParams lp,
            @NonNull ViewGroup container,
            @NonNull View child,
            @NonNull GrowthConfig config,
            @NonNull View decorView) {
        View anchorView = config.getAnchorView();
        if (anchorView == null || !anchorView.isAttachedToWindow()) {
            return;
        }
        // The visible window area bounds every result; the anchor is clamped into it, so a partly
        // off-screen anchor counts only by its visible part.
        Rect windowFrame = new Rect();
        decorView.getWindowVisibleDisplayFrame(windowFrame);

        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        int anchorLeft = location[0];
        int anchorTop = location[1];
        int anchorRight = anchorLeft + anchorView.getWidth();
        int anchorBottom = anchorTop + anchorView.getHeight();

        // 锚点剪裁到可见窗口范围
        int visLeft = Math.max(windowFrame.left, Math.min(anchorLeft, windowFrame.right));
        int visRight = Math.max(windowFrame.left, Math.min(anchorRight, windowFrame.right));
        int visTop = Math.max(windowFrame.top, Math.min(anchorTop, windowFrame.bottom));
        int visBottom = Math.max(windowFrame.top, Math.min(anchorBottom, windowFrame.bottom));

        // 判定上下空间，决定放在锚点上方还是下方
        int spaceAbove = Math.max(0, visTop);
        int spaceBelow = Math.max(0, windowFrame.bottom - visBottom);

        int vGravity = config.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        boolean placeBelow = vGravity != Gravity.TOP
                && (vGravity == Gravity.BOTTOM || spaceBelow >= spaceAbove);

        int topPad = 0;
        int bottomPad = 0;
        // Below: top padding down to the anchor's bottom, so a TOP-aligned child starts right
        // under it. Above: bottom padding up to the anchor's top. For a frame 0..2400 and an
        // anchor from 500 to 580, below gives topPad 580.
        if (placeBelow) {
            topPad = Math.max(0, visBottom);
        } else {
            bottomPad = Math.max(0, windowFrame.bottom - visTop);
        }

        // 水平方向：内容贴向锚点的反侧
        int hGravity = config.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
        int leftPad = 0, rightPad = 0;
        // The child sits on the named side of the anchor. LEFT pads the right side up to the
        // anchor's left edge and aligns the child right; RIGHT pads the left side up to the
        // anchor's right edge and aligns it left. CENTER keeps an equal span on both sides of the
        // anchor's center: anchor 100..300 in a 0..1080 frame gives center 200, span 200, leftPad
        // 0 and rightPad 680.
        switch (hGravity) {
            case Gravity.LEFT:
            case Gravity.START:
                rightPad = Math.max(0, windowFrame.right - visLeft);
                hGravity = Gravity.RIGHT;
                break;
            case Gravity.RIGHT:
            case Gravity.END:
                leftPad = Math.max(0, visRight - windowFrame.left);
                hGravity = Gravity.LEFT;
                break;
            case Gravity.CENTER_HORIZONTAL:
                int containerCenter = (visLeft + visRight) / 2;
                int halfSpan = Math.min(containerCenter - windowFrame.left, windowFrame.right - containerCenter);
                leftPad = Math.max(0, containerCenter - halfSpan - windowFrame.left);
                rightPad = Math.max(0, windowFrame.right - containerCenter - halfSpan);
                break;
            default:
                hGravity = 0;
                break;
        }

        // 计入边距后重算填充区
        int mLeft = Math.max(config.getMarginLeft(),
            config.getInsets() != null ? config.getInsets().left : 0);
        int mTop = Math.max(config.getMarginTop(),
            config.getInsets() != null ? config.getInsets().top : 0);
        int mRight = Math.max(config.getMarginRight(),
            config.getInsets() != null ? config.getInsets().right : 0);
        int mBottom = Math.max(config.getMarginBottom(),
            config.getInsets() != null ? config.getInsets().bottom : 0);

        // 垂直轴：占优方向填充加上边距，反向边距减去
        if (placeBelow) {
            topPad = Math.max(0, topPad + mTop - mBottom);
        } else {
            bottomPad = Math.max(0, bottomPad + mBottom - mTop);
        }
        // 水平轴：同理
        switch (hGravity) {
            case Gravity.LEFT:
            case Gravity.START:
                leftPad = Math.max(0, leftPad - mRight + mLeft);
                break;
            case Gravity.RIGHT:
            case Gravity.END:
                rightPad = Math.max(0, rightPad - mLeft + mRight);
                break;
            default:
                leftPad = Math.max(0, leftPad - mRight + mLeft);
                rightPad = Math.max(0, rightPad - mLeft + mRight);
                break;
        }

        // 当内边距过大（挤占超屏），归零处理
        if (leftPad + rightPad >= windowFrame.right - windowFrame.left) {
            leftPad = rightPad = 0;
            hGravity = 0;
        }
        if (topPad + bottomPad >= windowFrame.bottom - windowFrame.top) {
            topPad = bottomPad = 0;
        }

        container.setPadding(leftPad, topPad, rightPad, bottomPad);

        // 更新 Gravity 与 child LayoutParams，适配 container 类型
        int finalGravity = hGravity | (placeBelow ? Gravity.TOP : Gravity.BOTTOM);
        if (container instanceof FrameLayout) {
            FrameLayout.LayoutParams flp = hostLp instanceof FrameLayout.LayoutParams
                    ? (FrameLayout.LayoutParams) hostLp
                    : new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            flp.gravity = finalGravity;
            child.setLayoutParams(flp);
        } else if (container instanceof LinearLayout) {
            ((LinearLayout) container).setGravity(finalGravity);
            LinearLayout.LayoutParams llp = hostLp instanceof LinearLayout.LayoutParams
                    ? (LinearLayout.LayoutParams) hostLp
                    : new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            llp.gravity = finalGravity;
            child.setLayoutParams(llp);
        }
    }

    /**
     * 判断是否需要使用 FloatWrapperContainerView
     */
    private static boolean needsFloatingWrapper(GrowthConfig config) {
        // Floating configs and touch mode 1 get a full-window FloatWrapperContainerView; a null
        // config never does.
        if (config == null) return false;
        return config.isFloating() || config.getTouchMode() == 1;
    }

    /**
     * Mounts the task's view: chooses the host activity and root, may hand off to a detached
     * measure, removes the view from any old parent, then inserts it into the shared container or
     * into a found or new container. Each branch ends either by returning early, finishing the
     * task, queueing it as pending, or starting an enter.
     */
    public static void executeTask(OverlayViewTask task) {
        final View view = task.getView();
        GrowthConfig config = task.getConfig();

        // 记录原始可见性
        try {
            // Only the first visibility is tagged; later calls find the tag and keep it, because
            // mounting itself changes the view to GONE or INVISIBLE and getOriginVisibility must
            // return the caller's value.
            if (!(view.getTag(R.id.hm_overlay_origin_visibility) instanceof Integer)) {
                view.setTag(R.id.hm_overlay_origin_visibility, view.getVisibility());
            }
        } catch (Throwable ignored) {
        }

        // 选择宿主 Activity
        Activity viewAttachActivity = null;
        // The view's own activity is used unless the config is sticky; a finishing or destroyed
        // choice falls back to the current activity and then to the last one.
        if (view.getContext() instanceof Activity && !config.isSticky()) {
            viewAttachActivity = (Activity) view.getContext();
        }
        if (viewAttachActivity == null || viewAttachActivity.isFinishing() || viewAttachActivity.isDestroyed()) {
            viewAttachActivity = ActivityStack.getCurrentActivity();
        }
        if (viewAttachActivity == null || viewAttachActivity.isFinishing() || viewAttachActivity.isDestroyed()) {
            viewAttachActivity = ActivityStack.getLastActivity();
        }
        // 没有可用 Activity：sticky 任务延迟等待，其它直接结束
        if (viewAttachActivity == null || viewAttachActivity.isFinishing() || viewAttachActivity.isDestroyed()) {
            if (task.getConfig() != null && task.getConfig().isSticky()) {
                OverlayTransitions.log(task, "activity exception, addPendingTask ==" + viewAttachActivity);
                OverlayViewManager.getInstance().addPendingTask(task);
            } else {
                OverlayTransitions.log(task, "activity exception, attachActivity==" + viewAttachActivity);
                OverlayTransitions.clearTransitionsForActivity(viewAttachActivity);
                dismissTask(task);
            }
            return;
        }

        // 解析宿主容器
        OverlayTransitions.log(task,
            "executeTask: viewContext=" + view.getContext().getClass().getSimpleName() +
            " attachActivity=" + viewAttachActivity.getClass().getSimpleName() +
            " isSticky=" + config.isSticky() +
            " curPage=" + UTPageHitHelper.getInstance().getCurrentPageName());
        View resolvedDecor = resolveDecorView(view, task);
        if (!(resolvedDecor instanceof ViewGroup)) {
            OverlayTransitions.log(task, "OverlayViewExecutor exceptionally, tempView==" + resolvedDecor);
            dismissTask(task);
            return;
        }
        final ViewGroup decorView = (ViewGroup) resolvedDecor;

        // A task measured detached comes back in INSERTING; the manager is asked again whether it
        // may show now, and if not the call returns with the task unchanged.
        if (task.getState() == OverlayViewTask.TaskState.INSERTING && task.getMeasuredFromDetached()) {
            if (!OverlayViewManager.getInstance().canShowTask(task)) {
                return;
            }
        }

        // 底部悬浮且指定宿主容器时，先在宿主外脱离测量
        if (CacheKeyUtil.isDetachedMeasureEnabled() && task.getState() == OverlayViewTask.TaskState.MEASURING
                && config != null && config.getTouchMode() == 0
                && (config.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                && !config.isSkipMeasure() && !config.isFloating() && config.getContainerId() != null
                && view.getParent() == null && measureDetached(task, decorView)) {
            return;
        }
        if (task.getState() == OverlayViewTask.TaskState.EXITING || task.getState() == OverlayViewTask.TaskState.FINISHED) {
            return;
        }

        // 从原父容器移除
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            ViewGroup parentParent = (ViewGroup) parent.getParent();
            OverlayTransitions.clearTransition(parent);

            boolean parentWillBeRemoved = parent.getChildCount() <= 1 && parentParent != null &&
                    task.getConfig() != null && computeOwnContainerNeeded(task);
            if (parent.getChildCount() > 1 && parent.isAttachedToWindow() && !parentWillBeRemoved &&
                    !OverlayTransitions.isViewActivityFinishing(parent)) {
                try {
                    ChangeBounds changeBounds = new ChangeBounds();
                    changeBounds.setDuration(200);
                    if (parent.getLayoutTransition() != null) {
                        parent.setLayoutTransition(null);
                    }
                    TransitionManager.beginDelayedTransition(parent, changeBounds);
                } catch (Throwable ignored) {
                }
            }
            try {
                if (parent.indexOfChild(view) >= 0) {
                    parent.removeView(view);
                }
                if (parentParent != null && parent.getChildCount() == 0 && task.getConfig() != null && computeOwnContainerNeeded(task)) {
                    OverlayTransitions.clearTransition(parent);
                    if (parentParent.indexOfChild(parent) >= 0) {
                        parentParent.removeView(parent);
                    }
                }
            } catch (Throwable ignored) {
            }
            OverlayTransitions.logDetail(task, "OverlayViewExecutor parent exist, do remove from parent, leftCount=" + parent.getChildCount());
        }

        if (task.getState() == OverlayViewTask.TaskState.EXITING || task.getState() == OverlayViewTask.TaskState.FINISHED) {
            OverlayTransitions.log(task, "executeTask aborted: task already cancelled during parent removal");
            return;
        }

        // A detached measure saved the params it measured with; otherwise the view's own params
        // are used. lp may be null here.
        ViewGroup.LayoutParams lp = task.getMeasuredFromDetached() ? task.getLayoutParams() : task.getViewLayoutParams();

        // 已有共享容器时直接加入
        if (task.getContainer() != null && task.getContainer().getParent() != null) {
            ViewGroup target = task.getContainer();

            // 脱离测量得到的 LP 转换为容器对应的类型
            if (task.getMeasuredFromDetached() && lp != null && target instanceof LinearLayout && !(lp instanceof LinearLayout.LayoutParams)) {
                lp = lp instanceof ViewGroup.MarginLayoutParams ? new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) lp) :
                        new LinearLayout.LayoutParams(lp);
            } else if (task.getMeasuredFromDetached() && lp != null && target instanceof FrameLayout && !(lp instanceof FrameLayout.LayoutParams)) {
                lp = lp instanceof ViewGroup.MarginLayoutParams ? new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) lp) :
                        new FrameLayout.LayoutParams(lp);
            }

            // Index ends one past the last child whose task has lower priority, or equal priority
            // and a larger id. Children with no task are ignored. For priorities 1, 3, 5 and a new
            // task of 4 the result is 2, between 3 and 5.
            int insertIndex = 0;
            for (int i = 0; i < target.getChildCount(); i++) {
                View childAt = target.getChildAt(i);
                OverlayViewTask existTask = OverlayViewManager.getInstance().getTaskOfView(childAt);
                if (existTask != null && (task.getPriority() > existTask.getPriority() ||
                        (task.getPriority() == existTask.getPriority() && task.getId() < existTask.getId()))) {
                    insertIndex = i + 1;
                }
            }

            // GONE while measuring keeps the view from taking space among the other overlays;
            // INVISIBLE reserves its space until the enter.
            if (task.getState() == OverlayViewTask.TaskState.MEASURING && (config == null || !config.isSkipMeasure())) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }

            // The container only grows to fit the view: MATCH_PARENT wins, WRAP_CONTENT replaces
            // anything but MATCH_PARENT, and a fixed size only raises a smaller fixed size. A 300
            // px container with a 400 px view becomes 400; a WRAP_CONTENT container stays
            // WRAP_CONTENT.
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            if (targetParams != null && lp != null) {
                if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    targetParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    if (targetParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                        targetParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                } else if (lp.width > 0 && targetParams.width != ViewGroup.LayoutParams.MATCH_PARENT &&
                        targetParams.width != ViewGroup.LayoutParams.WRAP_CONTENT && targetParams.width < lp.width) {
                    targetParams.width = lp.width;
                }

                if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    targetParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                } else if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    if (targetParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                        targetParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                } else if (lp.height > 0 && targetParams.height != ViewGroup.LayoutParams.MATCH_PARENT &&
                        targetParams.height != ViewGroup.LayoutParams.WRAP_CONTENT && targetParams.height < lp.height) {
                    targetParams.height = lp.height;
                }
                target.setLayoutParams(targetParams);
            }

            if (lp != null) {
                // Stacked non-floating overlays get a 4 dp top gap (12 px at density 3), no bottom
                // margin, side margins from the config and the config's gravity, overwriting
                // whatever margins the params held.
                if (!needsFloatingWrapper(config) && lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                    mlp.topMargin = (int) (AppContextHolder.getContext().getResources().getDisplayMetrics().density * 4.0F);
                    mlp.bottomMargin = 0;
                    mlp.leftMargin = Math.max(config.getMarginLeft(),
                            config.getInsets() != null ? config.getInsets().left : 0);
                    mlp.rightMargin = Math.max(config.getMarginRight(),
                            config.getInsets() != null ? config.getInsets().right : 0);
                    if (lp instanceof FrameLayout.LayoutParams) {
                        ((FrameLayout.LayoutParams) lp).gravity = config.getGravity();
                    } else if (lp instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams) lp).gravity = config.getGravity();
                    }
                }
                target.addView(view, insertIndex, lp);
            } else {
                target.addView(view, insertIndex);
            }
            OverlayTransitions.logDetail(task, "OverlayViewExecutor.addView shared container insertIndex=" + insertIndex +
                " parent=" + target);
            // The state is read again after insertion; a task cancelled meanwhile gets no enter.
            if (task.getState() == OverlayViewTask.TaskState.EXITING || task.getState() == OverlayViewTask.TaskState.FINISHED) {
                OverlayTransitions.log(task, "executeTask aborted: task cancelled during shared container addView");
                return;
            }

            performEnter(view, target, task);

            // Container and root are recorded after the enter so later exits and updates find the
            // view's place.
            task.setContainer(target);
            task.setRootContainer((ViewGroup) target.getParent());
            return;
        }

        // 查找或创建承载容器
        ViewGroup container = null;
        // A container id is looked up in the resolved root; when it is missing the overlay builds
        // its own container.
        if (config != null && config.getContainerId() != null) {
            container = decorView.findViewById(config.getContainerId());
        }
        if (container == null) {
            boolean wrapNeeded = needsFloatingWrapper(config);
            // Floating wrappers end the task and tell the cancel listener when they report a
            // cancel. Touch mode 1 turns off touch interception in the config.
            if (wrapNeeded) {
                FloatWrapperContainerView wrapper = new FloatWrapperContainerView(viewAttachActivity);
                container = wrapper;
                if (config.getTouchMode() == 1) {
                    config.setInterceptTouch(false);
                }
                wrapper.bindConfig(task, config);
                wrapper.setOnCancelListener(new FloatWrapperContainerView.CancelListener() {
                    @Override
                    public void onCancel() {
                        OverlayViewManager.getInstance().finishTask(task);
                        if (task.getConfig().getCancelListener() != null) {
                            task.getConfig().getCancelListener().onCancel(view);
                        }
                        OverlayTransitions.logDetail(task, "OverlayViewExecutor FloatWrapperContainerView onCancel");
                    }
                });
                wrapper.setOnTouchListener(config.getTouchListener());
            } else {
                // An anchored overlay gets a FrameLayout, whose child gravity applyGravityPadding
                // sets; otherwise a vertical LinearLayout stacks overlays.
                if (config != null && config.getAnchorView() != null) {
                    container = new FrameLayout(viewAttachActivity);
                } else {
                    container = new LinearLayout(viewAttachActivity);
                }
                if (container instanceof LinearLayout) {
                    ((LinearLayout) container).setOrientation(LinearLayout.VERTICAL);
                }
            }
        }

        // 按优先级设置容器的 Z
        if (computeOwnContainerNeeded(task) && task.getState() == OverlayViewTask.TaskState.INSERTING) {
            float z = OverlayZHelper.computeZ(task);
            try {
                container.setZ(z);
            } catch (Throwable ignored) {
            }
        }

        // MEASURING 阶段把 LP 转换为容器对应的类型
        if (task.getState() == OverlayViewTask.TaskState.MEASURING) {
            // Floating views get FrameLayout params with margins cleared, so margins added on
            // first mounting below start from 0 instead of stacking on old values; a 0 height
            // becomes WRAP_CONTENT.
            if (needsFloatingWrapper(config)) {
                if (lp == null) lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
                else {
                    lp = new FrameLayout.LayoutParams(lp);
                    if (lp.height == 0) lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ((ViewGroup.MarginLayoutParams) lp).leftMargin = 0;
                    ((ViewGroup.MarginLayoutParams) lp).rightMargin = 0;
                    ((ViewGroup.MarginLayoutParams) lp).topMargin = 0;
                    ((ViewGroup.MarginLayoutParams) lp).bottomMargin = 0;
                }
            } else {
                // Without params, a view with exactly one child borrows that child's params;
                // failing that it gets MATCH_PARENT width and WRAP_CONTENT height. Existing params
                // are copied into LinearLayout form.
                if (lp == null) {
                    if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 1) {
                        View child = ((ViewGroup) view).getChildAt(0);
                        ViewGroup.LayoutParams childLp = child.getLayoutParams();
                        if (childLp != null) {
                            lp = new LinearLayout.LayoutParams(childLp);
                        }
                    }
                    if (lp == null) {
                        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                } else {
                    lp = new LinearLayout.LayoutParams(lp);
                }
            }
        }

        // 容器在 decorView 中的 LayoutParams
        FrameLayout.LayoutParams wlp;
        // Params for the container in the root: floating wrappers and anchored containers fill the
        // window, match-layout configs copy the view's params, and the rest take the view's width
        // with WRAP_CONTENT height.
        if (needsFloatingWrapper(config)) {
            wlp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (config == null || config.isMatchLayoutParams()) {
            if (config != null && config.getAnchorView() != null) {
                wlp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                wlp = new FrameLayout.LayoutParams(lp);
            }
        } else {
            wlp = new FrameLayout.LayoutParams(
                    lp.width,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        task.setContainer(container);
        // 仅在 IDLE/MEASURING 阶段把边距加到 view 的 LayoutParams 上
        boolean isFirstMounting = (task.getState() == OverlayViewTask.TaskState.IDLE ||
            task.getState() == OverlayViewTask.TaskState.MEASURING);

        // Anchored overlays are placed by padding; containers already attached and floating
        // wrappers carry gravity and margins on the view; a new plain container carries them
        // itself.
        if (config != null && config.getAnchorView() != null && config.getAnchorView().isAttachedToWindow()) {
            applyGravityPadding(lp, wlp, container, view, config, decorView);
        } else if (container.getParent() != null || needsFloatingWrapper(config)) {
            // 容器已挂载或为浮层容器：gravity 与边距设在 view 自身的 LayoutParams 上
            if (needsFloatingWrapper(config) && !(lp instanceof FrameLayout.LayoutParams)) {
                lp = new FrameLayout.LayoutParams(lp);
            }
            if (config != null && lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) lp).gravity = config.getGravity();
            } else if (config != null && lp instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) lp).gravity = config.getGravity();
            }
            if (config != null && lp instanceof ViewGroup.MarginLayoutParams && isFirstMounting) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.leftMargin += Math.max(config.getMarginLeft(),
                    config.getInsets() != null ? config.getInsets().left : 0);
                mlp.rightMargin += Math.max(config.getMarginRight(),
                    config.getInsets() != null ? config.getInsets().right : 0);
                mlp.topMargin += Math.max(config.getMarginTop(),
                    config.getInsets() != null ? config.getInsets().top : 0);
                mlp.bottomMargin += Math.max(config.getMarginBottom(),
                    config.getInsets() != null ? config.getInsets().bottom : 0);
                // Bottom-gravity views in an overlay-created container also clear the navigation
                // bar.
                if ((config.getGravity() & Gravity.BOTTOM) == Gravity.BOTTOM &&
                    computeOwnContainerNeeded(task)) {
                    mlp.bottomMargin += OverlayTransitions.getNavigationBarHeight(viewAttachActivity);
                }
            }
            view.setLayoutParams(lp);
        } else {
            // 新建容器：gravity 与边距设在容器的 LayoutParams 上
            if (config != null) {
                wlp.gravity = config.getGravity();
            }

            if (config != null) {
                wlp.leftMargin += Math.max(config.getMarginLeft(),
                    config.getInsets() != null ? config.getInsets().left : 0);
                wlp.rightMargin += Math.max(config.getMarginRight(),
                    config.getInsets() != null ? config.getInsets().right : 0);
                wlp.topMargin += Math.max(config.getMarginTop(),
                    config.getInsets() != null ? config.getInsets().top : 0);
                wlp.bottomMargin += Math.max(config.getMarginBottom(),
                    config.getInsets() != null ? config.getInsets().bottom : 0);

                // A new bottom-gravity container adds the navigation bar height, except when the
                // last activity is a BaseTabActivity.
                if ((config.getGravity() & Gravity.BOTTOM) == Gravity.BOTTOM) {
                    Activity curActivity = ActivityStack.getLastActivity();
                    wlp.bottomMargin += (curActivity instanceof BaseTabActivity) ? 0 : OverlayTransitions.getNavigationBarHeight(viewAttachActivity);
                }
            }
        }

        // From here the enter starts asynchronously, after the first layout or the fallback.
        attachWrapperAndAnimate(decorView, container, view, wlp, task);
    }

    public static void dismissTask(OverlayViewTask task) {
        View view = task.getView();
        // With no view there is nothing to animate; the task is released and finished directly.
        if (view == null) {
            task.releaseResources();
            task.markFinished();
            return;
        }
        exitView(view, task.getContainer(), task);
    }

    // 绑定的宿主容器是否仍是 decorView 中按 id 找到的那个容器
    public static boolean isHostContainerValid(OverlayViewTask task) {
        // True only when the bound container is attached, has a width, and is still the view found
        // by the config's id in the resolved root; a page that rebuilt that container makes this
        // false.
        if (task == null || task.getView() == null || task.getConfig() == null ||
                task.getConfig().getContainerId() == null) {
            return false;
        }
        ViewGroup container = task.getBoundContainer();
        if (container == null || !container.isAttachedToWindow() || container.getWidth() <= 0) {
            return false;
        }
        View decor = resolveDecorView(task.getView(), task);
        if (decor instanceof ViewGroup) {
            View found = decor.findViewById(task.getConfig().getContainerId());
            return found == container;
        }
        return false;
    }


    /**
     * 在临时容器中按宿主容器的尺寸脱离测量 view，成功时直接进入 MEASURED
     */
    private static boolean measureDetached(OverlayViewTask task, ViewGroup decorView) {
        // Measures the view in a temporary container that copies the host's class, orientation,
        // gravity, padding and layout direction, so sizes match what the host would give. Only
        // exact LinearLayout or FrameLayout hosts qualify, since the class comparison rejects
        // subclasses.
        View view = task.getView();
        GrowthConfig config = task.getConfig();
        View hostView = decorView.findViewById(config.getContainerId());
        ViewGroup targetHost = (hostView instanceof ViewGroup) ? (ViewGroup) hostView : null;
        if (targetHost == null || !targetHost.isAttachedToWindow() || targetHost.getWidth() <= 0 ||
                (targetHost.getClass() != LinearLayout.class && targetHost.getClass() != FrameLayout.class)) {
            OverlayTransitions.reportOverlayEvent("measure_info", task, "source=detached_fallback,reason=host_unready_or_unsupported");
            return false;
        }

        ViewGroup.LayoutParams origLp = view.getLayoutParams();
        int origVis = view.getVisibility();
        boolean isLinear = targetHost instanceof LinearLayout;

        ViewGroup tempContainer = isLinear ? new LinearLayout(view.getContext()) :
                new FrameLayout(view.getContext());
        if (tempContainer instanceof LinearLayout) {
            ((LinearLayout) tempContainer).setOrientation(((LinearLayout) targetHost).getOrientation());
            ((LinearLayout) tempContainer).setGravity(((LinearLayout) targetHost).getGravity());
        }
        tempContainer.setPadding(targetHost.getPaddingLeft(), targetHost.getPaddingTop(),
                targetHost.getPaddingRight(), targetHost.getPaddingBottom());
        tempContainer.setLayoutDirection(targetHost.getLayoutDirection());

        ViewGroup.LayoutParams lp;
        // A view with no params and one child borrows the child's params for its size.
        if (origLp == null && view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 1) {
            lp = ((ViewGroup) view).getChildAt(0).getLayoutParams();
        } else {
            lp = origLp;
        }
        // Without params the view is measured as MATCH_PARENT wide and WRAP_CONTENT tall.
        int w = lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT;
        int h = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;

        ViewGroup.MarginLayoutParams finalLp;
        if (isLinear) {
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(w, h);
            finalLp = llp;
            if (lp instanceof LinearLayout.LayoutParams) {
                llp.weight = ((LinearLayout.LayoutParams) lp).weight;
            }
        } else {
            finalLp = new FrameLayout.LayoutParams(w, h);
        }
        if (finalLp instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) finalLp).gravity = config.getGravity();
        } else if (finalLp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) finalLp).gravity = config.getGravity();
        }
        // Config margins join the params only when the task has no container yet, matching the
        // first-mount rule in executeTask.
        if (task.getContainer() == null) {
            Rect gm = config.getInsets();
            finalLp.leftMargin += Math.max(config.getMarginLeft(),
                gm != null ? gm.left : 0);
            finalLp.rightMargin += Math.max(config.getMarginRight(),
                gm != null ? gm.right : 0);
            finalLp.topMargin += Math.max(config.getMarginTop(),
                gm != null ? gm.top : 0);
            finalLp.bottomMargin += Math.max(config.getMarginBottom(),
                gm != null ? gm.bottom : 0);
        }

        boolean success = false;
        int mw = 0;
        int mh = 0;
        try {
            view.setVisibility(View.INVISIBLE);
            // Height is bounded, not fixed: the larger of the root's height and the screen height,
            // given as AT_MOST.
            int maxHeight = Math.max(decorView.getHeight(), targetHost.getResources().getDisplayMetrics().heightPixels);
            // With params, the temporary container is measured at the host's exact width. Without
            // them, the view is measured directly: host width 1080, paddings 24 and 24, margins 16
            // and 16 leave 1000, so MATCH_PARENT measures EXACTLY 1000, WRAP_CONTENT AT_MOST 1000,
            // and a fixed 500 EXACTLY 500.
            if (origLp != null) {
                tempContainer.addView(view, finalLp);
                tempContainer.measure(View.MeasureSpec.makeMeasureSpec(targetHost.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
            } else {
                // 没有 LayoutParams 时直接按宿主可用空间测量 view
                int availableWidth = Math.max(0, targetHost.getWidth() - targetHost.getPaddingLeft()
                        - targetHost.getPaddingRight() - finalLp.leftMargin - finalLp.rightMargin);
                int widthMode = finalLp.width != ViewGroup.LayoutParams.MATCH_PARENT && finalLp.width <= 0
                        ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY;
                int widthSize = finalLp.width > 0 ? finalLp.width : availableWidth;
                int availableHeight = Math.max(0, maxHeight - targetHost.getPaddingTop()
                        - targetHost.getPaddingBottom() - finalLp.topMargin - finalLp.bottomMargin);
                int heightMode = finalLp.height > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
                int heightSize = finalLp.height > 0 ? finalLp.height : availableHeight;
                view.measure(View.MeasureSpec.makeMeasureSpec(widthSize, widthMode),
                        View.MeasureSpec.makeMeasureSpec(heightSize, heightMode));
            }

            mw = view.getMeasuredWidth();
            mh = view.getMeasuredHeight();
            success = mw > 0 && mh > 0;
        } catch (Throwable e) {
            OverlayTransitions.log(task, "detached measure failed, use legacy: " + e.getMessage());
        } finally {
            if (view.getParent() == tempContainer) {
                tempContainer.removeView(view);
            }

            // 现场复原
            view.setVisibility(origVis);
            if (origLp != null) {
                view.setLayoutParams(origLp);
            }
        }

        // The result is kept only when both sides are positive and nothing moved during measuring:
        // the view is still unparented, the id still finds the same attached host, and the task is
        // still MEASURING.
        if (success && view.getParent() == null && targetHost.isAttachedToWindow() &&
                decorView.findViewById(config.getContainerId()) == targetHost &&
                task.getState() == OverlayViewTask.TaskState.MEASURING) {
            task.measureDetached(targetHost, finalLp, mw, mh);
            task.markMeasured();
            OverlayViewManager.getInstance().removeTask(task);
            return true;
        }
        if (!success && task.getState() == OverlayViewTask.TaskState.MEASURING) {
            OverlayTransitions.reportOverlayEvent("measure_info", task, "source=detached_fallback,reason=zero_size_or_error");
        }
        return false;
    }

    private static boolean isSameAnchor(View view, View decorView, OverlayViewTask task) {
        // A null parent counts as the same anchor, so performEnter shows the view directly.
        if (decorView == null) {
            return true;
        }
        View parent = resolveDecorView(view, task);
        if (parent == null) {
            return false;
        }
        return decorView == parent;
    }

    private static View resolveDecorView(View view, OverlayViewTask task) {
        // Sticky tasks start from the app context rather than the view's; the wrapper chain is
        // walked down to an Activity. Without one, the current activity, or the last when the
        // current has no window, supplies the root. Under a tab activity the tab content container
        // takes the place of the window's decor view.
        Context context = (task.getConfig() != null && task.getConfig().isSticky()) ? AppContextHolder.getContext() : view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                View tabProxy = findAnchorViewForTab(task, activity);
                if (tabProxy != null) {
                    return tabProxy;
                }
                return activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        Activity topActivity = ActivityStack.getCurrentActivity();
        if (topActivity == null || topActivity.getWindow() == null) {
            topActivity = ActivityStack.getLastActivity();
        }
        View tabProxy = findAnchorViewForTab(task, topActivity);
        if (tabProxy != null) {
            return tabProxy;
        }
        return (topActivity != null && topActivity.getWindow() != null) ? topActivity.getWindow().getDecorView() : null;
    }

    // false：container 是宿主页面自己的容器；true：container 由浮层自行创建
    private static boolean computeOwnContainerNeeded(OverlayViewTask task) {
        // True means the overlay created the container and may remove it. Without a container id
        // it is always true; with one it is false when the container is found by that id in the
        // activity, or has an id and is attached under that activity's decor view.
        if (task == null || task.getView() == null || task.getConfig() == null || task.getConfig().getContainerId() == null) {
            return true;
        }
        Activity ctx = null;
        if (task.getContainer() != null && task.getContainer().getContext() instanceof Activity) {
            ctx = (Activity) task.getContainer().getContext();
        } else if (task.getView().getContext() instanceof Activity) {
            ctx = (Activity) task.getView().getContext();
        } else if (ActivityStack.getCurrentActivity() != null) {
            ctx = ActivityStack.getCurrentActivity();
        } else {
            ctx = ActivityStack.getLastActivity();
        }

        if (ctx == null) return true;

        int searchId = task.getConfig().getContainerId();
        ViewGroup container = task.getContainer();

        if (container != null) {
            if (ctx.findViewById(searchId) == container) {
                return false;
            }

            if (container.getId() != View.NO_ID && ctx.getWindow() != null &&
                 container.isAttachedToWindow() && container.getRootView() == ctx.getWindow().getDecorView()) {
                return false;
            }
        }

        return true;
    }

    // BaseTabActivity 下使用 Tab 内容容器作为宿主
    @Nullable
    private static View findAnchorViewForTab(@Nullable OverlayViewTask task, @Nullable Activity activity) {
        if (activity == null) {
            return null;
        }
        GrowthConfig config = task != null ? task.getConfig() : null;
        // Touch modes other than 0, floating configs and configs that ignore the tab container
        // always use the window's decor view.
        if (config != null && (config.getTouchMode() != 0 || config.isIgnoreTabContainer() || config.isFloating())) {
            return null;
        }
        if (activity instanceof BaseTabActivity) {
            BaseTabActivity baseTabActivity = (BaseTabActivity) activity;
            if (baseTabActivity.getTabController() != null) {
                FrameLayout tabContainer = baseTabActivity.getTabController().getContentContainer();
                if (tabContainer != null) {
                    return tabContainer;
                }
            }
        }
        String curPage = UTPageHitHelper.getInstance().getCurrentPageName();
        if (!"Page_Home".equals(curPage) && !"Page_List".equals(curPage)) {
        }
        return null;
    }

    private static void removeRecord(@NonNull View view) {
        // Removing the entry first means a listener or fallback that still fires finds no token
        // and does nothing; the explicit removals below also stop them from firing at all.
        ViewRecord record = records.remove(view);
        if (record == null) {
            return;
        }
        try {
            if (record.layoutListener != null) {
                ViewTreeObserver vto = view.getViewTreeObserver();
                if (vto != null && vto.isAlive()) {
                    vto.removeOnGlobalLayoutListener(record.layoutListener);
                }
            }
        } catch (Throwable ignored) {
        }
        try {
            if (record.fallbackJob != null) {
                TaskExecutor.removeTask(record.fallbackJob);
            }
        } catch (Throwable ignored) {
        }
    }

    @Nullable
    public static Object getToken(View view) {
        return findToken(view);
    }

    @Nullable
    private static Object findToken(@NonNull View view) {
        ViewRecord record = records.get(view);
        return record != null ? record.token : null;
    }

    /**
     * VISIBLE when no visibility was tagged, so a view mounted without executeTask ends up shown.
     */
    private static int getOriginVisibility(@NonNull View view) {
        try {
            Object tag = view.getTag(R.id.hm_overlay_origin_visibility);
            if (tag instanceof Integer) {
                return (Integer) tag;
            }
        } catch (Throwable ignored) {
        }
        return View.VISIBLE;
    }

    /**
     * Produces strings such as
     * FrameLayout#1a2b3c[l=0,t=0,w=1080,h=200,lp=-1x-2,vis=0,a=1.0,ty=0.0,attached=true,children=2];
     * lp values of -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
     */
    private static String formatViewInfo(@Nullable View v) {
        if (v == null) return "null";
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        StringBuilder sb = new StringBuilder();
        sb.append(v.getClass().getSimpleName()).append('#').append(Integer.toHexString(System.identityHashCode(v)));
        sb.append("[l=").append(v.getLeft()).append(",t=").append(v.getTop());
        sb.append(",w=").append(v.getWidth()).append(",h=").append(v.getHeight());
        sb.append(",lp=").append(lp == null ? "null" : (lp.width + "x" + lp.height));
        sb.append(",vis=").append(v.getVisibility());
        sb.append(",a=").append(v.getAlpha());
        sb.append(",ty=").append(v.getTranslationY());
        sb.append(",attached=").append(v.isAttachedToWindow());
        if (v instanceof ViewGroup) sb.append(",children=").append(((ViewGroup) v).getChildCount());
        sb.append(']');
        return sb.toString();
    }

    /**
     * Starts at the view's parent, not the view, and stops after maxDepth ancestors or at the
     * first parent that is not a ViewGroup.
     */
    private static String buildAncestorChain(@Nullable View v, int maxDepth) {
        if (v == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        ViewParent vp = v.getParent();
        int depth = 0;
        while (vp instanceof ViewGroup && depth < maxDepth) {
            if (depth > 0) {
                sb.append(" > ");
            }
            sb.append(formatViewInfo((ViewGroup) vp));
            vp = vp.getParent();
            depth++;
        }
        return sb.toString();
    }

    public static String describeView(@Nullable View v) {
        return formatViewInfo(v);
    }

    public static String describeAncestors(@Nullable View v, int maxDepth) {
        return buildAncestorChain(v, maxDepth);
    }

    /**
     * Replaces a showing task's view with the new task's view. Offsets count how the new margins
     * move the view: vertical is the top change minus the bottom change, horizontal is the change
     * in left minus right. Old top 10 and bottom 0 with new top 10 and bottom 10 give -10, which
     * forces the requeue path.
     */
    public static void updateView(OverlayViewTask task, OverlayViewTask newTask) {
        View existView = task.getView();
        View newView = newTask.getView();

        ViewGroup.LayoutParams params = existView.getLayoutParams();
        int topMargin = 0;
        int sideMargin = 0;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            int curTop = newTask.getConfig().getMarginTop();
            int orgTop = task.getConfig().getMarginTop();
            topMargin = curTop - orgTop;

            int curLeft = newTask.getConfig().getMarginLeft();
            int curRight = newTask.getConfig().getMarginRight();
            int orgLeft = task.getConfig().getMarginLeft();
            int orgRight = task.getConfig().getMarginRight();
            int sideDiff = curLeft - curRight;
            int sidOrgiDiff = orgLeft - orgRight;
            sideMargin = sideDiff - sidOrgiDiff;
            int curBottom = newTask.getConfig().getMarginBottom();
            int orgBottom = task.getConfig().getMarginBottom();
            topMargin -= curBottom - orgBottom;
        }

        // 尺寸与边距都不变时直接替换 view
        if (existView.getMeasuredHeight() == newView.getMeasuredHeight() &&
                existView.getMeasuredWidth() == newView.getMeasuredWidth() &&
                topMargin == 0 && sideMargin == 0) {

            // Same measured size and zero offsets: the new view takes the old one's place and
            // LayoutParams in the container with no animation, and the old view loses the task
            // tags.
            if (task.getContainer() != null && task.getRootContainer() != null) {
                OverlayTransitions.log(task, "OverlayViewExecutor updateView existSameSize, just replace");
                ViewGroup container = task.getContainer();
                ViewGroup rootContainer = task.getRootContainer();

                OverlayTransitions.clearTransition(container);
                if (container.getLayoutTransition() != null) {
                    container.setLayoutTransition(null);
                }

                // The new view is pulled from any parent first, since addView rejects a view that
                // already has one.
                container.removeView(existView);
                if (newView.getParent() != null) {
                    ViewGroup p = (ViewGroup) newView.getParent();
                    p.removeView(newView);
                }

                container.addView(newView, params);

                task.setView(newView);
                task.setContainer(container);
                task.setRootContainer(rootContainer);

                if (existView != newView) {
                    // 清除旧 view 上的 tag
                    existView.setTag(R.id.hm_page_floating_view_task_id, null);
                    existView.setTag(R.id.hm_floating_view_container_flag, null);
                    existView.setTag(R.id.hm_floating_view_root_container, null);
                }
                OverlayTransitions.logDetail(task, "OverlayViewExecutor view update succeed");
                return;
            }
        }

        // 尺寸不同：旧任务结束后重新排队新任务
        OverlayTransitions.logDetail(task, "OverlayViewExecutor re-queue task and show now vOff=" + topMargin + " hOff=" + sideMargin);
        // Otherwise the old config gets state 1, the new view is tagged with the new task, and the
        // new task is queued once the old one reaches FINISHED.
        GrowthConfig oldConfig = task.getConfig();
        if (oldConfig != null && oldConfig != newTask.getConfig()) {
            try {
                oldConfig.setState(1);
            } catch (Throwable ignored) {
            }
        }
        if (newView != null) {
            newView.setTag(R.id.hm_page_floating_view_task_id, newTask);
        }

        task.addListener(new OverlayViewTask.StateListener() {
            @Override
            public void onStateChanged(OverlayViewTask t, OverlayViewTask.TaskState state) {
                // The listener removes itself so the new task is queued once only.
                if (state == OverlayViewTask.TaskState.FINISHED) {
                    task.removeListener(this);
                    OverlayViewManager.getInstance().queueTask(newTask);
                }
            }
        });
        OverlayViewManager.getInstance().finishTask(task);
    }

    public static void enterView(View view, ViewGroup parent, OverlayViewTask task) {
        performEnter(view, parent, task);
    }

    public static void finishExit(
            ArrayList<ViewGroup> clipParents,
            ArrayList<boolean[]> clipStates,
            ViewGroup decorView,
            boolean needRestoreHeight,
            ViewGroup.LayoutParams originalParams,
            int originalHeight) {
        restoreExitState(clipParents, clipStates, decorView, needRestoreHeight, originalParams, originalHeight);
    }

    /**
     * Per-view record of a pending enter start: its token and the layout listener and fallback job
     * that may run it. Only this class creates records.
     */
    public static final class ViewRecord {
        public Object token;
        public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
        public NamedTask fallbackJob;

        private ViewRecord() {
        }
    }

    /**
     * Ends an exit when its transition finishes. It acts only while the task is EXITING, so an
     * exit that was already finished another way is not finished twice.
     */
    public static class ExitEndCallback implements OverlayTransitions.FinishCallback {
        private final boolean[] finished;
        private final boolean hasVisibility;
        private final View view;
        private final ViewGroup parentGroup;
        private final OverlayViewTask task;
        private final ViewGroup.LayoutParams layoutParams;
        /**
         * Integer.MIN_VALUE means the view had no LayoutParams and its height is not restored.
         */
        private final int savedHeight;
        private final float savedAlpha;
        private final boolean removeParentLater;
        /**
         * parentGroup is the scene root; parentToRemove is its parent, set only when the emptied
         * scene root should be removed after the animation.
         */
        private final ViewGroup parentToRemove;
        private final ArrayList<ViewGroup> clipParents;
        private final ArrayList<boolean[]> clipStates;
        private final ViewGroup decorView;
        private final boolean needRestoreHeight;
        private final ViewGroup.LayoutParams originalParams;
        private final int originalHeight;

        public ExitEndCallback(boolean[] finished, boolean hasVisibility, View view, ViewGroup group, OverlayViewTask task, ViewGroup.LayoutParams layoutParams, int savedHeight, float savedAlpha, boolean removeParentLater, ViewGroup parentGroup, ArrayList<ViewGroup> clipParents, ArrayList<boolean[]> clipStates, ViewGroup decorView, boolean needRestoreHeight, ViewGroup.LayoutParams originalParams, int originalHeight) {
            this.finished = finished;
            this.hasVisibility = hasVisibility;
            this.view = view;
            this.parentGroup = group;
            this.task = task;
            this.layoutParams = layoutParams;
            this.savedHeight = savedHeight;
            this.savedAlpha = savedAlpha;
            this.removeParentLater = removeParentLater;
            this.parentToRemove = parentGroup;
            this.clipParents = clipParents;
            this.clipStates = clipStates;
            this.decorView = decorView;
            this.needRestoreHeight = needRestoreHeight;
            this.originalParams = originalParams;
            this.originalHeight = originalHeight;
        }

        @Override
        public void onFinished() {
            OverlayTransitions.log(task,
                "exit-diag end child=" + describeView(view) +
                    " sceneRoot=" + describeView(decorView) +
                    " up=" + describeAncestors(decorView, 3));
            // Set before the state check so exitView still skips the collapse step when the
            // transition ended inside the start call.
            finished[0] = true;

            if (task.getState() != OverlayViewTask.TaskState.EXITING) {
                return;
            }

            // 退场结束且 task EXITING，执行 view 清除与空容器回收
            try {
                // Non-Visibility exits left the collapsed view in place: it is removed now, an
                // emptied overlay container follows, and the saved height and alpha are restored,
                // with a saved alpha of 0 becoming 1.
                if (!hasVisibility) {
                    ViewGroup vp = (ViewGroup) view.getParent();
                    if (vp != null && vp.indexOfChild(view) >= 0) {
                        vp.removeView(view);
                    }
                    // 级联删除空包装容器
                    if (vp != null && vp.getChildCount() == 0 && vp.getParent() instanceof ViewGroup &&
                            computeOwnContainerNeeded(task)) {
                        ViewGroup realParent = (ViewGroup) vp.getParent();
                        if (realParent.indexOfChild(vp) >= 0) {
                            realParent.removeView(vp);
                        }
                    }
                    if (layoutParams != null && savedHeight != Integer.MIN_VALUE) {
                        layoutParams.height = savedHeight;
                        view.setLayoutParams(layoutParams);
                    }
                    view.setAlpha(savedAlpha > 0 ? savedAlpha : 1f);
                } else {
                    // Visibility exits already removed the view; only the scene root marked
                    // earlier is removed, and only while still under the saved parent.
                    if (removeParentLater && parentToRemove != null &&
                            parentGroup.getParent() == parentToRemove &&
                            parentToRemove.indexOfChild(parentGroup) >= 0) {
                        parentToRemove.removeView(parentGroup);
                    }
                }
            } catch (Throwable ignored) {
            }

            // State is read again after the removals so a task that left EXITING meanwhile is not
            // finished a second time.
            if (task.getState() != OverlayViewTask.TaskState.EXITING) {
                return;
            }
            if (task.getConfig() != null && task.getConfig().getDismissListener() != null) {
                task.getConfig().getDismissListener().onDismiss(view);
            }
            task.releaseResources();
            task.markFinished();

            // Clip flags and the container height are restored only on this path, after the task
            // is finished.
            OverlayViewExecutor.finishExit(clipParents, clipStates, decorView, needRestoreHeight,
                originalParams, originalHeight);
        }
    }

    /**
     * Logs the view, its parent's class, the scene root and its ancestors under a time label;
     * holds the view and task until it runs.
     */
    public static class ExitDiagJob extends NamedTask {
        private final OverlayViewTask task;
        private final View view;
        private final ViewGroup group;
        private final String tag;

        public ExitDiagJob(OverlayViewTask task, View view, ViewGroup group, String tag) {
            super("exitDiag");
            this.task = task;
            this.view = view;
            this.group = group;
            this.tag = tag;
        }

        @Override
        public void run() {
            OverlayTransitions.log(task,
                "exit-diag sample " + tag +
                    " child=" + describeView(view) +
                    " childParent=" + (view != null && view.getParent() != null ? view.getParent().getClass().getSimpleName() : "null") +
                    " sceneRoot=" + describeView(group) +
                    " up=" + describeAncestors(group, 3));
        }
    }
}
