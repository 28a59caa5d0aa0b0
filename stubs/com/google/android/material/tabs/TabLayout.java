// Stand-in for com.google.android.material.tabs.TabLayout: a horizontal row of tab views (a TextView each, or
// the tab's custom view); clicking one selects it and tells the selection listeners; setupWithViewPager
// makes a tab per page title and keeps tabs and pages in step.
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import java.util.ArrayList;
import java.util.List;

/**
 * The library's TabLayout scrolls and draws a selection indicator. Here the tabs share the width
 * equally with no indicator, and tabs have no icons.
 */
public class TabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private final List<BaseOnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selected;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;
    private BaseOnTabSelectedListener pagerTabListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        tab.view = text;
        tab.view.setOnClickListener(v -> tab.select());
        return tab;
    }

    public void addTab(Tab tab) {
        addTab(tab, tabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        if (setSelected) tab.select();
    }

    public void removeAllTabs() {
        removeAllViews();
        tabs.clear();
        selected = null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getSelectedTabPosition() {
        return selected == null ? -1 : selected.position;
    }

    public void addOnTabSelectedListener(BaseOnTabSelectedListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        addOnTabSelectedListener((BaseOnTabSelectedListener) listener);
    }

    public void removeOnTabSelectedListener(BaseOnTabSelectedListener listener) {
        listeners.remove(listener);
    }

    public void selectTab(Tab tab) {
        Tab previous = selected;
        List<BaseOnTabSelectedListener> all = new ArrayList<>(listeners);
        if (previous == tab) {
            if (tab != null) for (BaseOnTabSelectedListener l : all) l.onTabReselected(tab);
            return;
        }
        selected = tab;
        for (Tab t : tabs) t.view.setSelected(t == tab);
        if (previous != null) for (BaseOnTabSelectedListener l : all) l.onTabUnselected(previous);
        if (tab != null) for (BaseOnTabSelectedListener l : all) l.onTabSelected(tab);
    }

    /**
     * The tabs are built once from the adapter's titles. The library also watches the adapter and
     * rebuilds its tabs when the data set changes; here later adapter changes never reach the
     * tabs.
     */
    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null && pageListener != null) viewPager.removeOnPageChangeListener(pageListener);
        if (pagerTabListener != null) removeOnTabSelectedListener(pagerTabListener);
        viewPager = pager;
        removeAllTabs();
        if (pager == null) return;
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) addTab(newTab().setText(adapter.getPageTitle(i)), false);
            Tab current = getTabAt(pager.getCurrentItem());
            if (current != null) selectTab(current);
        }
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Tab tab = getTabAt(position);
                if (tab != null && tab != selected) selectTab(tab);
            }
        };
        pager.addOnPageChangeListener(pageListener);
        pagerTabListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (viewPager.getCurrentItem() != tab.getPosition()) viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        };
        addOnTabSelectedListener(pagerTabListener);
    }

    public interface BaseOnTabSelectedListener<T extends Tab> {
        void onTabSelected(T tab);

        void onTabUnselected(T tab);

        void onTabReselected(T tab);
    }

    public interface OnTabSelectedListener extends BaseOnTabSelectedListener<Tab> {
    }

    public static class Tab {
        TabLayout parent;
        View view;
        private View customView;
        private CharSequence text;
        private Object tag;
        int position = -1;

        public Tab setText(CharSequence text) {
            this.text = text;
            if (view instanceof TextView) ((TextView) view).setText(text);
            return this;
        }

        public CharSequence getText() {
            return text;
        }

        /**
         * The custom view takes the place of the tab's view, and its own click listener is
         * overwritten with select(). Passing null leaves the old view in place. The library
         * instead puts the custom view inside the tab view, and null brings back the default text.
         */
        public Tab setCustomView(View custom) {
            customView = custom;
            if (parent != null && custom != null) {
                int index = parent.indexOfChild(view);
                if (index >= 0) {
                    parent.removeViewAt(index);
                    parent.addView(custom, index, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
                }
                view = custom;
                view.setOnClickListener(v -> select());
            }
            return this;
        }

        public Tab setCustomView(int layoutResId) {
            return setCustomView(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        }

        public View getCustomView() {
            return customView;
        }

        public Tab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Object getTag() {
            return tag;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            if (parent != null) parent.selectTab(this);
        }

        public boolean isSelected() {
            return parent != null && parent.getSelectedTabPosition() == position;
        }
    }
}
