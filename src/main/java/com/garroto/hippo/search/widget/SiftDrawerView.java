/*
 * Builds the filter drawer in code: a scrolling column of facet rows above a bar with reset and
 * confirm buttons. A caller binds facets and a FilterRecord, then initIfNeed or notifyDataChanged
 * rebuilds every row, taking each value's picked state from the record. A tap on a value flips it
 * in place and writes it to the record, flagged single-choice when its field is in
 * singleChoiceFields. Taps on tabs, reset and confirm go out through FilterCallback, and the
 * record the caller set is read on each rebuild.
 */
package com.garroto.hippo.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.search.model.Facet;
import com.garroto.hippo.search.model.FacetValue;
import com.garroto.hippo.search.model.MultiFormatTab;

import hema.location.FilterRecord;
import hema.location.SearchParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter drawer of the results: each facet's values to pick (one only for a single-choice
 * facet), the business tabs a facet offers, and reset / confirm (with the goods count).
 */
public class SiftDrawerView extends LinearLayout {

    /**
     * Host hooks: isRequesting gates value taps, getSelectedTab decides which tab row is
     * highlighted, and the rest are told of taps.
     */
    public interface FilterCallback {
        void onTabSelected(MultiFormatTab tab);

        void onReset();

        void onFilterApplied(JSONObject context);

        void onFinish();

        boolean isRequesting();

        MultiFormatTab getSelectedTab();
    }

    private final LinearLayout facetList;
    private final TextView resetButton;
    private final TextView confirmButton;
    /**
     * Field names of facets that allow one pick; kept free of duplicates and emptied by reset with
     * clearFacets.
     */
    private final List<String> singleChoiceFields = new ArrayList<>();
    private List<Facet> facets;
    private FilterRecord filterRecord;
    private FilterCallback callback;
    /**
     * False until the rows are first built for the current facets; bindFacets turns it back off.
     */
    private boolean built;

    public SiftDrawerView(Context context) {
        this(context, null);
    }

