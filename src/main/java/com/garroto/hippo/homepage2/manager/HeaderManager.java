package com.garroto.hippo.homepage2.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.homepage2.HomeContext;
import com.garroto.hippo.homepage2.model.HomeResultModel;
import com.garroto.hippo.homepage2.widget.hometab.HomeTabItemView;
import com.garroto.hippo.homepage2.widget.nested.ParentRecyclerView;
import com.quadaren.txd.retail.R;

import hema.location.HomeTabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's header: the row of top tabs (native, H5, channel) the page's data names, and
 * the native content area below it. Without top tabs only the native content shows.
 */
public class HeaderManager {
    private final HomeContext homeContext;
    private final List<HomeTabItem> tabs = new ArrayList<>();
    private LinearLayout tabBar;
    private View headerView;
    private Listener listener;
    private int selected;
    private int offset;
    private int position;
    private boolean collapsed;
    private boolean darkMode;

    public HeaderManager(HomeContext homeContext) {
        this.homeContext = homeContext;
    }

    public void bindView(View contentView) {
        tabBar = contentView.findViewById(R.id.home_page_tab_bar);
        headerView = contentView.findViewById(R.id.home_page_native_container);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The native content area, which holds the home list.
     */
    public View getHeaderView() {
        return headerView;
    }

    /**
     * Builds the top tabs from the page's "homeTabs"; null or a single tab leaves only the native
     * page. The selected tab is kept when it is still there.
     */
    public void setHeaderData(HomeResultModel data) {
        String selectedKey = getSelectedTab() == null ? null : getSelectedTab().getKey();
        tabs.clear();
        tabBar.removeAllViews();
        JSONArray homeTabs = data == null || !data.hasHomeTab() ? null : data.homeTabs;
        if (homeTabs == null) {
            tabs.add(new HomeTabItem("home", 0, null));
            tabBar.setVisibility(View.GONE);
            selected = 0;
            return;
        }
        selected = 0;
        for (int i = 0; i < homeTabs.size(); i++) {
            JSONObject json = homeTabs.getJSONObject(i);
            HomeTabItem item = new HomeTabItem.Builder()
                    .setKey(json.getString("key"))
                    .setTitle(json.getString("title"))
                    .setType(json.getIntValue("type"))
                    .setUrl(json.getString("url"))
                    .setVisible(json.getString("visible"))
                    .setExtras(json.getJSONObject("extras"))
                    .build();
            if (!item.isVisible()) {
                continue;
            }
            final int index = tabs.size();
            HomeTabItemView view = new HomeTabItemView(tabBar.getContext(), json.getString("title"));
            view.setOnClickListener(v -> selectTab(index));
            item.setTabItemView(view);
            tabBar.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            if (item.getKey() != null && item.getKey().equals(selectedKey)) {
                selected = index;
            }
            tabs.add(item);
        }
        tabBar.setVisibility(View.VISIBLE);
        updateTabViews();
    }

    private void selectTab(int index) {
        if (index == selected || index < 0 || index >= tabs.size()) {
            return;
        }
        selected = index;
        updateTabViews();
        if (listener != null) {
            listener.onTabSelected(index, tabs.get(index));
        }
    }

    private void updateTabViews() {
        for (int i = 0; i < tabs.size(); i++) {
            HomeTabItemView view = tabs.get(i).getTabItemView();
            if (view != null) {
                view.setSelected(i == selected);
            }
        }
    }

    public HomeTabItem getSelectedTab() {
        return selected < tabs.size() ? tabs.get(selected) : null;
    }

    /**
     * True while the native tab is the one shown.
     */
    public boolean isShowing() {
        HomeTabItem tab = getSelectedTab();
        return tab == null || tab.isNative();
    }

    /**
     * An H5 tab is at its top while its page is not scrolled.
     */
    public boolean isTopVisible() {
        HomeTabItem tab = getSelectedTab();
        return tab != null && tab.getHomeTabH5Host() != null && tab.getHomeTabH5Host().getScrollY() == 0;
    }

    public boolean hasRecycler() {
        HomeTabItem tab = getSelectedTab();
        return tab != null && tab.getExtra() != null;
    }

    /**
     * The list of the selected channel tab.
     */
    public ParentRecyclerView getRecyclerView() {
        HomeTabItem tab = getSelectedTab();
        return tab == null || tab.getExtra() == null ? null : tab.getExtra().getRecyclerView();
    }

    public void collapse() {
        setCollapsed(true);
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    private void setCollapsed(boolean collapsed) {
        if (this.collapsed == collapsed) {
            return;
        }
        this.collapsed = collapsed;
        if (listener != null) {
            listener.onCollapseChanged(collapsed);
        }
    }

    /**
     * Re-applies the tab looks, after a change of mode.
     */
    public void refresh() {
        updateTabViews();
    }

    public void release() {
        for (HomeTabItem tab : tabs) {
            if (tab.getHomeTabH5Host() != null) {
                tab.getHomeTabH5Host().destroy();
            }
            if (tab.getExtra() != null) {
                tab.getExtra().destroy();
            }
        }
        tabs.clear();
    }

    /**
     * The list scrolled horizontally by dx; the tab bar follows.
     */
    public void scrollTo(int dx) {
        if (tabBar != null && tabBar.getVisibility() == View.VISIBLE) {
            tabBar.scrollBy(dx, 0);
            if (listener != null) {
                listener.onHeaderScroll(selected, tabBar.getScrollX() - dx, tabBar.getScrollX());
            }
        }
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        if (tabBar != null) {
            tabBar.setBackgroundColor(darkMode ? 0xFFFFFFFF : 0x00000000);
        }
    }

    /**
     * The pull-down offset of the list: pulled open, the header counts as expanded.
     */
    public void setOffset(int offset) {
        boolean expanded = offset > 0;
        if (expanded != this.offset > 0 && listener != null) {
            listener.onExpandChanged(expanded);
        }
        this.offset = offset;
        setCollapsed(!expanded && position > 0);
    }

    /**
     * The scroll position of the page; scrolled away from the top the header collapses.
     */
    public void setPosition(int position) {
        this.position = position;
        setCollapsed(position > 0);
    }

    public interface Listener {
        void onTabSelected(int pos, HomeTabItem item);

        void onHeaderScroll(int index, int start, int end);

        void onExpandChanged(boolean expand);

        void onCollapseChanged(boolean collapse);
    }
}
