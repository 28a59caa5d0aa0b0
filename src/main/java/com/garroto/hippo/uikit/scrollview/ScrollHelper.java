/*
 * Adds a round "back to top" TextView to the bottom-right of an Activity's content area and can
 * watch a RecyclerView. `attach` first releases any earlier binding, then adds the button and a
 * scroll listener. That listener adds each dy to `scrolledY`, and `updateButton` shows the button
 * only once the list has scrolled further than its own height, or always when no list is bound.
 * Clicking the button runs `scrollToTop`, which jumps the list to position 0, clears the counter
 * and then calls the page listeners. `release` (or `detach`) removes the button and the list
 * listener again.
 */
package com.garroto.hippo.uikit.scrollview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadaren.txd.retail.R;

import hema.location.DensityUtils;

/**
 * 回到顶部：在页面右下角放一个“顶部”按钮。绑定了列表时，列表滚过一屏后按钮才出现，点击把列表滚回顶部；
 * 没有列表时按钮一直在。点击后依次通知页面设置的监听（回到顶部、刷新）。
 */
public class ScrollHelper {

    /** 回到顶部后页面自己的处理（展开头部、刷新当前页） */
    public interface ScrollListener {
        void onScrollToTop();
    }

    /** 回到顶部后刷新当前页 */
    public interface ScrollRefreshListener {
        void onRefresh();
    }

    /** 页面自己把当前页滚回顶部 */
    public interface ScrollToTopListener {
        void scrollToTop();
    }

    private Activity activity;
    private RecyclerView recyclerView;
    private View button;
    private ScrollListener scrollListener;
    private ScrollRefreshListener refreshListener;
    private ScrollToTopListener scrollToTopListener;
    /** 列表向下滚过的距离，滚回顶部或 reset 时清零 */
    private int scrolledY;

    /**
     * Kept as a single field so `release` can remove the same instance that `attach` added. The
     * running sum is floored at 0, so scrolling up past the start cannot make it negative.
     */
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            scrolledY = Math.max(0, scrolledY + dy);
            updateButton();
        }
    };

    public void attach(Context context) {
        attach(context, null);
    }

    /** context 为 Activity 时按钮放进它的内容区；列表为空时按钮一直显示 */
    public void attach(Context context, RecyclerView list) {
        // Releasing first means a second `attach` moves the button instead of adding another one.
        // A non-Activity context therefore leaves the helper fully detached.
        release();
        if (!(context instanceof Activity)) {
            return;
        }
        activity = (Activity) context;
        recyclerView = list;
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null) {
            button = createButton(activity);
            // FrameLayout params with END | BOTTOM gravity place the 44-unit square button in the
            // bottom-right corner of the content view, 12 units from the right and 72 from the
            // bottom.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtils.dp2px(44), DensityUtils.dp2px(44));
            lp.gravity = Gravity.END | Gravity.BOTTOM;
            lp.rightMargin = DensityUtils.dp2px(12);
            lp.bottomMargin = DensityUtils.dp2px(72);
            content.addView(button, lp);
        }
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(onScrollListener);
        }
        // Sets the initial visibility: visible without a list, hidden with one because `scrolledY`
        // starts at 0.
        updateButton();
    }

    /**
     * `bind` and `init` are aliases of `attach`. Without a list the button stays visible all the
     * time.
     */
    public void bind(Activity activity) {
        attach(activity, null);
    }

    public void bind(Activity activity, RecyclerView list) {
        attach(activity, list);
    }

    public void init(Activity activity) {
        attach(activity, null);
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setScrollRefreshListener(ScrollRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setScrollToTopListener(ScrollToTopListener listener) {
        this.scrollToTopListener = listener;
    }

    /** 重新开始计算滚动距离 */
    public void reset() {
        scrolledY = 0;
        updateButton();
    }

    /** 回到顶部：滚动列表，再通知监听 */
    public void scrollToTop() {
        // Jumps without animation, then clears the counter directly rather than waiting for scroll
        // callbacks, so the button hides at once.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        scrolledY = 0;
        updateButton();
        // Listeners run in this fixed order: the page's own scroll, then `onScrollToTop`, then
        // refresh. Any that are unset are skipped.
        if (scrollToTopListener != null) {
            scrollToTopListener.scrollToTop();
        }
        if (scrollListener != null) {
            scrollListener.onScrollToTop();
        }
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void detach() {
        release();
    }

    /** 移除按钮和列表监听 */
    public void release() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(onScrollListener);
        }
        // Removes the button from whatever parent currently holds it, then clears every reference
        // so `updateButton` becomes a no-op.
        if (button != null && button.getParent() instanceof ViewGroup) {
            ((ViewGroup) button.getParent()).removeView(button);
        }
        button = null;
        recyclerView = null;
        activity = null;
        scrolledY = 0;
    }

    private void updateButton() {
        if (button == null) {
            return;
        }
        // For a list 1800 px high, the button appears once `scrolledY` reaches 1801 and hides
        // again when scrolling back brings it to 1800 or less.
        boolean show = recyclerView == null || scrolledY > recyclerView.getHeight();
        button.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private View createButton(Context context) {
        TextView view = new TextView(context);
        view.setId(R.id.hm_scroll_to_top);
        view.setGravity(Gravity.CENTER);
        view.setText(R.string.hm_scroll_to_top);
        view.setTextSize(11);
        view.setTextColor(0xFF333333);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(0xFFFFFFFF);
        bg.setStroke(DensityUtils.dp2px(1), 0xFFDDDDDD);
        view.setBackground(bg);
        // The click runs the same `scrollToTop` as a call from code.
        view.setOnClickListener(v -> scrollToTop());
        return view;
    }
}
