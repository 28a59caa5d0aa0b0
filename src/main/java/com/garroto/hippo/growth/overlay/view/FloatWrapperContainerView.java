/*
 * Hosts one overlay child (index 0) that the user can drag inside a boundary from GrowthConfig; on
 * release the child snaps horizontally according to hoverDirection, and its settled spot is saved
 * under a task key in OverlayPositionStore. bindConfig restores a saved spot into
 * finalLeft/finalTop, which onLayout then uses to place the child; the ViewDragHelper callbacks
 * and OverlapCheckRunnable rewrite those fields through OverlayTransitions.findSafePosition. While
 * attached, root-view layout and focus listeners measure the soft keyboard into imeHeightPx, which
 * caps vertical dragging, and derive imeShiftY, which onLayout adds to the child's top to lift it
 * above the keyboard. Taps outside the child, the back key and the activity's back dispatcher lead
 * to CancelListener, with conditions on isCancelable and, for back, modal type 1.
 */
package com.garroto.hippo.growth.overlay.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.OnBackPressedDispatcherOwner;
import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.customview.widget.ViewDragHelper;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.growth.GrowthConfig;
import com.garroto.hippo.growth.overlay.taskexecutor.OverlayViewTask;

import hema.location.DensityUtils;
import hema.location.OverlayPositionStore;
import hema.location.OverlayTaskKeys;
import hema.location.OverlayTransitions;
import hema.location.SpmTracker;
import hema.location.UsageTrackingSwitch;

/**
 * 可拖拽的浮层容器：
 * - 自动根据 Boundary 裁剪拖拽边界，并记忆位置；
 * - 点击遮罩或按返回取消。
 */
public class FloatWrapperContainerView extends FrameLayout {
    /**
     * When this hook is non-null, every method below passes its receiver and arguments to
     * ipc$dispatch and returns that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Raw pixels, not dp: moving more than 10 px on either axis after ACTION_DOWN turns the
     * gesture into a drag, so its ACTION_UP neither cancels nor clicks the child.
     */
    private static final int CLICK_DRAG_TOLERANCE = 10; // px
    // 最小键盘高度阈值，低于该值视为稳定的底部 inset
    private static final int sKeyboardMinIme = DensityUtils.dpToPx(80.0F);
    /**
     * Stays null until bindConfig; drag callbacks and onLayout fall back to unbounded or default
     * behaviour while it is null, and tryCaptureView refuses every drag.
     */
    GrowthConfig config;
    /**
     * Created once in init; onInterceptTouchEvent, onTouchEvent, onLayout and computeScroll all
     * drive this same helper.
     */
    ViewDragHelper dragHelper;
    /**
     * 0 snaps to the nearer side, 1 to the left, 2 to the right, 3 keeps the released x clamped;
     * with any other value onViewReleased leaves finalLeft at its previous value.
     */
    int hoverDirection; // 由 attrs / 配置设置
    // 记忆最终位置
    int finalLeft = -1, finalTop = -1;
    TargetViewMoveListener onTargetViewMoveListener;
    /**
     * Source of the persistence key and the task passed to every diagnostic log;
     * OverlapCheckRunnable and first-display overlap checks do nothing while it is null.
     */
    OverlayViewTask boundTask;
    /**
     * Kept across attach cycles only while attached: re-enabled if it already exists, removed from
     * the dispatcher and nulled on detach.
     */
    private OnBackPressedCallback backPressedCallback;
    /**
     * Container-space coordinates of ACTION_DOWN, compared against each ACTION_MOVE to tell a tap
     * from a drag.
     */
    private float initialX;
    private float initialY;
    /**
     * True from ACTION_DOWN until movement exceeds CLICK_DRAG_TOLERANCE; read at ACTION_UP.
     */
    private boolean isTriggerClickEvent;
    /**
     * Once set by enableDimBehind it is never cleared here, and onTouchEvent then consumes every
     * touch event.
     */
    private boolean isDimBehind;
    private CancelListener onCancelListener;

    // 键盘高度（像素），用于阻止拖到键盘区
    int imeHeightPx = 0;
    /**
     * Padding captured at IME install time and written back at uninstall.
     */
    private int basePadL, basePadT, basePadR, basePadB;
    /**
     * Guards install/uninstall so listeners and the soft-input override are applied at most once
     * per attach.
     */
    private boolean imeInstalled = false;
    // 子View整体平移量（负值上移）
    private int imeShiftY = 0;

    // 标记是否需要在布局后检查重叠
    private boolean needsOverlapCheckAfterLayout = false;

    // 系统 API 兜底：记录稳定的底部inset（状态导航条等），用于计算键盘高度
    private int stableBottomInsetPx = 0;
    // 复用的矩形，避免频繁分配
    private final Rect visibleRect = new Rect();
    // 复用的坐标缓冲，避免重复分配
    private final int[] tmpLocOnScreen = new int[2];

    // 临时覆盖宿主 Activity 的 softInputMode，使用
    // adjustNothing + stateUnchanged，避免 adjustPan 导致整体上移
    private int hostOldSoftInputMode = -1;
    /**
     * Set only when this view actually changed the window mode, so restore leaves windows it never
     * touched alone.
     */
    private boolean hostSoftInputOverridden = false;

    public FloatWrapperContainerView(@NonNull Context context) {
        this(context, null);
    }

    public FloatWrapperContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatWrapperContainerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With null attrs the styled attributes fall back to defaults, so hoverDirection starts at
        // 0 until bindConfig calls setHoverDirection.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DraggableFrameLayout);
        hoverDirection = typedArray.getInt(R.styleable.DraggableFrameLayout_adsorptionDirection, 0);

