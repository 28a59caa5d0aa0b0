/*
 * A vertical layout with a fixed-height row of equal-width tabs above a container that shows one
 * panel at a time. setDropDownMenu stores each tab's panel view and height by index. Tapping a tab
 * closes any open panel, moves the tapped tab's panel into the container and notifies the
 * listener. Tapping the same tab again closes it. currentIndex is -1 when closed and links the
 * open tab, its panel and setTabText.
 */
package com.garroto.hippo.nbsearch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quadaren.txd.retail.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The add-on search's drop-down filter menu: a row of tabs (category, sort, brand); a tap opens
 * that tab's panel under the row (again: closes it). A tab shows the panel's pick.
 */
public class NBSearchFilterMenu extends LinearLayout {

    public interface OnItemMenuClickListener {
        void onMenuClick();
    }

    private final LinearLayout tabRow;
    private final FrameLayout panelContainer;
    private final List<TextView> tabs = new ArrayList<>();
    private final List<View> panels = new ArrayList<>();
    /**
     * panels and heights are matched to tabs by index, so setDropDownMenu expects at least as many
     * views and heights as titles.
     */
    private final List<Integer> heights = new ArrayList<>();
    private OnItemMenuClickListener listener;
    private int currentIndex = -1;
    private boolean init;

    public NBSearchFilterMenu(Context context) {
        this(context, null);
    }

    public NBSearchFilterMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabRow = new LinearLayout(context);
        // The tab row is 36 dp high: on a screen of density 3 that is 108 px.
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (36 * getResources().getDisplayMetrics().density)));
        panelContainer = new FrameLayout(context);
        // Kept hidden until a panel opens, so a closed menu takes up only the tab row.
        panelContainer.setVisibility(GONE);
        addView(panelContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDropDownMenu(List<String> titles, List<View> popupViews, List<Integer> popupHeights) {
        tabRow.removeAllViews();
        tabs.clear();
        panels.clear();
        heights.clear();
        panels.addAll(popupViews);
        heights.addAll(popupHeights);
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.hm_search_selector_base_sift_tab_text));
            tab.setOnClickListener(v -> onTabClick(index));
            tabRow.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabs.add(tab);
        }
        // Stays true after the first call; nothing here resets it.
        init = true;
    }

    public boolean isInit() {
        return init;
    }

    private void onTabClick(int index) {
        // A second tap on the open tab closes it without notifying the listener.
        if (currentIndex == index) {
            closeMenu();
            return;
        }
        forceCloseMenu();
        currentIndex = index;
        tabs.get(index).setSelected(true);
        View panel = panels.get(index);
        // A view can have only one parent, so the panel is detached from its former parent before
        // being added here.
        if (panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        // The stored height is used directly, in pixels, as the panel's layout height.
        panelContainer.addView(panel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, heights.get(index)));
        panelContainer.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onMenuClick();
        }
    }

    /** The open tab shows the panel's pick. */
    public void setTabText(String text) {
        // Ignored while no panel is open.
        if (currentIndex >= 0) {
            tabs.get(currentIndex).setText(text);
        }
    }

    public void resetAndUnSelectedTabText(int index, String text) {
        // An index past the last tab is ignored.
        if (index < tabs.size()) {
            tabs.get(index).setText(text);
            tabs.get(index).setSelected(false);
        }
    }

    public boolean isShowing() {
        return currentIndex >= 0;
    }

    public int getCurrentMenuIndex() {
        return currentIndex;
    }

    /** Closes the open panel; false when none was open. */
    public boolean closeMenu() {
        if (currentIndex < 0) {
            return false;
        }
        forceCloseMenu();
        return true;
    }

    public void forceCloseMenu() {
        // setDropDownMenu leaves currentIndex unchanged, so this check keeps an index from an
        // earlier, longer set of tabs from failing after the tabs are set again.
        if (currentIndex >= 0 && currentIndex < tabs.size()) {
            tabs.get(currentIndex).setSelected(false);
        }
        currentIndex = -1;
        panelContainer.removeAllViews();
        panelContainer.setVisibility(GONE);
    }

    public void setOnItemMenuClickListener(OnItemMenuClickListener listener) {
        this.listener = listener;
    }
}
