/*
 * Shows one promotion facet as a single chip. Each tap flips the chip and all of the facet's
 * values together, then reports the codes now picked and one tracking object. show() must come
 * before the first tap, because toggle() reads the facet.
 */
package com.garroto.hippo.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.search.model.Facet;
import com.garroto.hippo.search.model.FacetValue;

/**
 * The big promotion chip of the filter bar: a tap picks the promotion's values (again: drops
 * them) and reports the picked codes with the promotion's tracking.
 */
public class SearchFilterBigPromotionView extends AppCompatTextView {

    public interface FilterCallback {
        void onBigPromotionSelected(Facet facet, JSONArray tags, JSONObject context);
    }

    private Facet facet;
    private FilterCallback callback;

    public SearchFilterBigPromotionView(Context context) {
        this(context, null);
    }

    public SearchFilterBigPromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.hm_search_selector_base_sift_tab_bg);
        setTextColor(ContextCompat.getColorStateList(context, R.color.hm_search_selector_base_sift_tab_text));
        setOnClickListener(v -> toggle());
    }

    public void setFilterCallback(FilterCallback callback) {
        this.callback = callback;
    }

    public void show(Facet facet) {
        this.facet = facet;
        // Tags the chip's row type as marketing_tag, the same kind of tag that the product tag
        // chips set from their row.
        setTag(R.id.hm_biz_tag_type, "marketing_tag");
        FacetValue first = facet.fieldValues.isEmpty() ? null : facet.fieldValues.get(0);
        // Labels the chip with the first value, or with the facet's field when the facet has no
        // values.
        setText(first == null ? facet.field : first.value);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        // Needs both visibility and a facet, so a chip that is visible but was never shown counts
        // as not showing.
        return getVisibility() == VISIBLE && facet != null;
    }

    /**
     * Clears the chip and the values without calling the callback.
     */
    public void reset() {
        setSelected(false);
        if (facet != null) {
            for (FacetValue value : facet.fieldValues) {
                value.isSelected = false;
            }
        }
    }

    private void toggle() {
        boolean selected = !isSelected();
        setSelected(selected);
        // When the chip is picked, this holds every value's code, for example [A, B] for two
        // values; when it is dropped, it stays empty.
        JSONArray codes = new JSONArray();
        JSONObject track = null;
        for (FacetValue value : facet.fieldValues) {
            value.isSelected = selected;
            if (selected) {
                codes.add(value.code);
            }
            // Keeps the first non-null trackParams; with values whose trackParams are null, T2 and
            // T3, the track is T2.
            track = track == null ? value.trackParams : track;
        }
        if (callback != null) {
            callback.onBigPromotionSelected(facet, codes, track);
        }
    }
}
