/*
 * Shows the brand values from the search answer's facets as a vertical list of toggles, above a
 * row with reset and confirm. The pick state lives in each FacetValue's isSelected flag, so
 * bindFacet has to fill the list before restoreFacetStatus or reset change anything. Each of these
 * three redraws the list through bindBands. A tap flips one brand and reports the current picks at
 * once through onBrandChanged. Confirm reports the picks again through onBrandSelected, with their
 * names joined.
 */
package com.garroto.hippo.nbsearch.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.search.model.Facet;
import com.garroto.hippo.search.model.FacetValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The brand panel of the add-on search: brands to pick (several), reset and confirm; confirm
 * reports the picked brands and their names.
 */
public class SearchFilterBrandBar extends LinearLayout {

    public interface OnBrandChangeListener {
        void onBrandSelected(List<FacetValue> facetValues, String brandName);

        void onBrandChanged(List<FacetValue> facetValues, String brandName, JSONObject trackData);
    }

    private final List<FacetValue> brands = new ArrayList<>();
    private final LinearLayout brandList;
    private OnBrandChangeListener listener;

    public SearchFilterBrandBar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        brandList = new LinearLayout(context);
        brandList.setOrientation(VERTICAL);
        addView(brandList);
        LinearLayout bar = new LinearLayout(context);
        TextView reset = new TextView(context);
        reset.setText(R.string.hm_search_reset);
        reset.setOnClickListener(v -> reset());
        bar.addView(reset, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView confirm = new TextView(context);
        confirm.setText(R.string.hm_search_confirm);
        confirm.setOnClickListener(v -> confirm());
        bar.addView(confirm, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(bar);
    }

    public void setOnBrandChangeListener(OnBrandChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Collects the picks in list order from the flags on the FacetValue objects; the result is
     * empty when no brand is toggled.
     */
    private List<FacetValue> picked() {
        List<FacetValue> picked = new ArrayList<>();
        for (FacetValue brand : brands) {
            if (brand.isSelected) {
                picked.add(brand);
            }
        }
        return picked;
    }

    private void confirm() {
        List<FacetValue> picked = picked();
        StringBuilder names = new StringBuilder();
        for (FacetValue brand : picked) {
            // A comma goes only between names: picks valued "A" and "B" give "A,B", and no picks
            // give an empty string.
            names.append(names.length() == 0 ? "" : ",").append(brand.value);
        }
        if (listener != null) {
            listener.onBrandSelected(picked, names.toString());
        }
    }

    /** Lists the values of an answer's brand facet (field "brand", the filter the picks go under). */
    public void bindFacet(List<Facet> facets) {
        // When several facets have the field "brand", their values are merged in answer order;
        // when none has it, the panel is empty.
        brands.clear();
        for (Facet facet : facets) {
            if ("brand".equals(facet.field) && facet.fieldValues != null) {
                brands.addAll(facet.fieldValues);
            }
        }
        bindBrands();
    }

    /** Marks the brands the search uses (a panel reopened after picks it did not confirm). */
    public void restoreFacetStatus(List<FacetValue> selected) {
        for (FacetValue brand : brands) {
            // Matches through the list's contains, so it goes by FacetValue's equals. A null list
            // clears every flag, as reset does, and neither of them tells the listener.
            brand.isSelected = selected != null && selected.contains(brand);
        }
        bindBrands();
    }

    public void reset() {
        for (FacetValue brand : brands) {
            brand.isSelected = false;
        }
        bindBrands();
    }

    private void bindBrands() {
        // Every row is rebuilt, so no view is reused and each row's look comes from its brand's
        // flag.
        brandList.removeAllViews();
        for (final FacetValue brand : brands) {
            TextView view = new TextView(getContext());
            view.setText(brand.value);
            view.setSelected(brand.isSelected);
            view.setOnClickListener(v -> {
                // The flag and the row's selected look change together without a redraw. The
                // listener then gets the picks after the change, the tapped brand's value and its
                // trackParams.
                brand.isSelected = !brand.isSelected;
                v.setSelected(brand.isSelected);
                if (listener != null) {
                    listener.onBrandChanged(picked(), brand.value, brand.trackParams);
                }
            });
            brandList.addView(view);
        }
    }
}
