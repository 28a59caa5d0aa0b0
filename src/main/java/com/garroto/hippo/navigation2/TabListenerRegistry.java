/*
 * Hosts tab content fragments in one container and keeps them in step with a NavigationBarView and
 * the registered TabChangeListeners. A bar tap goes through the click listener set in the
 * constructor: first to the listeners' onTabClick, then to selectTabAt. selectTabAt hides the
 * current fragment, shows the target fragment or first creates it through TabFactory, updates the
 * bar and notifies the listeners. Fragments are cached by tab code, so a tab keeps its fragment
 * until setTabs drops that code or reloadTab removes it. currentIndex is -1 when nothing is
 * selected, and getCurrentTab, getCurrentFragment and the early return in selectTabAt all read it.
 */
package com.garroto.hippo.navigation2;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quadaren.txd.retail.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tab host's controller: holds the tabs, shows the current tab's fragment in the container
 * (each tab's fragment is made once by the factory, then hidden and shown), drives the bar and tells
 * the listeners. The one made last is the app's current registry (getInstance).
 */
public class TabListenerRegistry {

    public interface TabFactory {
        BaseTabContentFragment createFragment(TabState tabState);
    }

    /**
     * Set by every constructor call, so it refers to the registry built last. Nothing here clears
     * it.
     */
    private static TabListenerRegistry instance;

    private final NavigationBarView navigationBar;
    private final TabFactory tabFactory;
    private final FragmentManager fragmentManager;
    private final int containerId;
    private final List<TabState> tabs = new ArrayList<>();
    /**
     * Keyed by tabCode, so tabs that share a code also share one fragment.
     */
    private final Map<String, BaseTabContentFragment> fragments = new HashMap<>();
    private final List<TabChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, View> floatViews = new HashMap<>();
    private TabChangeListener tabChangeListener;
    /**
     * -1 means no tab is selected; any other value is an index into tabs.
     */
    private int currentIndex = -1;

    public TabListenerRegistry(NavigationBarView navigationBar, TabFactory tabFactory,
                               FragmentManager fragmentManager, int containerId) {
        this.navigationBar = navigationBar;
        this.tabFactory = tabFactory;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        navigationBar.setOnTabClickListener(new NavigationBarView.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                // Listeners hear the click before the selection changes. A tap on the current tab
                // still reaches them, even though selectTabAt then returns early.
                TabState tab = tabs.get(index);
                for (TabChangeListener listener : allListeners()) {
                    listener.onTabClick(index, tab);
                }
                selectTabAt(index);
            }
        });
        instance = this;
    }

    public static TabListenerRegistry getInstance() {
        return instance;
    }

    /** The bar's default tabs: home, category, cart and mine. */
    public static List<TabState> defaultTabs(android.content.Context context) {
        List<TabState> list = new ArrayList<>();
        list.add(new TabState("HOME", context.getString(R.string.tab_home), "home"));
        list.add(new TabState("CLASSIFY", context.getString(R.string.tab_classify), "classify"));
        list.add(new TabState("CART", context.getString(R.string.tab_cart), "cart"));
        list.add(new TabState("MY", context.getString(R.string.tab_my), "my"));
        return list;
    }

    /**
     * Null or empty gives the default tabs. The first tab becomes the current one.
     */
    public void setTabs(List<TabState> tabStates) {
        // Read before tabs is replaced, because getCurrentFragment looks the fragment up through
        // the old list and currentIndex.
        BaseTabContentFragment oldFragment = getCurrentFragment();
        tabs.clear();
        tabs.addAll(tabStates == null || tabStates.isEmpty() ? defaultTabs(navigationBar.getContext()) : tabStates);
        Set<String> codes = new HashSet<>();
        for (TabState tab : tabs) {
            codes.add(tab.tabCode);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (oldFragment != null) {
            transaction.hide(oldFragment);
        }
        // Fragments whose code is missing from the new tabs are removed from both the fragment
        // manager and the map. Fragments whose code remains stay hidden and are reused when their
        // tab is selected again.
        for (Iterator<Map.Entry<String, BaseTabContentFragment>> it = fragments.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, BaseTabContentFragment> entry = it.next();
            if (!codes.contains(entry.getKey())) {
                transaction.remove(entry.getValue());
                it.remove();
            }
        }
        transaction.commitAllowingStateLoss();
        if (oldFragment != null) {
            oldFragment.onDisappear();
        }
        navigationBar.setTabs(tabs);
        // Resetting currentIndex makes selectTabAt(0) run even if the old current tab was also at
        // index 0. getCurrentFragment then returns null, so the old fragment is not hidden or sent
        // onDisappear a second time, and no onTabUnselected is sent.
        currentIndex = -1;
        selectTabAt(0);
        // Expose events go out after the selection: one per tab, in order, to every listener.
        for (int i = 0; i < tabs.size(); i++) {
            for (TabChangeListener listener : allListeners()) {
                listener.onTabExpose(i, tabs.get(i));
            }
        }
    }

    public List<TabState> getTabs() {
        return tabs;
    }

    public void setTabChangeListener(TabChangeListener listener) {
        this.tabChangeListener = listener;
    }

    public void addTabChangeListener(TabChangeListener listener) {
        // A null listener, or one already added, is ignored, so each listener hears an event only
        // once from this list.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeTabChangeListener(TabChangeListener listener) {
        listeners.remove(listener);
    }

    public void register(TabChangeListener listener) {
        addTabChangeListener(listener);
    }

    public void unregister(TabChangeListener listener) {
        removeTabChangeListener(listener);
    }

    private List<TabChangeListener> allListeners() {
        // A fresh list is built for each dispatch, with the single tabChangeListener first.
        // Listeners added or removed during a callback therefore do not change the round in
        // progress.
        List<TabChangeListener> all = new ArrayList<>();
        if (tabChangeListener != null) {
            all.add(tabChangeListener);
        }
        all.addAll(listeners);
        return all;
    }

    /** Selects the tab with this code; an unknown code does nothing. */
    public void selectTab(String tabCode) {
        for (int i = 0; i < tabs.size(); i++) {
            // The first tab with an equal code wins; a tab with a null code never matches.
            if (tabs.get(i).tabCode != null && tabs.get(i).tabCode.equals(tabCode)) {
                selectTabAt(i);
                return;
            }
        }
    }

    public void selectTabAt(int index) {
        // Selecting the current tab, or an index out of range, does nothing and notifies no
        // listeners.
        if (index < 0 || index >= tabs.size() || index == currentIndex) {
            return;
        }
        int oldIndex = currentIndex;
        BaseTabContentFragment oldFragment = getCurrentFragment();
        TabState tab = tabs.get(index);
        BaseTabContentFragment fragment = fragments.get(tab.tabCode);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (oldFragment != null) {
            transaction.hide(oldFragment);
        }
        if (fragment == null) {
            // The factory is called once per code; the new fragment is added to the container with
            // the tab code as its tag.
            fragment = tabFactory.createFragment(tab);
            fragments.put(tab.tabCode, fragment);
            transaction.add(containerId, fragment, tab.tabCode);
        } else {
            transaction.show(fragment);
        }
        // The commit is asynchronous, so a fragment added just now is not yet isAdded below and
        // gets no onAppear. Only a fragment that is being shown again gets it.
        transaction.commitAllowingStateLoss();
        if (oldFragment != null) {
            oldFragment.onDisappear();
        }
        if (fragment.isAdded()) {
            fragment.onAppear();
        }
        currentIndex = index;
        navigationBar.setSelectedIndex(index);
        // Each listener gets onTabUnselected for the previous tab (skipped when nothing was
        // selected), then onTabSelected and onTabChanged for the new one.
        for (TabChangeListener listener : allListeners()) {
            if (oldIndex >= 0) {
                listener.onTabUnselected(oldIndex, tabs.get(oldIndex), oldFragment);
            }
            listener.onTabSelected(index, tab, fragment);
            listener.onTabChanged(index, tab);
        }
    }

    /** Drops the tab's fragment and makes it anew; shown again at once when it is the current tab. */
    public void reloadTab(String tabCode) {
        // Removing the fragment from the map first makes the next selectTabAt for this code call
        // the factory for a new fragment.
        Fragment old = fragments.remove(tabCode);
        if (old != null) {
            fragmentManager.beginTransaction().remove(old).commitAllowingStateLoss();
        }
        TabState current = getCurrentTab();
        if (current != null && current.tabCode.equals(tabCode)) {
            // With currentIndex at -1, selectTab is not stopped by the same-index check, and
            // getCurrentFragment finds nothing to hide because the old fragment is gone from the
            // map. A tab that is not current is simply rebuilt the next time it is selected.
            currentIndex = -1;
            selectTab(tabCode);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public TabState getCurrentTab() {
        return currentIndex < 0 ? null : tabs.get(currentIndex);
    }

    public String getCurrentTabCode() {
        TabState tab = getCurrentTab();
        return tab == null ? null : tab.tabCode;
    }

    public BaseTabContentFragment getCurrentFragment() {
        TabState tab = getCurrentTab();
        return tab == null ? null : fragments.get(tab.tabCode);
    }

    public NavigationBarView getNavigationBarView() {
        return navigationBar;
    }

    public NavigationBarView getTabBar() {
        return navigationBar;
    }

    public FrameLayout getContentContainer() {
        // Searched from the bar's root view, so the container must be in the same view tree. A
        // view that is missing or not a FrameLayout gives null.
        View container = navigationBar.getRootView().findViewById(containerId);
        return container instanceof FrameLayout ? (FrameLayout) container : null;
    }

    public void setBadge(String tabCode, int type, String text) {
        navigationBar.setBadge(tabCode, type, text);
    }

    /**
     * Shows view over the tab's cell, offset from its top right corner; returns the key that
     * removeFloatView takes, or null when there is no such tab.
     */
    public String addFloatView(String tabCode, View view, int offsetX, int offsetY) {
        View cell = navigationBar.getTabView(tabCode);
        if (cell == null) {
            return null;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        // Positions are measured in the bar's frame. A cell at left 270 with width 270 and offsetX
        // 20 gives a left margin of 520, near the cell's right edge. Before layout the cell
        // reports 0 for all of these.
        params.leftMargin = cell.getLeft() + cell.getWidth() - offsetX;
        // The top margin is clamped at 0: a cell at top 0 with offsetY 10 places the view at 0,
        // not at -10.
        params.topMargin = Math.max(0, cell.getTop() - offsetY);
        navigationBar.addView(view, params);
        // The key combines the tab code and the view's identity hash. The same view on the same
        // tab therefore gives the same key and replaces its earlier map entry.
        String key = tabCode + "#" + System.identityHashCode(view);
        floatViews.put(key, view);
        return key;
    }

    public void removeFloatView(String key) {
        // An unknown key, or one already removed, does nothing.
        View view = floatViews.remove(key);
        if (view != null) {
            navigationBar.removeView(view);
        }
    }
}
