/*
 * Shows third-level category tabs as a horizontally scrolling RecyclerView whose adapter holds a
 * list of Tab models, with an optional "all" tab placed in front. The "all" tab sits at adapter
 * position 0 but is addressed as index -1, so list indexes and adapter positions differ by one
 * whenever it is set. currentTab and each Tab's isChecked flag are shared between the outer bar
 * and its adapter, and selectTab is the only code that updates both together. setTabs resets the
 * selection and returns the index to select without selecting it, so a separate selectTab call is
 * needed to check a tab. Clicks and exposures are reported to the listeners with the same index
 * scheme.
 */
package com.garroto.hippo.category.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.category.model.CategoryItemListModel;
import com.garroto.hippo.category.model.CategoryItemListModel.Tab;
import com.garroto.hippo.category.utils.CategoryConstants;
import com.garroto.hippo.category.utils.ShopUtils;
import com.garroto.hippo.category.utils.TabStyleUtils;
import com.garroto.hippo.hema_category_kmp.category.model.KChildCatDO;
import com.garroto.hippo.uikit.layoutmanager.CenterLinearLayoutManager;

import hema.location.AccessibilityChecker;
import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.UtTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 层级3
 * 以RecyclerView 实现
 */
public class ThirdTabBar extends RecyclerView {

    /**
     * Default color handed to TabStyleUtils for each tab's background and text color;
     * setThemeColor replaces it and rebinds every item.
     */
    public int themeColor = -40448;

    public interface TabClickListener {
        void onAllTabClick(ThirdTabBar bar);

        void onTabClick(ThirdTabBar bar, int index, boolean isForce);
    }

    public interface TabExposeListener {
        void onAllTabExpose(ThirdTabBar bar);

        void onTabExpose(ThirdTabBar bar, int index);
    }

    private TabClickListener tabClickListener;
    private TabExposeListener tabExposeListener;

    // -2: nothing selected, -1: the "all" tab
    private int currentTab = -2;

    private final LayoutInflater inflater;

    private final TabAdapter adapter;

    private Tab allTab;

    private final GestureDetector gestureDetector;

    public ThirdTabBar(Context context) {
        this(context, null);
    }

