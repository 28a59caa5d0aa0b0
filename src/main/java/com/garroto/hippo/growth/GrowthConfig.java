/*
 * Holds the display settings for one floating view (popup, bar or bubble) and the listeners told
 * when it shows or goes away. Builder writes straight into the fields of a single GrowthConfig
 * that it creates up front, and build() hands back that same object. Many builder methods are
 * aliases that write the same field, such as the key, the side margins, the dim flag and the
 * touch-outside flag, so when two of them are called the later call wins. Two getters fall back to
 * another listener: the show listener to the task listener, and the dismiss listener to the task
 * callback. After building, the public setters can still change the run-time flags (consumed,
 * exitFlag, state, interceptTouch) and the page list, and everyone holding this config sees the
 * change.
 */
package com.garroto.hippo.growth;

import android.content.Context;
import android.graphics.Rect;
import androidx.transition.Transition;
import android.view.View;

import java.util.List;

/**
 * 浮层（弹窗、悬浮条、气泡）的显示配置：业务类型、位置与边距、锚点、出现/消失动画、可见页面、
 * 与其他浮层的冲突规则和回调。用 Builder 设值，浮层管理器读取；管理器运行中会改 consumed、
 * exitFlag、state 等状态位。
 */
public class GrowthConfig {

    /** 浮层显示出来 */
    public interface TaskListener {
        /**
         * One TaskListener type is stored in two slots, showListener and taskListener, and
         * getShowListener decides which of the two is used.
         */
        void onShow(View view);
    }

    /** 浮层消失或被取消 */
    public interface TaskCallback {
        void onDismiss(View view);

        /**
         * By default a cancel is reported as a dismiss, so a callback that only implements
         * onDismiss also hears about cancellations; override this to tell the two apart.
         */
        default void onCancel(View view) {
            onDismiss(view);
        }
    }

    /**
     * Set only by the constructors, so it stays fixed for the life of the config; it is null when
     * the no-argument constructor is used.
     */
    private final Context context;
    private String bizType;
    private String key;
    private int type = 0;
    private int viewStyle = 0;
    /**
     * When nothing is set, the view is centred.
     */
    private int gravity = android.view.Gravity.CENTER;
    private int marginLeft = 0;
    private int marginTop = 0;
    private int marginRight = 0;
    private int marginBottom = 0;
    private Rect insets;
    private View anchorView;
    private Integer containerId;
    private int scope = 0;
    private String conflictGroup;
    private String triggerBizType;
    private String triggerTargetBizType;
    private String targetPage;
    private List<String> pages;
    private List<String> visiblePages;
    private List<String> excludePages;
    private List<String> excludeUtPages;
    private List<String> pageWhitelist;
    private int modalType = 0;
    private int touchMode = 0;
    private int displayMode = 0;
    private int enterType = 0;
    private int hoverDirection = 0;
    /**
     * This is an ARGB colour: black with alpha 0x99 (153 of 255, about 60% opaque); maskColor
     * replaces it.
     */
    private int dimColor = 0x99000000;
    private int anchorMode = 0;
    private Rect dragBoundary;
    private Rect boundary;
    private Transition enterTransition;
    private Transition exitTransition;
    private TaskListener showListener;
    private TaskListener taskListener;
    private TaskCallback dismissListener;
    private TaskCallback cancelListener;
    private TaskCallback taskCallback;
    private View.OnTouchListener touchListener;
    /**
     * A new config starts as cancelable, intercepting touches and closing on an outside tap, and
     * it removes lower-priority views on conflict; every other boolean starts false.
     */
    private boolean cancelable = true;
    private boolean draggable = false;
    private boolean exclusive = false;
    private boolean global = false;
    private boolean sticky = false;
    private boolean floating = false;
    private boolean skipMeasure = false;
    private boolean singleShow = false;
    private boolean refreshDisabled = false;
    private boolean ignoreConflict = false;
    private boolean ignoreRepeat = false;
    private boolean ignoreTabContainer = false;
    private boolean matchLayoutParams = false;
    private boolean overlapIgnored = false;
    private boolean dimBehindEnabled = false;
    private boolean exemptFromReinsert = false;
    private boolean fixedPosition = false;
    private boolean coexistence = false;
    private boolean blockQueue = false;
    /**
     * This default of true is what shallRemoveLowPriorityViewOnConflicting returns.
     */
    private boolean removeLowPriorityOnConflict = true;
    /**
     * consumed, exitFlag and state are run-time status values; they have public setters and are
     * not part of the Builder.
     */
    private boolean consumed = false;
    private boolean interceptTouch = true;
    private boolean fullScreen = false;
    private boolean touchOutside = true;
    private boolean dismissOnBack = false;
    private int exitFlag = 0;
    private int priority = 0;
    private int softInputMode = 0;
    private int state = 0;

