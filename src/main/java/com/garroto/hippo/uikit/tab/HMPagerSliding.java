/*
 * Horizontally scrolling tab strip. Tabs are text views or caller views in a LinearLayout; the
 * selected tab is restyled, a short bar is drawn under it, and red dots are drawn on tabs whose
 * index is in `points`. All selection goes through `select`, which stores `currentPosition`,
 * restyles, scrolls the tab toward the centre and redraws. A bound ViewPager reaches `select`
 * through `pagerListener` when its page changes, and a tab click moves the pager, so both stay in
 * step; page callbacks are forwarded to the caller's listener. Tabs may be built before or after
 * binding, since both paths select the pager's current item.
 */
package com.garroto.hippo.uikit.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import hema.location.DensityUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 可横向滑动的页卡条：一排页卡（文字或调用方给的视图），选中的页卡下画指示条。绑定 ViewPager 后页卡与页面互相跟随；
 * 点击页卡切换页面并通知点击监听。页卡可带红点。
 */
public class HMPagerSliding extends HorizontalScrollView {

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    /** 为第 position 个页卡造视图 */
    public interface TabViewFactory {
        View getTabView(int position);
    }

    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_SELECTED = 0xFF333333;
    private static final int COLOR_INDICATOR = 0xFF09AFFF;
    private static final int COLOR_POINT = 0xFFFF4D4F;

    private final LinearLayout tabsContainer;
    /**
     * Tabs in index order. Each tab's click listener holds its own index.
     */
    private final List<View> tabs = new ArrayList<>();
    /**
     * Indices of tabs that carry a red dot. Because it is a set, adding the same index twice has
     * no effect.
     */
    private final Set<Integer> points = new HashSet<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabClickListener tabClickListener;
    private int currentPosition;
    private boolean allCaps = true;
    private boolean averageWidth;
    /**
     * Text sizes in pixels for unselected and selected text tabs. They start equal, so selection
     * changes only weight and colour until `setTextSelectSize` is called.
     */
    private float textSize;
    private float textSelectSize;

    /**
     * Registered on the bound pager. Only `onPageSelected` acts on the strip; the other callbacks
     * are just forwarded.
     */
    private final ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            select(position);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public HMPagerSliding(Context context) {
        this(context, null);
    }