        // Recycled before init so the TypedArray is not held while the drag helper is built.
        typedArray.recycle();
        init();
    }

    /**
     * 绑定业务配置与任务
     */
    public void bindConfig(OverlayViewTask task, GrowthConfig config) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("8b2b4311", new Object[]{this, task, config});
            return;
        }
        this.config = config;
        this.boundTask = task;

        // The same key is used by onViewReleased and OverlapCheckRunnable when saving, so a rebind
        // with the same task finds the last settled spot.
        String key = OverlayTaskKeys.keyOf(task);
        int[] restored = OverlayPositionStore.load(key);
        // A null result leaves finalLeft/finalTop at -1, which sends the first onLayout down the
        // default-position path.
        if (restored != null) {
            // 守卫：恢复值均不为正时视为异常数据，拒绝恢复并清除
            if (restored[0] > 0 || restored[1] > 0) {
                // At least one coordinate must be positive: (0, 240) is restored, while (0, 0) or
                // two negatives are cleared from the store.
                finalLeft = restored[0];
                finalTop = restored[1];
                //标记首次布局后检查重叠
                needsOverlapCheckAfterLayout = true;
                OverlayTransitions.assertTaskNotNull(task, "FloatWrapperContainerView restore sticky: " + finalLeft + "," + finalTop + " key=" + key);
            } else {
                OverlayTransitions.assertTaskNotNull(task, "FloatWrapperContainerView skip restore (0,0), clear dirty: key=" + key);
                OverlayPositionStore.clear(key);
            }
        }


        // Dim uses the config's color, via the no-argument enableDimBehind.
        if (config.isDimBehindEnabled()) {
            enableDimBehind();
        }
        // Registration is idempotent because an existing callback is only re-enabled;
        // onAttachedToWindow repeats it after a detach removed the callback.
        if (config.getModalType() == 1 && config.isCancelable()) {
            registerBackPressedIfPossible();
        }
        setHoverDirection(config.getHoverDirection());
        // If not yet attached, onAttachedToWindow installs the IME avoider instead; imeInstalled
        // makes a second install a no-op.
        if (isAttachedToWindow()) {
            installImeAvoiderIfNeeded();
        }
    }

    /**
     * Builds the drag helper whose callbacks clamp the child to the config boundary while dragging
     * and snap, de-overlap and persist it on release.
     */
    private void init() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("fede197", new Object[]{this});
            return;
        }
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        // ViewDragHelper divides its touch slop by the sensitivity, so 1.5 makes a drag start
        // after about two thirds of the default slop.
        dragHelper = ViewDragHelper.create(this, 1.5f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                if ($ipChange != null && $ipChange instanceof IpChange) {
                    return (Boolean) $ipChange.ipc$dispatch("567455cc", new Object[]{this, child, new Integer(pointerId)});
                }
                // Only child 0 can be captured, and only when the config says draggable, so
                // nothing moves before bindConfig.
                return config != null && config.isDraggable() && getChildCount() > 0 && child == getChildAt(0);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                if ($ipChange != null && $ipChange instanceof IpChange) {
                    return ((Number) $ipChange.ipc$dispatch("dcd272d1", new Object[]{this, child, new Integer(left), new Integer(dx)})).intValue();
                }
                if (config == null) return left;
                final Rect boundary = config.getDragBoundary();

                // Example: width 1080, child 200, boundary left/right 16, no padding gives min 16
                // and max 1080 - 200 - 16 = 864.
                int min = (boundary != null ? boundary.left : 0) + getPaddingLeft();
                int max = getWidth() - child.getWidth() - (boundary != null ? boundary.right : 0) - getPaddingRight();
                return Math.max(min, Math.min(max, left));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                if ($ipChange != null && $ipChange instanceof IpChange) {
                    return ((Number) $ipChange.ipc$dispatch("53c1297f", new Object[]{this, child, new Integer(top), new Integer(dy)})).intValue();
                }
                if (config == null) return top;
                //gesture in progress, limit within boundary
                final Rect boundary = config.getDragBoundary();

                // The bottom bound also subtracts the keyboard height: height 2000, child 300,
                // boundary bottom 100, no padding and keyboard 800 gives 2000 - 300 - 100 - 800 =
                // 800.
                final int topBound = (boundary != null ? boundary.top : 0) + getPaddingTop();
                final int imeBlock = (imeHeightPx > 0 ? imeHeightPx : 0);
                final int bottomBound = getHeight() - child.getHeight() - (boundary != null ? boundary.bottom : 0) - getPaddingBottom() - imeBlock;

                // If topBound exceeds bottomBound, Math.max returns topBound, so an over-tall
                // child is pinned to the top bound rather than following the finger.
                int clampedTop = Math.max(topBound, Math.min(bottomBound, top));

                // 异常检测：topBound > bottomBound 说明 child 高度超过可用空间，clamp 无法生效
                if (boundTask != null && topBound > bottomBound) {
                    // Logging only; the clamped value returned below is unaffected.
                    OverlayTransitions.assertTaskNotNull(boundTask, "clampVertical ABNORMAL bounds: inputTop=" + top + " topBound=" + topBound + " bottomBound=" + bottomBound + " containerH=" + getHeight() + " childH=" + child.getHeight() + " boundary=" + boundary + " imeBlock=" + imeBlock + " clamped=" + clampedTop);
                }

                return clampedTop;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                if ($ipChange != null && $ipChange instanceof IpChange) {
                    return ((Number) $ipChange.ipc$dispatch("c2378c14", new Object[]{this, child})).intValue();
                }
                // These ranges tell the helper both axes are movable; an axis whose range is zero
                // (child as large as the container) is not checked for touch slop.
                return getMeasuredWidth() - child.getMeasuredWidth();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                if ($ipChange != null && $ipChange instanceof IpChange) {
                    return ((Number) $ipChange.ipc$dispatch("896fc226", new Object[]{this, child})).intValue();
                }
                return getMeasuredHeight() - child.getMeasuredHeight();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if ($ipChange != null && $ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("32d03eca", new Object[]{this, releasedChild, new Float(xvel), new Float(yvel)});
                    return;
                }
                // Snapping below uses the same bounds as the drag clamps, so the settle target
                // always lies inside the area the user could drag to, before findSafePosition
                // adjusts it.
                super.onViewReleased(releasedChild, xvel, yvel);
                if (config == null) return;

                final int childWidth = releasedChild.getWidth();
                final int childHeight = releasedChild.getHeight();
                final Rect boundary = config.getDragBoundary();

                int leftBound = (boundary != null ? boundary.left : 0) + getPaddingLeft();
                int rightBound = getWidth() - childWidth - (boundary != null ? boundary.right : 0) - getPaddingRight();
                // Midpoint of the allowed range: bounds 16 and 864 give 440, so in mode 0 a child
                // released at left 500 snaps to 864 and one at 300 snaps to 16.
                int horizontalCenter = (leftBound + rightBound) / 2;

                switch (hoverDirection) {
                    case 0: // 按释放位置吸附到较近一侧
                        finalLeft = (releasedChild.getLeft() > horizontalCenter) ? rightBound : leftBound;
                        break;
                    case 1: // 吸附左侧
                        finalLeft = leftBound;
                        break;
                    case 2: // 吸附右侧
                        finalLeft = rightBound;
                        break;
                    case 3: // 不吸附，仅钳制在边界内
                        finalLeft = Math.max(leftBound, Math.min(rightBound, releasedChild.getLeft()));
                        break;
                }

                // Vertical bounds mirror clampViewPositionVertical, including the keyboard block,
                // so the child never settles under the keyboard.
                final int topBound = (boundary != null ? boundary.top : 0) + getPaddingTop();
                final int imeBlock = (imeHeightPx > 0 ? imeHeightPx : 0);
                final int bottomBound = getHeight() - childHeight - (boundary != null ? boundary.bottom : 0) - getPaddingBottom() - imeBlock;
                finalTop = Math.max(topBound, Math.min(bottomBound, releasedChild.getTop()));

                // 边界诊断日志
                OverlayTransitions.assertTaskNotNull(boundTask, "onViewReleased BEFORE findSafe: childTop=" + releasedChild.getTop() + " childLeft=" + releasedChild.getLeft() + " childH=" + childHeight + " childW=" + childWidth + " containerH=" + getHeight() + " containerW=" + getWidth() + " topBound=" + topBound + " bottomBound=" + bottomBound + " imeBlock=" + imeBlock + " boundary=" + boundary + " hoverDir=" + hoverDirection + " clampedLeft=" + finalLeft + " clampedTop=" + finalTop + " screenH=" + DensityUtils.getScreenHeight());

                // 安全回弹：计算重叠区域并寻找安全位置
                int[] safeResult = OverlayTransitions.findSafePosition(releasedChild, FloatWrapperContainerView.this, config, finalLeft, finalTop);
                // findSafePosition returns a two-element array of left then top; it replaces the
                // snapped values and may differ from them when the snapped spot overlaps
                // something.
                OverlayTransitions.assertTaskNotNull(boundTask, "onViewReleased AFTER findSafe: inputLeft=" + finalLeft + " inputTop=" + finalTop + " safeLeft=" + safeResult[0] + " safeTop=" + safeResult[1]);
                finalLeft = safeResult[0];
                finalTop = safeResult[1];

                // Starts an animated settle that computeScroll advances frame by frame; invalidate
                // schedules the first frame.
                dragHelper.settleCapturedViewAt(finalLeft, finalTop);
                invalidate();

                String key = OverlayTaskKeys.keyOf(boundTask);
                // Saved at release time with the settle target, so a detach mid-animation still
                // restores the final spot.
                OverlayPositionStore.save(key, finalLeft, finalTop);
                OverlayTransitions.assertTaskNotNull(boundTask, "save sticky: key=" + key + ", left=" + finalLeft + ", top=" + finalTop);

                if (onTargetViewMoveListener != null) {
                    // TargetViewMoveListener 当前没有回调方法，此处不做通知
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("60eb4d95", new Object[]{this});
            return;
        }
        // Each attach re-registers back handling and reinstalls the IME avoider, because
        // onDetachedFromWindow tears both down.
        super.onAttachedToWindow();
        // A usage exposure event is sent on every attach while the tracking switch is on, not just
        // the first.
        if (UsageTrackingSwitch.isEnabled()) {
            SpmTracker.create()
                    .setPageName("Page_ComponentUsage")
                    .setControlId("component_expose")
                    .setSpmSite("a211289.component_usage")
                    .setSpm("growth.expose")
                    .putParam("module", "growth")
                    .putParam("component", "FloatWrapperContainerView")
                    .putParam("type", "View")
                    .sendEvent("19999");
        }
        if (config != null && config.getModalType() == 1 && config.isCancelable()) {
            registerBackPressedIfPossible();
        }
        // No-op when bindConfig already installed it while attached.
        installImeAvoiderIfNeeded();
    }

    @Override
    public void onDetachedFromWindow() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("3896b092", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        // Uninstalling first restores padding and the host soft-input mode before the back
        // callback is dropped from the dispatcher.
        uninstallImeAvoider();
        unregisterBackPressedCompat();
    }

    public void setHoverDirection(int hoverDirection) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("8e61a7d7", new Object[]{this, new Integer(hoverDirection)});
            return;
        }
        this.hoverDirection = hoverDirection;
    }

    public void enableDimBehind() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("935b16a6", new Object[]{this});
            return;
        }
        // Without a config a fixed fallback color is passed.
        enableDimBehind(config != null ? config.getDimColor() : Integer.MIN_VALUE);
    }

    public void enableDimBehind(@ColorInt int color) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("d808311d", new Object[]{this, new Integer(color)});
            return;
        }
        // Besides the backdrop color, this flag makes onTouchEvent consume every event, so touches
        // never fall through to views under the overlay.
        isDimBehind = true;
        setBackgroundColor(color);
        setClickable(true);
        // Children may draw beyond this view's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Focusability lets the view hold focus and so receive the key events that BackKeyListener
        // handles.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setOnTargetViewMoveListener(TargetViewMoveListener onTargetViewMoveListener) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("eacbe828", new Object[]{this, onTargetViewMoveListener});
            return;
        }
        this.onTargetViewMoveListener = onTargetViewMoveListener;
    }

    public void setOnCancelListener(CancelListener onCancelListener) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("ae1ed07c", new Object[]{this, onCancelListener});
            return;
        }
        this.onCancelListener = onCancelListener;
        // Each call replaces any previous key and click listeners with new instances bound to this
        // view's onCancelListener field.
        setOnKeyListener(new BackKeyListener());
        setOnClickListener(new ContainerClickListener());
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("f167cda4", new Object[]{this, new Boolean(changed), new Integer(l), new Integer(t), new Integer(r), new Integer(b)});
            return;
        }
        // With no child the default FrameLayout layout runs and no position is recorded.
        if (getChildCount() == 0) {
            super.onLayout(changed, l, t, r, b);
            return;
        }

        // Only child 0 is positioned by the custom paths below.
        final View child = getChildAt(0);
        final int childWidth = child.getMeasuredWidth();
        final int childHeight = child.getMeasuredHeight();

        // Non-draggable: let default layout happen
        if (config != null && !config.isDraggable()) {
            // Non-draggable children keep their gravity position from FrameLayout, then get the
            // IME shift and clamp.
            super.onLayout(changed, l, t, r, b);
            // Apply IME shift + clamp on top of default position
            if (imeShiftY != 0) {
                // Example: default top 1500 with imeShiftY -300 lays the child at 1200.
                child.layout(child.getLeft(), child.getTop() + imeShiftY, child.getRight(), child.getBottom() + imeShiftY);
            }
            // After shifting, the child may also be shortened so its bottom stays above the
            // keyboard.
            applyImeClampAndShrinkIfNeeded(child);
            finalLeft = child.getLeft();
            // 记录未位移时的“基线”顶部位置
            finalTop = child.getTop() - imeShiftY;
            return;
        }

        // During drag, don't override
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            // While a finger is dragging, the child keeps the helper's current offsets; a default
            // layout here would jump it back to its gravity position mid-gesture.
            child.layout(child.getLeft(), child.getTop(), child.getLeft() + childWidth, child.getTop() + childHeight);
            return;
        }

        // Restore from remembered position (with overlap detection)
        if (finalLeft >= 0 && finalTop >= 0) {

            // 将恢复位置钳制在容器内
            int clampedLeft = Math.max(getPaddingLeft(), Math.min(finalLeft, getWidth() - getPaddingRight() - childWidth));
            // Restore clamps only to padding, not to the drag boundary or keyboard: height 2000,
            // no padding, child 300, saved top 1900 gives 1700.
            int clampedTop = Math.max(getPaddingTop(), Math.min(finalTop, getHeight() - getPaddingBottom() - childHeight));
            // The keyboard shift is added only to the laid-out top; finalTop keeps the unshifted
            // value so the shift can change without losing the base spot.
            int appliedTop = clampedTop + imeShiftY; // apply IME shift on restore
            child.layout(clampedLeft, appliedTop, clampedLeft + childWidth, appliedTop + childHeight);
            // Restore path does not apply extra IME clamp/shrink; transform already applied
            finalLeft = clampedLeft;
            // Unshifted baseline: with imeShiftY -300 and clampedTop 1500, the child sits at 1200
            // while finalTop stays 1500.
            finalTop = clampedTop; // 保持未位移基线

            // 标记需要在布局后检查重叠
            if (needsOverlapCheckAfterLayout) {
                // Cleared before posting so the overlap check runs once per restore, not again on
                // the layout its own requestLayout triggers.
                needsOverlapCheckAfterLayout = false;
                postOverlapCheck(clampedLeft, clampedTop);
            }
            return;
        }

        // First display
        super.onLayout(changed, l, t, r, b);
        // Shift child for IME overlap after default position layout
        if (imeShiftY != 0) {
            // Same shift as the non-draggable path, applied on top of the gravity position.
            child.layout(child.getLeft(), child.getTop() + imeShiftY, child.getRight(), child.getBottom() + imeShiftY);
        }
        // Once recorded, non-negative finalLeft/finalTop make later layouts take the restore
        // branch above.
        finalLeft = child.getLeft();
        // 记录未位移时的“基线”顶部位置
        finalTop = child.getTop() - imeShiftY;

        // First show overlap detection
        if (config != null && config.isDraggable() && boundTask != null) {
            // First-display overlap correction needs a bound task because the corrected spot is
            // saved under its key.
            postOverlapCheck(finalLeft, finalTop);
        }
    }

    /**
     * 在 view 完全布局后检查并解决重叠
     */
    private void postOverlapCheck(int targetLeft, int targetTop) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("be120c28", new Object[]{this, new Integer(targetLeft), new Integer(targetTop)});
            return;
        }
        // Posting defers the check until after the current layout pass, when the child has its
        // real size and position.
        post(new OverlapCheckRunnable(targetLeft, targetTop));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (Boolean) $ipChange.ipc$dispatch("e7b587fe", new Object[]{this, ev});
        }
        // Interception is considered only for touches inside child 0; elsewhere events go to
        // children normally and then to onTouchEvent.
        final View child = getChildAt(0);
        final boolean isChildArea = child != null && isChildTouchArea(child, ev.getX(), ev.getY());
        // The helper intercepts only after a drag passes touch slop, so plain taps on the child
        // still reach the child's own views.
        return (isChildArea && dragHelper.shouldInterceptTouchEvent(ev));
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (Boolean) $ipChange.ipc$dispatch("a9b14c3a", new Object[]{this, event});
        }
        // Every event is fed to the helper first so a captured drag keeps moving even if the code
        // below decides not to consume.
        dragHelper.processTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                initialX = event.getX();
                initialY = event.getY();
                isTriggerClickEvent = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Either axis beyond the tolerance ends click eligibility for this gesture; moving
                // back does not restore it.
                if (Math.abs(event.getX() - initialX) > CLICK_DRAG_TOLERANCE || Math.abs(event.getY() - initialY) > CLICK_DRAG_TOLERANCE) {
                    isTriggerClickEvent = false;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (isTriggerClickEvent) {
                    // With no child or an invisible one, a tap cancels regardless of isCancelable.
                    if (getChildCount() == 0 || (getChildCount() == 1 && getChildAt(0).getVisibility() != VISIBLE)) {
                        if (onCancelListener != null) onCancelListener.onCancel();
                    } else if (!isChildTouchArea(getChildAt(0), event.getX(), event.getY())) {
                        if (onCancelListener != null) {
                            if (config != null && config.isCancelable()) {
                                onCancelListener.onCancel();
                            }
                        }
                    } else {
                        // Taps inside the child are forwarded as a click on the child itself.
                        getChildAt(0).performClick();
                    }
                }
                break;
            }
        }

        // 消费条件：dimBehind 生效，或拖拽场景且触点在子View区域
        if (isDimBehind) return true;
        // Without dim, ACTION_DOWN outside the child returns false, so Android delivers none of
        // that gesture's later events, including the ACTION_UP that would cancel.
        if (config != null && config.isDraggable() && getChildCount() > 0) {
            return isChildTouchArea(getChildAt(0), event.getX(), event.getY());
        }
        return false;
    }

    @Override
    public void computeScroll() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("cab3086b", new Object[]{this});
            return;
        }
        super.computeScroll();
        // continueSettling moves the child one step toward the settle target; invalidating while
        // it returns true keeps frames coming until the animation ends.
        if (dragHelper.continueSettling(true)) invalidate();
    }

    private void registerBackPressedIfPossible() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("438c0fed", new Object[]{this});
            return;
        }
        // Conditions are rechecked here, so callers need not check them first.
        if ((config != null && config.isCancelable()) && config.getModalType() == 1) {
            Activity act = findActivity(getContext());
            // Only activities that own a back dispatcher get a callback; others rely on
            // BackKeyListener receiving the key.
            if (!(act instanceof OnBackPressedDispatcherOwner)) return;
            // Re-enabling the existing callback avoids adding a second one to the dispatcher.
            if (backPressedCallback != null) {
                backPressedCallback.setEnabled(true);
                return;
            }
            OnBackPressedDispatcher dispatcher = ((OnBackPressedDispatcherOwner) act).getOnBackPressedDispatcher();
            backPressedCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if ($ipChange != null && $ipChange instanceof IpChange) {
                        $ipChange.ipc$dispatch("4681e31b", new Object[]{this});
                        return;
                    }
                    tryCancelFromBack();
                }
            };
            // The dispatcher calls the most recently added enabled callback first, so this overlay
            // handles back before callbacks added earlier.
            dispatcher.addCallback(backPressedCallback);
        }
    }

    private void unregisterBackPressedCompat() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("b5882bc8", new Object[]{this});
            return;
        }
        if (backPressedCallback != null) {
            // Removing from the dispatcher and nulling lets the next attach create and add a fresh
            // callback.
            backPressedCallback.remove();
            backPressedCallback = null;
        }
    }

    private static @Nullable Activity findActivity(@NonNull Context context) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (Activity) $ipChange.ipc$dispatch("b8aa660f", new Object[]{context});
        }
        // Walks the ContextWrapper chain until an Activity is found; a plain application context
        // yields null.
        Context ctx = context;
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) return (Activity) ctx;
            Context base = ((ContextWrapper) ctx).getBaseContext();
            // Stops on a wrapper whose base is itself, which would otherwise loop forever.
            if (base == ctx) break;
            ctx = base;
        }
        return null;
    }

    private boolean tryCancelFromBack() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (Boolean) $ipChange.ipc$dispatch("735c3071", new Object[]{this});
        }
        if (config != null && config.isCancelable() && config.getModalType() == 1) {
            if (onCancelListener != null) {
                onCancelListener.onCancel();
            } else {
                ViewParent p = getParent();
                if (p instanceof ViewGroup) {
                    ((ViewGroup) p).removeView(this);
                }
            }
            // True tells the key listener the back event was consumed.
            return true;
        }
        return false;
    }

    private boolean isChildTouchArea(View child, float touchX, float touchY) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (Boolean) $ipChange.ipc$dispatch("28ce68f5", new Object[]{this, child, new Float(touchX), new Float(touchY)});
        }
        final int l = child.getLeft();
        final int r = l + child.getWidth();
        final int t = child.getTop();
        final int b = t + child.getHeight();
        // Edges are inclusive and coordinates are container-relative; the child's current layout
        // position is used, so during a settle the hit area follows the moving child.
        return touchX >= l && touchX <= r && touchY >= t && touchY <= b;
    }


    // — 不易察觉 IME 吸附实现 —
    private void installImeAvoiderIfNeeded() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("59e16ab5", new Object[]{this});
            return;
        }
        // Installed once per attach; uninstallImeAvoider clears the flag.
        if (imeInstalled) return;
        // 临时统一宿主的 softInputMode，避免 adjustPan 引起整体上移
        overrideHostSoftInputModeIfNeeded();
        imeInstalled = true;
        // 保存基础内边距
        basePadL = getPaddingLeft();
        basePadT = getPaddingTop();
        basePadR = getPaddingRight();
        basePadB = getPaddingBottom();
        // Keyboard state starts from zero so a stale height or shift from an earlier attach is not
        // reused.
        imeHeightPx = 0;
        imeShiftY = 0;
        stableBottomInsetPx = 0;
        View root = getRootView();
        if (root != null) {
            // Listener errors are swallowed; the posted detection below still runs once.
            try {
                ViewTreeObserver vto = root.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(imeGlobalLayoutListener);
                vto.addOnGlobalFocusChangeListener(imeFocusListener);
            } catch (Throwable ignore) {
            }
        }
        // 初始探测
        post(new ImeDetectRunnable());
    }

    private void uninstallImeAvoider() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("293a1f6a", new Object[]{this});
            return;
        }
        // Skips work when nothing was installed, so repeated detaches are harmless.
        if (!imeInstalled) return;
        imeInstalled = false;
        View root = getRootView();
        if (root != null) {
            try {
                ViewTreeObserver vto = root.getViewTreeObserver();
                vto.removeOnGlobalLayoutListener(imeGlobalLayoutListener);
                vto.removeOnGlobalFocusChangeListener(imeFocusListener);
            } catch (Throwable ignore) {
            }
        }
        // 恢复原有内边距
        setPadding(basePadL, basePadT, basePadR, basePadB);
        // Zeroing the shift before requestLayout lets the next layout put the child back at its
        // unshifted spot.
        imeHeightPx = 0;
        imeShiftY = 0;
        stableBottomInsetPx = 0;
        // 恢复宿主的 softInputMode
        restoreHostSoftInputModeIfNeeded();
        // Applies the restored padding and zero shift.
        requestLayout();
    }

    /**
     * Single listener instances, so remove calls match exactly what was added.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener imeGlobalLayoutListener = new ImeLayoutListener();

    private final ViewTreeObserver.OnGlobalFocusChangeListener imeFocusListener = new ImeFocusListener();

    private void detectImeAndApply() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("b08ed21c", new Object[]{this});
            return;
        }
        // Anything under 80 dp is treated as no keyboard, filtering out navigation bars and
        // similar bottom insets.
        int inset = computeImeHeightPx();
        if (inset < DensityUtils.dpToPx(80.0F)) inset = 0; // 阈值
        // 记录键盘高度（用于阻止拖到键盘区），顶部位移量由 updateImeShift 决定
        int minChange = DensityUtils.dpToPx(2.0F);
        // Changes under 2 dp are ignored to avoid jitter; at density 3 (6 px) a move from 800 to
        // 803 keeps 800, while a drop from 800 to 0 is applied.
        if (Math.abs(inset - imeHeightPx) >= minChange) {
            imeHeightPx = inset;
        }
        // 计算位移量（负值为上移）
        updateImeShift();
    }

    /**
     * 当容器被复用或重新展示时，主动重新计算键盘偏移与监听。
     */
    @SuppressWarnings("unused")
    public void forceRecalculateImeShift() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("980d1410", new Object[]{this});
            return;
        }
        // With nothing to lift the shift is set to zero, which requests a layout only if it
        // changed.
        if (getChildCount() == 0) {
            setImeShiftYInternal(0);
            return;
        }
        View rootView = getRootView();
        View child = getChildAt(0);
        if (rootView == null || child == null) {
            setImeShiftYInternal(0);
            return;
        }
        // 重置状态，下一轮布局重新计算
        imeHeightPx = 0;
        // Zeroed directly without requestLayout; the root requestLayout below triggers a global
        // layout, and the listener then re-detects the keyboard.
        imeShiftY = 0;
        stableBottomInsetPx = 0;
        // 确保监听器仍然挂载（防御性处理）
        reinstallImeListeners();
        rootView.requestLayout();
    }

    private void reinstallImeListeners() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("c91952d", new Object[]{this});
            return;
        }
        View root = getRootView();
        if (root == null) return;
        try {
            ViewTreeObserver vto = root.getViewTreeObserver();
            // Removing before adding keeps each listener registered only once even if it was still
            // attached.
            vto.removeOnGlobalLayoutListener(imeGlobalLayoutListener);
            vto.removeOnGlobalFocusChangeListener(imeFocusListener);
            vto.addOnGlobalLayoutListener(imeGlobalLayoutListener);
            vto.addOnGlobalFocusChangeListener(imeFocusListener);
        } catch (Throwable ignored) {
        }
    }

    private int computeImeHeightPx() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return ((Number) $ipChange.ipc$dispatch("da3a3fb3", new Object[]{this})).intValue();
        }
        View root = getRootView();
        if (root == null) return 0;
        // On API 30 and above the IME inset is read directly and its bottom returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Level 1: API 30+ 优先用 IME insets 直接判断
            try {
                WindowInsets wi = root.getRootWindowInsets();
                if (wi != null) {
                    return Math.max(0, wi.getInsets(WindowInsets.Type.ime()).bottom);
                }
            } catch (Throwable ignore) {
                // 忽略异常，降级到 Level 2
            }
        }
        // Level 2 & 3: API 21-29 或 API 30 IME 判断失败时，使用屏幕高度差法
        try {
            // 复用 visibleRect，避免重复分配对象
            root.getWindowVisibleDisplayFrame(visibleRect);
            // Height-difference fallback: with no keyboard the difference is just the bottom
            // system bar.
            int delta = Math.max(0, root.getHeight() - visibleRect.height());
            root.getWindowVisibleDisplayFrame(visibleRect);
            // Small differences are recorded as the stable inset and subtracted from later large
            // ones: a bar of 126 px is stored, then a difference of 926 px with the keyboard open
            // gives 800.
            if (delta < sKeyboardMinIme)
                stableBottomInsetPx = delta;
            return Math.max(0, delta - stableBottomInsetPx);
        } catch (Throwable ignore) {
            // 忽略
        }
        return 0;
    }

    private void updateImeShift() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("60ed38b1", new Object[]{this});
            return;
        }
        // No child or no keyboard means no lift.
        if (getChildCount() == 0 || imeHeightPx <= 0) {
            setImeShiftYInternal(0);
            return;
        }
        View root = getRootView();
        View child = getChildAt(0);
        if (root == null || child == null) {
            setImeShiftYInternal(0);
            return;
        }
        // 计算根窗可见底部的纵向坐标（扣除键盘）
        root.getLocationOnScreen(tmpLocOnScreen);
        // Screen y of the lowest visible row: root at 0 with height 2000 and keyboard 800 gives
        // 1200.
        int visibleBottom = tmpLocOnScreen[1] + root.getHeight() - imeHeightPx;
        // 子View当前底部的纵向坐标（考虑既有位移）
        child.getLocationOnScreen(tmpLocOnScreen);
        int childTop = tmpLocOnScreen[1];
        // Subtracting imeShiftY recovers the unshifted bottom: top 900 with shift -300 and height
        // 400 gives 900 + 400 + 300 = 1600.
        int childBottom = childTop + child.getHeight() - imeShiftY;
        // 只要子View底部被键盘盖住，就整体上移其盖住的高度
        int overlap = childBottom - visibleBottom; // >0 表示被遮挡
        if (overlap > 0) {
            // Overlap 1600 - 1200 = 400 gives a shift of -400, moving the child's bottom up to
            // 1200.
            setImeShiftYInternal(-overlap);
        } else {
            setImeShiftYInternal(0);
        }
    }

    private void setImeShiftYInternal(int shiftY) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("df639169", new Object[]{this, new Integer(shiftY)});
            return;
        }
        // Positive shifts are clamped to zero so the child is only ever moved up.
        if (shiftY > 0) shiftY = 0; // 仅向上避让
        // A layout is requested only when the shift actually changes; otherwise the global layout
        // listener would trigger layouts in a loop.
        if (Math.abs(imeShiftY - shiftY) > 0) {
            imeShiftY = shiftY;
            requestLayout(); // 借助 onLayout 统一应用平移
        }
    }

    private void overrideHostSoftInputModeIfNeeded() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("e9b854a8", new Object[]{this});
            return;
        }
        final Activity act = findActivity(getContext());
        if (act == null) return;
        final Window window = act.getWindow();
        if (window == null) return;
        try {
            // The full original mode is kept so restore can put back both adjust and state bits
            // exactly.
            hostOldSoftInputMode = window.getAttributes().softInputMode;
            final int adjustMask = 0x000000F0; // 基础组掩码
            // Only the adjust bits are compared; modes other than adjustPan are left untouched.
            final int currentAdjust = hostOldSoftInputMode & adjustMask;
            // 仅当宿主为 adjustPan 时才覆盖，最小化副作用
            if (currentAdjust == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) {
                // 目标：adjustNothing + stateUnchanged
                int newMode = (hostOldSoftInputMode & ~adjustMask)
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED;
                window.setSoftInputMode(newMode);
                // Marks the override so restoreHostSoftInputModeIfNeeded knows to undo it.
                hostSoftInputOverridden = true;
            }
        } catch (Throwable ignore) {
        }
    }

    private void restoreHostSoftInputModeIfNeeded() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("21a26d26", new Object[]{this});
            return;
        }
        // Nothing to undo unless the override actually happened.
        if (!hostSoftInputOverridden || hostOldSoftInputMode == -1) return;
        final Activity act = findActivity(getContext());
        if (act == null) return;
        final Window window = act.getWindow();
        if (window == null) return;
        try {
            window.setSoftInputMode(hostOldSoftInputMode);
        } catch (Throwable ignore) {
        } finally {
            // Cleared even when setting the mode throws, so the next install reads the host mode
            // afresh.
            hostSoftInputOverridden = false;
            hostOldSoftInputMode = -1;
        }
    }

    // 在子视图布局后的安全矩形内对其进行“收缩/钳制”，避免上下越界
    private void applyImeClampAndShrinkIfNeeded(View child) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("95f229c1", new Object[]{this, child});
            return;
        }
        // Applies only while a keyboard is detected.
        if (imeHeightPx <= 0) return;   // 重用可视矩形做安全区计算
        final int rootHeight = getHeight();
        // Container coordinates: height 2000 with keyboard 800 gives 1200.
        final int safeBottom = rootHeight - imeHeightPx; // 仅对键盘高度做安全区

        final View root = getRootView();
        if (root == null) return;
        root.getWindowVisibleDisplayFrame(visibleRect);
        getLocationOnScreen(tmpLocOnScreen);
        // safeTop converts the visible frame's top from screen to container coordinates and adds
        // an 8 dp margin below it.
        final int selfTopOnScreen = tmpLocOnScreen[1];
        // 上界也加入 8dp 安全缓冲
        final int safeTop = visibleRect.top - selfTopOnScreen + DensityUtils.dpToPx(8.0F);

        int l = child.getLeft();
        int r = child.getRight();
        int t = child.getTop();
        int b = child.getBottom();
        final int ch = child.getHeight();

        // 仅针对键盘的“收缩再钳制”
        if (b > safeBottom) b = safeBottom;
        // The bottom is cut first, shortening the child; the top moves down only if the full
        // height fits: a child at 1100..1500 with safeBottom 1200 and safeTop 80 ends at
        // 1100..1200, 100 px tall.
        if (t < safeTop && (safeBottom - safeTop) >= ch) {
            t = safeTop;
            b = t + ch;
        }
        // Relayout only on change, so an unaffected child keeps its position untouched.
        if (t != child.getTop() || b != child.getBottom()) {
            child.layout(l, t, r, b);
        }
    }

    /**
     * 目标移动监听器
     */
    public interface TargetViewMoveListener {

    }

    /**
     * 取消监听（点击遮罩 / 按返回）
     */
    public interface CancelListener {
        /**
         * Called from backdrop taps, the click listener, the back key and the back dispatcher.
         */
        void onCancel();
    }

    // 点击遮罩 => cancel
    public class ContainerClickListener implements OnClickListener {
        private ContainerClickListener() {
        }

        @Override
        public void onClick(View v) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                $ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                return;
            }
            // Reached through performClick; cancels only when a listener exists and the config is
            // cancelable.
            if (onCancelListener != null && config != null && config.isCancelable()) {
                onCancelListener.onCancel();
            }
        }
    }

    // 按返回键 => cancel
    public class BackKeyListener implements OnKeyListener {
        private BackKeyListener() {
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (Boolean) $ipChange.ipc$dispatch("bdbaa648", new Object[]{this, v, new Integer(keyCode), event});
            }
            // Only ACTION_UP is handled; ACTION_DOWN returns false and is not consumed here.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                return tryCancelFromBack();
            }
            return false;
        }
    }

    // IME (软键盘) 监听样板：集中放在文件末尾，避免打断主流程可读性。
    public class ImeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private ImeLayoutListener() {
        }

        @Override
        public void onGlobalLayout() {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                $ipChange.ipc$dispatch("df7e7eb3", new Object[]{this});
                return;
            }
            // Runs on every global layout of the root view, including those caused by this view's
            // own shift; the 2 dp threshold and change-only shift updates stop this from repeating
            // endlessly.
            detectImeAndApply();
        }
    }

    public class ImeFocusListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
        private ImeFocusListener() {
        }

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                $ipChange.ipc$dispatch("db6fc2c5", new Object[]{this, oldFocus, newFocus});
                return;
            }
            // Re-detects whenever focus moves anywhere in the window, for example when an input
            // field gains or loses focus.
            detectImeAndApply();
        }
    }

    public class ImeDetectRunnable implements Runnable {
        private ImeDetectRunnable() {
        }

        @Override
        public void run() {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                $ipChange.ipc$dispatch("5c510192", new Object[]{this});
                return;
            }
            // Initial detection after install, posted so it runs after the view is attached and
            // laid out.
            detectImeAndApply();
        }
    }

    /**
     * 布局后重叠检测 Runnable
     */
    public class OverlapCheckRunnable implements Runnable {
        /**
         * Unshifted target coordinates captured when the check was posted, used to tell whether
         * findSafePosition moved anything.
         */
        private final int targetLeft;
        private final int targetTop;

        public OverlapCheckRunnable(int targetLeft, int targetTop) {
            this.targetLeft = targetLeft;
            this.targetTop = targetTop;
        }

        @Override
        public void run() {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                $ipChange.ipc$dispatch("5c510192", new Object[]{this});
                return;
            }
            // Config, task and a child are all needed, because the result is saved under the task
            // key.
            if (config == null || boundTask == null || getChildCount() == 0) return;
            final View child = getChildAt(0);
            // A zero-sized child has not been laid out yet, so overlap cannot be measured and the
            // check is dropped.
            if (child.getWidth() <= 0 || child.getHeight() <= 0) return;

            int[] safeResult = OverlayTransitions.findSafePosition(child, FloatWrapperContainerView.this, config, targetLeft, targetTop);
            // Only an actual move updates finalLeft/finalTop, lays out again through the restore
            // branch and saves the new spot.
            if (safeResult[0] != targetLeft || safeResult[1] != targetTop) {
                finalLeft = safeResult[0];
                finalTop = safeResult[1];
                requestLayout();
                OverlayPositionStore.save(OverlayTaskKeys.keyOf(boundTask), finalLeft, finalTop);
                OverlayTransitions.assertTaskNotNull(boundTask, "overlap resolved: (" + targetLeft + "," + targetTop + ") -> (" + finalLeft + "," + finalTop + ")");
            }
        }
    }
}