    public GrowthConfig() {
        // Leaves the context null.
        this(null);
    }

    public GrowthConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getBizType() {
        return bizType;
    }

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    public int getViewStyle() {
        return viewStyle;
    }

    public int getGravity() {
        return gravity;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public Rect getInsets() {
        return insets;
    }

    public View getAnchorView() {
        return anchorView;
    }

    public Integer getContainerId() {
        return containerId;
    }

    public int getScope() {
        return scope;
    }

    public String getConflictGroup() {
        return conflictGroup;
    }

    public String getTriggerBizType() {
        return triggerBizType;
    }

    public String getTriggerTargetBizType() {
        return triggerTargetBizType;
    }

    public String getTargetPage() {
        return targetPage;
    }

    public List<String> getPages() {
        return pages;
    }

    public List<String> getVisiblePages() {
        return visiblePages;
    }

    public List<String> getExcludePages() {
        return excludePages;
    }

    /** The UT pages the view shows on (setPageNames); none means every page. */
    public List<String> getVisibleUtPages() {
        return pages;
    }

    public List<String> getExcludeUtPages() {
        return excludeUtPages;
    }

    public List<String> getPageWhitelist() {
        return pageWhitelist;
    }

    public int getModalType() {
        return modalType;
    }

    public int getTouchMode() {
        return touchMode;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public int getEnterType() {
        return enterType;
    }

    public int getHoverDirection() {
        return hoverDirection;
    }

    public int getDimColor() {
        return dimColor;
    }

    public int getAnchorMode() {
        return anchorMode;
    }

    public Rect getDragBoundary() {
        return dragBoundary;
    }

    public Rect getBoundary() {
        return boundary;
    }

    public Transition getEnterTransition() {
        return enterTransition;
    }

    public Transition getExitTransition() {
        return exitTransition;
    }

    /** The show listener, or the one set as the task listener (read by the overlay executor). */
    public TaskListener getShowListener() {
        // If only setTaskListener(l) was called, this returns l; if a show listener was also set,
        // that one is returned and l is ignored here.
        return showListener != null ? showListener : taskListener;
    }

    public TaskListener getTaskListener() {
        return taskListener;
    }

    /** The dismiss listener, or the one set as the task callback (read by the overlay executor). */
    public TaskCallback getDismissListener() {
        // The same fallback as for the show listener: dismissListener is returned when set,
        // otherwise taskCallback, which may also be null.
        return dismissListener != null ? dismissListener : taskCallback;
    }

    public TaskCallback getCancelListener() {
        // Has no fallback, so this is null unless setCancelListener was called.
        return cancelListener;
    }

    public TaskCallback getTaskCallback() {
        return taskCallback;
    }

    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public boolean isGlobal() {
        return global;
    }

    public boolean isResident() {
        // Reads the same field as isSticky; both are set only through Builder.setSticky.
        return sticky;
    }

    public boolean isSticky() {
        return sticky;
    }

    public boolean isFloating() {
        return floating;
    }

    public boolean isSkipMeasure() {
        return skipMeasure;
    }

    public boolean isSingleShow() {
        return singleShow;
    }

    public boolean isRefreshDisabled() {
        return refreshDisabled;
    }

    public boolean isIgnoreConflict() {
        return ignoreConflict;
    }

    public boolean isIgnoreRepeat() {
        return ignoreRepeat;
    }

    public boolean isIgnoreTabContainer() {
        return ignoreTabContainer;
    }

    public boolean isMatchLayoutParams() {
        return matchLayoutParams;
    }

    public boolean isOverlapIgnored() {
        return overlapIgnored;
    }

    public boolean isDimBehindEnabled() {
        return dimBehindEnabled;
    }

    public boolean isExemptFromReinsert() {
        return exemptFromReinsert;
    }

    public boolean hasFixedPosition() {
        return fixedPosition;
    }

    public boolean allowsCoexistence() {
        return coexistence;
    }

    public boolean shouldBlockQueue() {
        return blockQueue;
    }

    public boolean shallRemoveLowPriorityViewOnConflicting() {
        return removeLowPriorityOnConflict;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public boolean isInterceptTouch() {
        return interceptTouch;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isTouchOutside() {
        return touchOutside;
    }

    public boolean isDismissOnBack() {
        return dismissOnBack;
    }

    public int getExitFlag() {
        return exitFlag;
    }

    public int getState() {
        return state;
    }

    public int getPriority() {
        return priority;
    }

    public int getSoftInputMode() {
        return softInputMode;
    }

    /** 冲突时不受其他浮层影响（同 isIgnoreConflict） */
    public boolean ignoresConflict() {
        return ignoreConflict;
    }

    /**
     * Reads the same field as getExcludePages.
     */
    public List<String> getExcludedPages() {
        return excludePages;
    }

    /**
     * Since build() returns the builder's own instance, this and the setters below change the
     * config that every holder sees, even after it has been built.
     */
    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }

    public void setExitFlag(int exitFlag) {
        this.exitFlag = exitFlag;
    }

    public void setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

    /**
     * Writes the same field as Builder.setPageNames and pageNames; getPages and getVisibleUtPages
     * read it.
     */
    public void setPages(List<String> pages) {
        this.pages = pages;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** 浮层显示出来时通知 */
    public void setOnShowListener(TaskListener listener) {
        // Writes the same field as Builder.setShowListener, so whichever of the two runs last
        // wins.
        this.showListener = listener;
    }

    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    public void setTaskCallback(TaskCallback taskCallback) {
        // Writes the same field as Builder.setTaskCallback; it is also the fallback that
        // getDismissListener uses.
        this.taskCallback = taskCallback;
    }

    /** 逐项设置浮层配置 */
    /** Shown over a web page, and the delay (ms) before it shows, as the builder sets them. */
    boolean h5Page;
    /**
     * These package-private fields keep their Java defaults (false, 0 and 0f) unless the builder
     * sets them.
     */
    long delay;

    /** Corner radius of the floating view (px), as the builder sets it. */
    float radius;

    public static class Builder {

        /**
         * Every builder call writes into this single instance and build() does not copy it.
         * Calling a builder method after build() therefore changes the config already handed out,
         * and calling build() twice returns the same object.
         */
        private final GrowthConfig config;

        public Builder(Context context) {
            config = new GrowthConfig(context);
        }

        public Builder setBizName(String bizName) {
            // The business name is stored as bizType and read back through getBizType.
            config.bizType = bizName;
            return this;
        }

        public Builder setPopId(String popId) {
            // setPopId, setBizKey and tag all write the key, so only the last one called remains.
            config.key = popId;
            return this;
        }

        /** 业务键（同 setPopId） */
        public Builder setBizKey(String bizKey) {
            config.key = bizKey;
            return this;
        }

        public Builder setPriority(int priority) {
            config.priority = priority;
            return this;
        }

        public Builder setTouchListener(View.OnTouchListener listener) {
            config.touchListener = listener;
            return this;
        }

        /** How the pop sits against its anchor view. */
        public Builder setAnchorMode(int anchorMode) {
            config.anchorMode = anchorMode;
            return this;
        }

        public Builder setSticky(boolean sticky) {
            config.sticky = sticky;
            return this;
        }

        public Builder setType(int type) {
            config.type = type;
            return this;
        }

        public Builder setStyle(int viewStyle) {
            config.viewStyle = viewStyle;
            return this;
        }

        public Builder setGravity(int gravity) {
            config.gravity = gravity;
            return this;
        }

        /**
         * marginBottom(int) writes the same field.
         */
        public Builder setBottomMargin(int margin) {
            config.marginBottom = margin;
            return this;
        }

        public Builder setSideMargin(int margin) {
            // Sets left and right together, so order matters: setSideMargin(16) followed by
            // marginRight(8) gives left 16 and right 8, while the reverse order gives 16 on both
            // sides.
            config.marginLeft = margin;
            config.marginRight = margin;
            return this;
        }

        public Builder setHorizontalMargin(int margin) {
            return setSideMargin(margin);
        }

        // The in-site message views name the same settings shortly (gravity, margins, transitions, mask).
        public Builder gravity(int gravity) {
            return setGravity(gravity);
        }

        public Builder marginLeft(int margin) {
            config.marginLeft = margin;
            return this;
        }

        public Builder marginTop(int margin) {
            config.marginTop = margin;
            return this;
        }

        public Builder marginRight(int margin) {
            config.marginRight = margin;
            return this;
        }

        public Builder marginBottom(int margin) {
            return setBottomMargin(margin);
        }

        public Builder enterTransition(Transition transition) {
            config.enterTransition = transition;
            return this;
        }

        public Builder exitTransition(Transition transition) {
            config.exitTransition = transition;
            return this;
        }

        public Builder tag(String tag) {
            return setBizKey(tag);
        }

        public Builder containerId(Integer containerId) {
            config.containerId = containerId;
            return this;
        }

        public Builder pageNames(List<String> pages) {
            return setPageNames(pages);
        }

        /** Shown over a web page (it waits for the page's own layers). */
        public Builder h5Page(boolean h5Page) {
            config.h5Page = h5Page;
            return this;
        }

        /** Delay (ms) before the view shows. */
        public Builder delay(long delayMillis) {
            config.delay = delayMillis;
            return this;
        }

        public Builder showMask(boolean show) {
            // Writes the same flag as setDimBehind.
            config.dimBehindEnabled = show;
            return this;
        }

        public Builder maskColor(int color) {
            config.dimColor = color;
            return this;
        }

        public Builder maskType(int type) {
            // The mask type is stored as modalType, which is read through getModalType.
            config.modalType = type;
            return this;
        }

        /** Whether a tap on the mask dismisses the view. */
        public Builder maskClickable(boolean clickable) {
            // Writes the same flag as setTouchOutside, whose default is true.
            config.touchOutside = clickable;
            return this;
        }

        /** Corner radius of the floating view (px). */
        public Builder setRadius(float radius) {
            config.radius = radius;
            return this;
        }

        /** 相对锚点的纵向偏移 */
        public Builder setVerticalOffset(int offset) {
            // Writes marginTop, which is the same field that marginTop(int) writes, so a later
            // call to either one replaces the offset.
            config.marginTop = offset;
            return this;
        }

        public Builder setAnchorView(View anchorView) {
            config.anchorView = anchorView;
            return this;
        }

        public Builder setTransition(Transition transition) {
            // Sets only the enter transition; the exit transition stays as it was, null unless
            // exitTransition was called.
            config.enterTransition = transition;
            return this;
        }

        /** Whether the page behind the popup is dimmed. */
        public Builder setDimBehind(boolean dim) {
            config.dimBehindEnabled = dim;
            return this;
        }

        /** Told when the popup's task ends. */
        public Builder setTaskCallback(TaskCallback callback) {
            // Also acts as the dismiss listener whenever setDismissListener has not been called.
            config.taskCallback = callback;
            return this;
        }

        /** How the popup's window meets the soft keyboard (a WindowManager.LayoutParams.SOFT_INPUT_ value). */
        public Builder setSoftInputMode(int mode) {
            config.softInputMode = mode;
            return this;
        }

        public Builder setPageNames(List<String> pages) {
            config.pages = pages;
            return this;
        }

        public Builder setPageWhitelist(List<String> pages) {
            config.pageWhitelist = pages;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            config.cancelable = cancelable;
            return this;
        }

        public Builder setDraggable(boolean draggable) {
            config.draggable = draggable;
            return this;
        }

        public Builder setExclusive(boolean exclusive) {
            config.exclusive = exclusive;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            // This is the only builder method that writes matchLayoutParams; it always sets it to
            // the same value as fullScreen.
            config.fullScreen = fullScreen;
            config.matchLayoutParams = fullScreen;
            return this;
        }

        public Builder setTouchOutside(boolean touchOutside) {
            config.touchOutside = touchOutside;
            return this;
        }

        public Builder setDismissOnBack(boolean dismissOnBack) {
            config.dismissOnBack = dismissOnBack;
            return this;
        }

        public Builder setShowListener(TaskListener listener) {
            config.showListener = listener;
            return this;
        }

        public Builder setTaskListener(TaskListener listener) {
            config.taskListener = listener;
            return this;
        }

        public Builder setDismissListener(TaskCallback callback) {
            // When set, this takes precedence over the task callback in getDismissListener.
            config.dismissListener = callback;
            return this;
        }

        public Builder setCancelListener(TaskCallback callback) {
            config.cancelListener = callback;
            return this;
        }

        public GrowthConfig build() {
            // Runs no checks, so a config without a biz name, key or anchor is returned just as it
            // was built.
            return config;
        }
    }
}