    public HMPagerSliding(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HMPagerSliding(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // `fillViewport` stretches the tab container to at least the strip's width, which lets
        // average-width tabs fill it. `setWillNotDraw(false)` lets `onDraw` paint the indicator
        // and dots.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        textSize = DensityUtils.dp2px(14);
        textSelectSize = textSize;
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 文字页卡 */
    public void addTabs(List<String> titles) {
        addTabs(titles, null);
    }

    /** 每个标题一个页卡，factory 为空时是文字页卡 */
    public void addTabs(List<String> titles, TabViewFactory factory) {
        List<View> views = new ArrayList<>();
        if (titles != null) {
            for (int i = 0; i < titles.size(); i++) {
                // A factory that returns null for a position falls back to a text tab for that
                // title, so factory and text tabs can be mixed.
                View view = factory != null ? factory.getTabView(i) : null;
                views.add(view != null ? view : createTextTab(titles.get(i)));
            }
        }
        addTabViews(views);
    }

    /** 换上调用方造好的页卡，顺序即页卡序号 */
    public void addTabViews(List<? extends View> views) {
        // Replaces all tabs. The `points` set is kept, so red dots stay on the same indices.
        tabs.clear();
        tabsContainer.removeAllViews();
        if (views != null) {
            for (int i = 0; i < views.size(); i++) {
                final int index = i;
                View tab = views.get(i);
                tab.setOnClickListener(v -> onTabClicked(index));
                tabs.add(tab);
                tabsContainer.addView(tab, tabLayoutParams());
            }
        }
        // Keeps the old selection while it is still in range; for example, selection 4 with three
        // new tabs falls back to 0. A bound pager's current item then takes priority.
        if (currentPosition >= tabs.size()) {
            currentPosition = 0;
        }
        select(viewPager != null ? viewPager.getCurrentItem() : currentPosition);
    }

    public void bindViewPager(ViewPager pager) {
        // Detaches from the previous pager first so only one pager drives the strip.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pagerListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pagerListener);
            select(pager.getCurrentItem());
        }
    }

    /** 绑定 ViewPager；还没有页卡时按它的页面标题建文字页卡 */
    public void setViewPager(ViewPager pager) {
        // Titles are built only when no tabs exist, and a null page title becomes an empty tab.
        // Existing tabs are kept as they are and just bound.
        if (tabs.isEmpty() && pager != null && pager.getAdapter() != null) {
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                CharSequence title = pager.getAdapter().getPageTitle(i);
                titles.add(title == null ? "" : title.toString());
            }
            addTabs(titles);
        }
        bindViewPager(pager);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public View getTabViewAt(int index) {
        // Returns null for an out-of-range index, which lets `select` and `onDraw` skip missing
        // tabs.
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** 只改页卡的选中态，不切换页面 */
    public void setCurrentTabSelectedWithoutViewPager(int index) {
        select(index);
    }

    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
        restyle();
    }

    /** 页卡平分宽度 */
    public void setEnableAverageWidth(boolean enable) {
        this.averageWidth = enable;
        for (View tab : tabs) {
            // Only existing tabs are updated here. Tabs added later get the current mode from
            // `tabLayoutParams`.
            tab.setLayoutParams(tabLayoutParams());
        }
    }

    /** 未选中页卡的字号（像素） */
    public void setTextSize(int px) {
        this.textSize = px;
        restyle();
    }

    /** 选中页卡的字号（像素） */
    public void setTextSelectSize(int px) {
        this.textSelectSize = px;
        restyle();
    }

    /** 第 index 个页卡带红点 */
    public void setContainsPoint(int index) {
        points.add(index);
        invalidate();
    }

    public void removeContainsPoint(int index) {
        // The int is boxed to an Integer, so this removes the element equal to `index`, not an
        // element at a position.
        points.remove(index);
        invalidate();
    }

    private void onTabClicked(int index) {
        if (viewPager != null) {
            // Moving the pager fires `onPageSelected`, and so `select`, when the page changes.
            // `select` is called here anyway so the strip updates when no pager is bound or the
            // page is already current. The click listener runs last.
            viewPager.setCurrentItem(index);
        }
        select(index);
        if (tabClickListener != null) {
            tabClickListener.onTabClick(index);
        }
    }

    private void select(int index) {
        // Negative indices are ignored. Indices past the last tab are ignored only when tabs
        // exist; with no tabs the index is stored, and `addTabViews` keeps it if the new tabs
        // cover it.
        if (index < 0 || (index >= tabs.size() && !tabs.isEmpty())) {
            return;
        }
        currentPosition = index;
        restyle();
        View tab = getTabViewAt(index);
        if (tab != null) {
            // Aims to centre the tab. A tab at left 600 px and 200 px wide in a 1000 px strip
            // gives 600 - (1000 - 200) / 2 = 200. A negative result, for tabs near the start, is
            // floored at 0.
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
        invalidate();
    }

    private void restyle() {
        for (int i = 0; i < tabs.size(); i++) {
            View tab = tabs.get(i);
            boolean selected = i == currentPosition;
            tab.setSelected(selected);
            // Only TextView tabs get size, caps, weight and colour. Other views only receive
            // `setSelected`, so they must style themselves from their selected state.
            if (tab instanceof TextView) {
                TextView text = (TextView) tab;
                text.setAllCaps(allCaps);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? textSelectSize : textSize);
                text.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                text.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
    }

    private TextView createTextTab(String title) {
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        text.setSingleLine(true);
        int padding = DensityUtils.dp2px(12);
        text.setPadding(padding, 0, padding, 0);
        return text;
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        return averageWidth
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getTabViewAt(currentPosition);
        int height = getHeight();
        if (tab != null && tab.getWidth() > 0) {
            // The bar is at most 20 units wide, centred under the tab, and 3 units tall at the
            // bottom edge. Tabs not yet laid out (width 0) are skipped.
            int lineWidth = Math.min(tab.getWidth(), DensityUtils.dp2px(20));
            int left = tab.getLeft() + (tab.getWidth() - lineWidth) / 2;
            paint.setColor(COLOR_INDICATOR);
            canvas.drawRect(left, height - DensityUtils.dp2px(3), left + lineWidth, height, paint);
        }
        paint.setColor(COLOR_POINT);
        int radius = DensityUtils.dp2px(3);
        for (int index : points) {
            View pointed = getTabViewAt(index);
            if (pointed != null && pointed.getWidth() > 0) {
                // Each dot sits two radii in from the tab's right edge and three radii down from
                // its top.
                canvas.drawCircle(pointed.getRight() - radius * 2, pointed.getTop() + radius * 3, radius, paint);
            }
        }
    }
}
