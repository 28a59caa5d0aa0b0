/*
 * Builds the bottom tab bar's views from a list of TabState and reports taps by their position.
 * setTabs rebuilds a horizontal row of equal-width cells, each a FrameLayout holding a centered
 * title and a hidden badge. It also records each tab's code at the same index as its cell, so
 * later calls can find cells by code. setSelectedIndex, getTabView and setBadge only touch views
 * made by the last setTabs, so setTabs must come first. Views added later to this FrameLayout draw
 * over the row.
 */
package com.garroto.hippo.navigation2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadaren.txd.retail.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom tab bar: one cell per tab (title, and a badge that is hidden until set), laid out in a
 * row; float views sit above the cells.
 */
public class NavigationBarView extends FrameLayout {

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    private final LinearLayout tabRow;
    /**
     * cells and codes are parallel lists: the cell at position i belongs to the tab whose code is
     * at position i in codes. Both are cleared and refilled together in setTabs.
     */
    private final List<FrameLayout> cells = new ArrayList<>();
    private final List<String> codes = new ArrayList<>();
    private OnTabClickListener listener;

    public NavigationBarView(Context context) {
        this(context, null);
    }

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabRow = new LinearLayout(context);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public void setTabs(List<TabState> tabs) {
        // Clearing all three first lets setTabs be called again with a new list without leaving
        // old cells or codes behind.
        tabRow.removeAllViews();
        cells.clear();
        codes.clear();
        for (int i = 0; i < tabs.size(); i++) {
            TabState tab = tabs.get(i);
            FrameLayout cell = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setId(R.id.tab_title);
            title.setText(tab.tabTitle);
            title.setGravity(Gravity.CENTER);
            cell.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            TextView badge = new TextView(getContext());
            badge.setId(R.id.tab_badge);
            badge.setTextColor(Color.WHITE);
            badge.setBackgroundColor(getResources().getColor(R.color.tab_badge));
            badge.setVisibility(GONE);
            cell.addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
            // The index is copied on each loop pass, so each cell reports its own position.
            // listener is read at click time, so it may be set before or after setTabs.
            final int index = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTabClick(index);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly: four tabs on a 1080 px bar get 270 px
            // each.
            tabRow.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            cells.add(cell);
            codes.add(tab.tabCode);
        }
    }

    /** Marks the cell at index as the current one; the others as not. */
    public void setSelectedIndex(int index) {
        // An index outside the cells, such as -1, leaves every title unselected.
        for (int i = 0; i < cells.size(); i++) {
            TextView title = cells.get(i).findViewById(R.id.tab_title);
            title.setSelected(i == index);
            title.setTextColor(getResources().getColor(i == index ? R.color.tab_selected : R.color.tab_normal));
        }
    }

    /** The cell of the tab with this code, or null. */
    public View getTabView(String tabCode) {
        // indexOf returns the first cell whose code equals tabCode, so when codes repeat only the
        // first such cell is reached.
        int index = codes.indexOf(tabCode);
        return index < 0 ? null : cells.get(index);
    }

    /**
     * type 0 hides the badge; any other type shows text (a dot when text is empty).
     */
    public void setBadge(String tabCode, int type, String text) {
        View cell = getTabView(tabCode);
        if (cell == null) {
            return;
        }
        TextView badge = cell.findViewById(R.id.tab_badge);
        // An empty or null text becomes a single space, so the badge keeps a size and shows as a
        // small filled mark. A tabCode with no cell has already returned above, with no effect.
        badge.setText(TextUtils.isEmpty(text) ? " " : text);
        badge.setVisibility(type == 0 ? GONE : VISIBLE);
    }
}
