package com.garroto.hippo.search.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.search.model.Facet;
import com.garroto.hippo.search.model.FacetValue;
import com.garroto.hippo.search.model.RowFilter;

/**
 * A chip of the results' filter bar for one facet: a facet with one value toggles that value; a
 * left-tab facet shows or hides the left tab list of its values; any other opens the popup of
 * its values (its arrow turns up until the popup closes). Its tag is the facet, its
 * hm_biz_tag_type tag the row's type.
 */
public class SearchFilterProductTagView extends AppCompatTextView {

    public interface ProductTagCallback {
        void onValueClick(View view, Facet facet, FacetValue facetValue);

        void onLeftTabShow(View view, Facet facet);

        void onLeftTabHide(View view, Facet facet);

        void onMoreClick(View view);
    }

    public boolean isLeftTab;
    private boolean onlyValue;
    private boolean leftTabShown;
    private Facet facet;
    private ProductTagCallback callback;

    public SearchFilterProductTagView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.hm_search_selector_base_sift_tab_bg);
        setTextColor(ContextCompat.getColorStateList(context, R.color.hm_search_selector_base_sift_tab_text));
        setOnClickListener(v -> onTagClick());
    }

    public void setCallback(ProductTagCallback callback) {
        this.callback = callback;
    }

    public void bindData(RowFilter row, boolean onlyValue, boolean leftTab, boolean srp) {
        this.facet = row.facetParams;
        this.onlyValue = onlyValue;
        this.isLeftTab = leftTab;
        setTag(facet);
        setTag(R.id.hm_biz_tag_type, row.type);
        int padding = (int) ((srp ? 8 : 10) * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        collapseArrow();
        updateFilterViewStatus();
    }

    private void onTagClick() {
        if (onlyValue) {
            FacetValue value = facet.fieldValues.get(0);
            value.isSelected = !value.isSelected;
            setSelected(value.isSelected);
            callback.onValueClick(this, facet, value);
        } else if (isLeftTab) {
            setLeftTabIsShown(!leftTabShown);
            if (leftTabShown) {
                callback.onLeftTabShow(this, facet);
            } else {
                callback.onLeftTabHide(this, facet);
            }
        } else {
            setText(facet.field + " ▲");
            callback.onMoreClick(this);
        }
    }

    /** Opens the left tab list of a left-tab facet unless it is open. */
    public void selectLeftTab() {
        if (!leftTabShown) {
            setLeftTabIsShown(true);
            callback.onLeftTabShow(this, facet);
        }
    }

    public void setLeftTabIsShown(boolean shown) {
        leftTabShown = shown;
        setSelected(shown);
    }

    public void collapseArrow() {
        setText(onlyValue ? facet.fieldValues.get(0).value : isLeftTab ? facet.field : facet.field + " ▼");
    }

    /** Marks the chip picked when one of its values is (or its left tab list is open). */
    public boolean updateFilterViewStatus() {
        boolean selected = isLeftTab && leftTabShown;
        if (facet.fieldValues != null) {
            for (FacetValue value : facet.fieldValues) {
                selected |= value.isSelected;
            }
        }
        setSelected(selected);
        return selected;
    }
}