    public ThirdTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThirdTabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        // Watches touches only to detect drags that are more horizontal than vertical.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                //横向滑动，拦截事件
                return Math.abs(distanceX) > Math.abs(distanceY);
            }
        });
        setLayoutManager(new CenterLinearLayoutManager(context, HORIZONTAL, false));

        // Spacing is 3dp per side, with four times that (12dp) on the outer edge of the first and
        // last items, so neighbours sit 6dp apart. With a single item the first branch wins,
        // giving 12dp left and 3dp right.
        addItemDecoration(new ItemDecoration() {
            public final int spacing = DensityUtils.dpToPx(3.0F);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0) {
                    outRect.left = spacing << 2;
                    outRect.right = spacing;
                } else if (pos == parent.getAdapter().getItemCount() - 1) {
                    outRect.left = spacing;
                    outRect.right = spacing << 2;
                } else {
                    outRect.left = spacing;
                    outRect.right = spacing;
                }
            }
        });
        // View type 0 is the "all" tab, and the shared pool keeps up to six of its holders.
        getRecycledViewPool().setMaxRecycledViews(0, 6);
        setItemAnimator(null);//不做动画
        adapter = new TabAdapter();
        setAdapter(adapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // While a horizontal drag is detected the parent is told not to intercept, so the bar
        // keeps the gesture; the event still reaches RecyclerView either way.
        if (gestureDetector.onTouchEvent(e)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(e);
    }

    public void setThemeColor(int color) {
        this.themeColor = color;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Passing null removes the "all" tab; a non-null value also records a custom tracking event
     * carrying the shop and category ids. The adapter is not notified here, so setTabs or refresh
     * must follow for the change to show.
     */
    public void setAllTab(KChildCatDO subTab) {
        if (subTab != null) {
            this.allTab = new Tab(subTab, 0);
            Map<String, String> map = new HashMap<>();
            map.put("spm-url", "a211289.8454515.cate2all.1");
            map.put("shopid", ShopUtils.getShopId());
            map.put("catid", subTab.getCatId());
            UtTracker.trackCustomEvent("Page_SubNavigation", "cate2all", 0L, map);
        } else {
            this.allTab = null;
        }
    }

    public boolean selectTab(int pos) {
        return adapter.selectTab(pos);
    }

    /**
     * Clears the selection to -2 so the next selectTab call takes effect even for the index that
     * was selected before. The return value defaults to -1 with an "all" tab and 0 without. If
     * forcePos matches a tab's category id, that tab's list index is returned instead, e.g. ids A,
     * B, C with forcePos "B" gives 1. A forcePos that matches no tab keeps the default.
     */
    public int setTabs(@NonNull List<CategoryItemListModel.Tab> tabList, @Nullable String forcePos) {
        currentTab = -2;
        int forceTargetPos = (allTab != null ? -1 : 0);
        if (CollectionUtils.isNotEmpty(tabList)) {
            adapter.setTabs(tabList);
            if (!TextUtils.isEmpty(forcePos)) {
                for (int i = 0, size = tabList.size(); i < size; i++) {
                    if (TextUtils.equals(tabList.get(i).getChildCatDO().getCatId(), forcePos)) {
                        forceTargetPos = i;
                        break;
                    }
                }
            }
        } else {
            adapter.clearTabs();
        }
        adapter.notifyDataSetChanged();
        scrollToPosition(0);
        return forceTargetPos;
    }

    /**
     * Out-of-range indexes, including -1 for the "all" tab, give null because the exception from
     * the list is swallowed.
     */
    public Tab getTab(int pos) {
        try {
            return adapter.getTabList().get(pos);
        } catch (Exception ignore) {
            return null;
        }
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public List<Tab> getData(){
        return adapter.getTabList();
    }

    public int getTabsCount() {
        return adapter.getItemCount();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * A currentTab that is not a list index (-1 or -2) falls back to the "all" tab's title, and to
     * an empty string when there is no "all" tab.
     */
    public String getCurrentTabName() {
        if (currentTab >= 0 && currentTab < getData().size()) {
            return getData().get(currentTab).getChildCatDO().getTitle();
        }
        if (allTab != null) {
            return allTab.getChildCatDO().getTitle();
        }
        return "";
    }

    public void setTabClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public void setTabExposeListener(TabExposeListener tabExposeListener) {
        this.tabExposeListener = tabExposeListener;
    }


    public class TabViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TabViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.category_top_tab_name);
        }

        /**
         * position is the list index, or -1 for the "all" tab. fixSize chooses between text sizes
         * 30 and 24 as converted by DensityUtils.sizeToPx.
         */
        public void bind(final Tab tab, int position, boolean fixSize) {
            if (tab == null || tab.getChildCatDO() == null) {
                return;
            }

            titleView.setBackground(TabStyleUtils.getTabBackground(themeColor));
            titleView.setTextColor(TabStyleUtils.getTabTextColor(themeColor));
            titleView.setSelected(tab.isChecked);
            titleView.setText(tab.childCatDO.getTitle());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fixSize ? DensityUtils.sizeToPx(30) : DensityUtils.sizeToPx(24));
            // The checked tab is drawn faux-bold by adding a 1px stroke to the fill; unchecked
            // tabs must reset both style and width because holders are recycled.
            if (tab.isChecked) {
                titleView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
                titleView.getPaint().setStrokeWidth(1);
            } else {
                titleView.getPaint().setStyle(Paint.Style.FILL);
                titleView.getPaint().setStrokeWidth(0);
            }
            itemView.setOnClickListener(view -> handleClick(position, tab, view));
            // Exposure is reported on every bind, so notifyDataSetChanged and scrolling report the
            // same tab again.
            if (tabExposeListener != null) {
                if (position == -1) {
                    tabExposeListener.onAllTabExpose(ThirdTabBar.this);
                } else {
                    tabExposeListener.onTabExpose(ThirdTabBar.this, position);
                }
            }
            AccessibilityChecker.describeTab(itemView, tab.childCatDO.getTitle(), tab.isChecked);
        }

        /**
         * Only taps on an unchecked tab reach the listener, and any exception it throws is
         * swallowed. The tab is not selected here; onTabClick receives the list index with isForce
         * false.
         */
        private void handleClick(int position, final Tab tab, View view) {
            if (position == -1) {
                if (!tab.isChecked && tabClickListener != null) {
                    try {
                        tabClickListener.onAllTabClick(ThirdTabBar.this);
                    } catch (Exception ignored) {
                    }
                }
            } else if (position >= 0 && position < adapter.getTabList().size()) {
                if (!tab.isChecked && tabClickListener != null) {
                    try {
                        tabClickListener.onTabClick(ThirdTabBar.this, position, false);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    public class AllTabViewHolder extends TabViewHolder {

        public AllTabViewHolder(View view) {
            super(view);
        }
    }

    public final class TabAdapter extends RecyclerView.Adapter {
        private final List<Tab> tabs = new ArrayList<>();

        private TabAdapter() {
        }

        /**
         * Returns the live backing list, so callers of getData see and share later changes.
         */
        private List<Tab> getTabList() {
            return tabs;
        }

        @NonNull
        public TabViewHolder createTabViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.category_goods_top_tab_item, parent, false);
            // Type 0 comes from getItemViewType only for the "all" tab at position 0.
            if (viewType == 0) {
                return new AllTabViewHolder(view);
            } else {
                return new TabViewHolder(view);
            }
        }

        public void bindTabViewHolder(@NonNull TabViewHolder holder, int position) {
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            // Converts an adapter position to a list index: with an "all" tab, position 0 binds it
            // as -1 and position 3 binds list item 2.
            if (allTab != null) {
                if (position == 0) {
                    holder.bind(allTab, -1, CategoryConstants.largeTextMode);
                    return;
                } else {
                    position--;
                }
            }
            holder.bind(getTabList().get(position), position, CategoryConstants.largeTextMode);
        }

        @Override
        public int getItemCount() {
            // One extra row is counted when the "all" tab is set.
            return tabs.size() + (allTab == null ? 0 : 1);
        }

        /**
         * Copies the given tabs into the adapter's own list, so later changes to the caller's list
         * are not seen.
         */
        public void setTabs(@Nullable List<CategoryItemListModel.Tab> tabList) {
            tabs.clear();
            if (CollectionUtils.isNotEmpty(tabList)) {
                tabs.addAll(tabList);
            }
            notifyDataSetChanged();
        }

        public void clearTabs() {
            tabs.clear();
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createTabViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindTabViewHolder((TabViewHolder) holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            if (allTab == null) {
                return 1;
            } else {
                if (position == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }

        /**
         * Returns false, with no rebind or scroll, when pos is already current. pos -1 checks only
         * the "all" tab. Any index outside the list, such as -2, leaves nothing in the list
         * checked and scrolls back to the start.
         */
        public boolean selectTab(final int pos) {
            if (currentTab == pos) {
                return false;
            }

            currentTab = pos;
            if (allTab != null) {
                allTab.isChecked = currentTab == -1;
            }
            int tabSize = tabs.size();
            for (int i = 0; i < tabSize; i++) {
                getTabList().get(i).isChecked = false;
            }
            if (currentTab < 0 || currentTab >= tabSize) {
                smoothScrollToPosition(0);
            } else {
                getTabList().get(currentTab).isChecked = true;
                // The scroll target adds one for the "all" tab, e.g. list index 3 scrolls to
                // adapter position 4.
                smoothScrollToPosition(currentTab + (allTab != null ? 1 : 0));
            }
            notifyDataSetChanged();
            return true;
        }
    }

}
