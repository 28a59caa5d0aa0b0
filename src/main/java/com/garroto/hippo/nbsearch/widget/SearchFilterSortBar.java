/*
 * Offers four fixed sort orders as a vertical column of rows, indexed 0 to 3 in NAMES order, with
 * the first row marked at start. A tap selects that row and reports it. resetSort selects row 0
 * again without reporting, and getCurrentFilterName returns the label of the current choice.
 */
package com.garroto.hippo.nbsearch.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quadaren.txd.retail.R;

/**
 * The sort panel of the add-on search: overall (0), sales (1), price low to high (2), price high
 * to low (3); a tap picks one.
 */
public class SearchFilterSortBar extends LinearLayout {
    private static final String[] NAMES = {"综合排序", "销量优先", "价格从低到高", "价格从高到低"};

    public interface OnSortChangeListener {
        void onSortChanged(int type, int index);
    }

    private OnSortChangeListener listener;
    /**
     * Index into NAMES of the chosen row; it starts at 0, matching the row the constructor marks.
     */
    private int current;

    public SearchFilterSortBar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < NAMES.length; i++) {
            final int type = i;
            TextView option = new TextView(context);
            option.setText(NAMES[i]);
            option.setPadding(padding, padding, padding, padding);
            option.setTextColor(ContextCompat.getColorStateList(context, R.color.hm_search_selector_base_sift_tab_text));
            option.setSelected(i == 0);
            option.setOnClickListener(v -> select(type, true));
            addView(option);
        }
    }

    public void setOnSortChangeListener(OnSortChangeListener listener) {
        this.listener = listener;
    }

    private void select(int type, boolean notify) {
        current = type;
        for (int i = 0; i < getChildCount(); i++) {
            // Row i is the i-th child, because the constructor adds exactly one child per name, in
            // order.
            getChildAt(i).setSelected(i == type);
        }
        if (notify && listener != null) {
            // The same index is passed as both type and index.
            listener.onSortChanged(type, type);
        }
    }

    public String getCurrentFilterName() {
        return NAMES[current];
    }

    public void resetSort() {
        select(0, false);
    }
}
