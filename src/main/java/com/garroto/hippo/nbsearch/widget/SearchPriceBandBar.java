/*
 * Shows price bands as equal-width text rows in one horizontal line and tracks one pick by index,
 * with -1 for none. Each tap stores the index and rebuilds every row so that only that row shows
 * selected. It then tells the listener whether the same band was tapped again. clearSelection
 * drops the pick and rebuilds the rows without telling the listener.
 */
package com.garroto.hippo.nbsearch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.nbsearch.model.SearchPriceBandModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The price bands of the add-on search in a row; a tap picks one (again: reports it reselected).
 */
public class SearchPriceBandBar extends LinearLayout {

    public interface OnConditionChangeListener {
        void onConditionChange(SearchPriceBandBar bar, int index, boolean reselect);
    }

    private final List<SearchPriceBandModel> bands = new ArrayList<>();
    private OnConditionChangeListener listener;
    private int selected = -1;

    public SearchPriceBandBar(Context context) {
        this(context, null);
    }

    public SearchPriceBandBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnConditionChangeListener(OnConditionChangeListener listener) {
        this.listener = listener;
    }

    public boolean isValidIndex(int index) {
        // getBand uses this bounds check and returns null outside 0 to size-1 instead of throwing.
        return index >= 0 && index < bands.size();
    }

    public SearchPriceBandModel getBand(int index) {
        return isValidIndex(index) ? bands.get(index) : null;
    }

    public void clearSelection() {
        selected = -1;
        bindBands();
    }

    private void bindBands() {
        removeAllViews();
        for (int i = 0; i < bands.size(); i++) {
            final int index = i;
            TextView band = new TextView(getContext());
            band.setText(bands.get(i).text);
            band.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.hm_search_selector_base_sift_tab_text));
            band.setSelected(i == selected);
            band.setOnClickListener(v -> {
                // Read before selected changes: tapping band 2 while band 2 is picked reports
                // reselect true, and tapping it while band 1 is picked reports false.
                boolean reselect = selected == index;
                selected = index;
                bindBands();
                if (listener != null) {
                    // Here this is the bar itself, because a lambda does not get its own this.
                    listener.onConditionChange(this, index, reselect);
                }
            });
            addView(band, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
