/*
 * Wires the category info page's header. bindLayout attaches back, search and cart clicks that
 * forward to the CategoryContainerListener, and sets up a horizontal RecyclerView of title tabs
 * backed by the items list. refreshItems refills that list and redraws the whole row, while
 * selectIndex and updateItem change one position. A tab click both selects the tab and notifies
 * the listener. bindLayout must run before refreshItems, which uses tabsView and tabsAdapter
 * without null checks; setListener may come before or after it, because each handler reads the
 * listener only when clicked.
 */
package com.garroto.hippo.category.container;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.category.adapter.ActionBarTabsAdapter;
import com.garroto.hippo.hema_category_kmp.category.model.KTitleClassifyItem;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The header of the category info page: back, search and cart, and the row of first-level title
 * tabs above the pager of categories.
 */
public class CategoryContainerController {
    /**
     * Final and refilled in place, never reassigned, so the instance handed to
     * ActionBarTabsAdapter in bindLayout stays the one that later calls change.
     */
    private final List<KTitleClassifyItem> items = new ArrayList<>();
    private View shadow;
    private View root;
    private View pagerContainer;
    private TUrlImageView headerBg;
    private View cartView;
    private RecyclerView tabsView;
    private ActionBarTabsAdapter tabsAdapter;
    private CategoryContainerListener listener;
    private int headerOffset;

    public void bindShadow(View shadow) {
        this.shadow = shadow;
    }

    public void bindLayout(Activity activity, View root, TUrlImageView headerBg, View pagerContainer) {
        this.root = root;
        this.headerBg = headerBg;
        this.pagerContainer = pagerContainer;
        // Each handler reads listener at click time, so a listener set after bindLayout still gets
        // clicks, and a null one makes the button do nothing.
        root.findViewById(R.id.category_info_actionbar_back).setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackClick(v);
            }
        });
        root.findViewById(R.id.category_info_search).setOnClickListener(v -> {
            if (listener != null) {
                // Search from this header carries no hot word.
                listener.onSearchClick(v, null);
            }
        });
        cartView = root.findViewById(R.id.category_info_cart);
        cartView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLoginClick(v);
            }
        });
        tabsView = root.findViewById(R.id.category_info_title_tabs);
        // Horizontal and not reversed, so tabs run from the start edge in list order.
        tabsView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        tabsAdapter = new ActionBarTabsAdapter(items);
        // Moves the selection and scrolls to it first, then reports to the listener; an
        // out-of-range position is ignored by selectIndex but still reaches the listener.
        tabsAdapter.setCatTabsListener((position, item) -> {
            selectIndex(position);
            if (listener != null) {
                listener.onTitleSelected(position, item);
            }
        });
        tabsView.setAdapter(tabsAdapter);
    }

    public void setListener(CategoryContainerListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the title tabs and selects currentIndex. The row shows only with more than one tab.
     */
    public void refreshItems(boolean fromMainPage, int currentIndex, List<KTitleClassifyItem> titles,
                             boolean reload, boolean forceRefresh) {
        // Copies the titles instead of keeping the caller's list; null leaves the list empty, so
        // the row is hidden.
        items.clear();
        if (titles != null) {
            items.addAll(titles);
        }
        // For example, one title gives GONE and two give VISIBLE.
        tabsView.setVisibility(items.size() > 1 ? View.VISIBLE : View.GONE);
        // currentIndex goes to the adapter unchecked; only the scroll below clamps it.
        tabsAdapter.setSelectedPosition(currentIndex);
        tabsAdapter.notifyDataSetChanged();
        // Jumps without animation; for example, currentIndex -1 scrolls to 0.
        tabsView.scrollToPosition(Math.max(0, currentIndex));
    }

    public void selectIndex(int index) {
        // Also returns for every index while the list is empty, so the adapter is not touched
        // then.
        if (index < 0 || index >= items.size()) {
            return;
        }
        tabsAdapter.setSelectedPosition(index);
        tabsAdapter.notifyDataSetChanged();
        tabsView.smoothScrollToPosition(index);
    }

    /**
     * Replaces the tab at index, and highlights the header in its colours when asked.
     */
    public void updateItem(boolean highlight, int index, String page, KTitleClassifyItem item) {
        if (index < 0 || index >= items.size() || item == null) {
            return;
        }
        items.set(index, item);
        // Rebinds only this row, unlike the full refresh in selectIndex.
        tabsAdapter.notifyItemChanged(index);
        // shadow is optional: without bindShadow the tab is still replaced.
        if (shadow != null) {
            shadow.setVisibility(highlight ? View.VISIBLE : View.GONE);
        }
    }

    public View getCartView() {
        return cartView;
    }

    /**
     * Keeps the page below the status bar.
     */
    public void setHeaderOffset(int offset) {
        headerOffset = offset;
        // Before bindLayout only the value is kept; afterwards only the top padding changes, and
        // the other three sides are read back and kept.
        if (root != null) {
            root.setPadding(root.getPaddingLeft(), offset, root.getPaddingRight(), root.getPaddingBottom());
        }
    }

    public void onConfigChanged() {
        // Does nothing until bindLayout has created the adapter.
        if (tabsAdapter != null) {
            tabsAdapter.notifyDataSetChanged();
        }
    }

    public void onPause() {
        if (tabsView != null) {
            // Halts any fling or smooth scroll still running, such as one started by selectIndex.
            tabsView.stopScroll();
        }
    }
}
