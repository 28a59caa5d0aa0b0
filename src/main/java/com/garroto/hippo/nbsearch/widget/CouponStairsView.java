/*
 * Shows a coupon's benefit stairs as a row of equal-width, tappable text cells and reports which
 * one is picked. bindData rebuilds the cells, marks the first as selected without telling the
 * listener, and makes the view visible. A tap moves the selection to that cell and passes its
 * index and stair to the listener.
 */
package com.garroto.hippo.nbsearch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.search.model.CouponInfo;
import com.garroto.hippo.uikit.price.PriceFormatter;

import java.util.List;

/**
 * The stairs of a stepped coupon in a row (amount and threshold each); a tap picks one and the
 * coupon shows that stair. The first is picked at first.
 */
public class CouponStairsView extends LinearLayout {

    public interface OnStairSelectedListener {
        void onStairSelected(int index, CouponInfo.BenefitStair stair);
    }

    private OnStairSelectedListener listener;

    public CouponStairsView(Context context) {
        this(context, null);
    }

    public CouponStairsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnStairSelectedListener(OnStairSelectedListener listener) {
        this.listener = listener;
    }

    public void bindData(final List<CouponInfo.BenefitStair> stairs) {
        removeAllViews();
        for (int i = 0; i < stairs.size(); i++) {
            final int index = i;
            final CouponInfo.BenefitStair stair = stairs.get(i);
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            // Each cell has two lines: a ¥ sign with the amount formatted by PriceFormatter, then
            // the threshold text.
            view.setText("¥" + PriceFormatter.format(stair.amount, true) + "\n" + stair.thresholdInstruction);
            view.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.hm_search_selector_base_sift_tab_text));
            // The color state list follows the selected state, so the picked cell's text changes
            // color.
            view.setSelected(i == 0);
            view.setOnClickListener(v -> {
                // Selection is reset over every child by position, and all children come from this
                // bind, so one cell stays selected after a tap.
                for (int j = 0; j < getChildCount(); j++) {
                    getChildAt(j).setSelected(j == index);
                }
                if (listener != null) {
                    listener.onStairSelected(index, stair);
                }
            });
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // An empty list still makes the view visible, just with no cells.
        setVisibility(VISIBLE);
    }
}