    public SiftDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        ScrollView scroll = new ScrollView(context);
        facetList = new LinearLayout(context);
        facetList.setOrientation(VERTICAL);
        scroll.addView(facetList);
        // Zero height with weight 1 lets the scroll area take whatever height the button bar
        // leaves.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(context);
        resetButton = button(bar, R.string.hm_search_reset);
        confirmButton = button(bar, R.string.hm_search_confirm);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Reset clears the picks in both the rows and the record but keeps the facets, then tells
        // the host.
        resetButton.setOnClickListener(v -> {
            reset(true, false);
            if (callback != null) {
                callback.onReset();
            }
        });
        confirmButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onFinish();
            }
            // The drawer is closed only when this view is a direct child of a DrawerLayout;
            // otherwise confirm just reports onFinish.
            if (getParent() instanceof DrawerLayout) {
                ((DrawerLayout) getParent()).closeDrawers();
            }
        });
    }

    private TextView button(LinearLayout bar, int text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        // 44 dp in pixels, e.g. on a density of 3 the minimum height is 132 px.
        button.setMinHeight((int) (44 * getResources().getDisplayMetrics().density));
        // Zero width with weight 1 gives the two buttons equal halves of the bar.
        bar.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    /** The page's search: the drawer filters what it searches. */
    public void bindCondition(SearchParams params) {
    }

    public void setFilterCallback(FilterCallback callback) {
        this.callback = callback;
    }

    public void setFilterRecord(FilterRecord filterRecord) {
        this.filterRecord = filterRecord;
    }

    /** A facet of which one value only may be picked. */
    public void addToSingleChoiceList(String field) {
        // Repeated calls for the same field add it once.
        if (!singleChoiceFields.contains(field)) {
            singleChoiceFields.add(field);
        }
    }

    public void bindFacets(List<Facet> facets) {
        this.facets = facets;
        // Drops the built flag so the next initIfNeed rebuilds the rows for these facets; nothing
        // is redrawn until then.
        built = false;
    }

    public List<Facet> getFacets() {
        return facets;
    }

    /** Builds the facets' values the first time the drawer shows them. */
    public void initIfNeed() {
        if (!built) {
            built = true;
            notifyDataChanged();
        }
    }

    /** The picked state of every value, from the filter record. */
    public void notifyDataChanged() {
        // Every call throws away and recreates all rows, so picks live in the FacetValue objects
        // and the record, not in the views.
        facetList.removeAllViews();
        if (facets == null) {
            return;
        }
        for (Facet facet : facets) {
            TextView title = new TextView(getContext());
            title.setText(facet.field);
            facetList.addView(title);
            if (facet.fieldValues != null) {
                for (FacetValue value : facet.fieldValues) {
                    // The record is looked up by facet id and value code; with no record every
                    // value shows unpicked.
                    value.isSelected = filterRecord != null && filterRecord.isSelected(facet.id, value.code);
                    facetList.addView(valueView(facet, value));
                }
            } else if (facet.fieldBizTabs != null) {
                for (MultiFormatTab tab : facet.fieldBizTabs) {
                    facetList.addView(tabView(tab));
                }
            }
        }
    }

    private View valueView(final Facet facet, final FacetValue value) {
        TextView view = new TextView(getContext());
        view.setText(value.value);
        view.setSelected(value.isSelected);
        view.setOnClickListener(v -> {
            // Taps are ignored while the host reports a request in flight, so a pick can't change
            // under a running query.
            if (callback != null && callback.isRequesting()) {
                return;
            }
            value.isSelected = !value.isSelected;
            v.setSelected(value.isSelected);
            // The record is keyed by field and id; the last flag marks the facet as single-choice,
            // as for a field given to addToSingleChoiceList.
            filterRecord.applySelection(facet.field, facet.id, value.code, value.isSelected,
                    singleChoiceFields.contains(facet.field));
            if (callback != null) {
                // The value's own trackParams go to the host with the tap.
                callback.onFilterApplied(value.trackParams);
            }
        });
        return view;
    }

    private View tabView(final MultiFormatTab tab) {
        TextView view = new TextView(getContext());
        view.setText(tab.bizTabType);
        // Highlighted only when the host's current tab is the same tab; without a callback no tab
        // is highlighted.
        view.setSelected(callback != null && tab.isSameTab(callback.getSelectedTab()));
        view.setOnClickListener(v -> {
            // Marks the tab as chosen from this drawer's row before the host handles it; the row
            // itself isn't redrawn here.
            tab.fromRow = true;
            if (callback != null) {
                callback.onTabSelected(tab);
            }
        });
        return view;
    }

    public void refreshGoodsCount(long count) {
        // A count above zero goes into the confirm label, e.g. 25 is formatted into
        // hm_search_confirm_count; zero or less shows the plain label.
        confirmButton.setText(count > 0
                ? getResources().getString(R.string.hm_search_confirm_count, count)
                : getResources().getString(R.string.hm_search_confirm));
    }

    /** Drops the picked values (and with clearFacets the facets themselves). */
    public void reset(boolean clearSelection, boolean clearFacets) {
        if (clearSelection && facets != null) {
            for (Facet facet : facets) {
                // Tab-only facets have no values to clear.
                if (facet.fieldValues == null) {
                    continue;
                }
                for (FacetValue value : facet.fieldValues) {
                    // The record is told only about values that were picked, each one turned off.
                    if (value.isSelected && filterRecord != null) {
                        filterRecord.updateSelection(facet.field, facet.id, value.code, false);
                    }
                    value.isSelected = false;
                }
            }
        }
        // clearFacets empties the single-choice list only; the bound facets stay and are rebuilt
        // below.
        if (clearFacets) {
            singleChoiceFields.clear();
        }
        notifyDataChanged();
    }

    public void updateResetEnable(boolean enabled) {
        resetButton.setEnabled(enabled);
    }
}
