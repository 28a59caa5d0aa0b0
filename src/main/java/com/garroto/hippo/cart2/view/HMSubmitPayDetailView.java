package com.garroto.hippo.cart2.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import hema.location.CartActionParams;

/**
 * The submit bar's price: the total to pay (pay.price with its title), the discount line
 * (pay.discountTitle) and the tip that opens the discount detail; the price takes the page's
 * theme colour when there is one.
 */
public class HMSubmitPayDetailView extends LinearLayout {
    private final TextView priceView;
    private final TextView discountView;

    public HMSubmitPayDetailView(Context context) {
        this(context, null);
    }

    public HMSubmitPayDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        priceView = new TextView(context);
        priceView.setId(com.quadaren.txd.retail.R.id.cart2_submit_price);
        discountView = new TextView(context);
        discountView.setId(com.quadaren.txd.retail.R.id.cart2_submit_discount);
        // The lines fill the view's width (a vertical layout's default): their text sits at its right.
        priceView.setGravity(android.view.Gravity.END);
        discountView.setGravity(android.view.Gravity.END);
        addView(priceView);
        addView(discountView);
    }

    public void updateSubmitData(CartActionParams context, JSONObject pay, String themeColor) {
        if (pay == null) {
            priceView.setText("");
            discountView.setText("");
            return;
        }
        String title = pay.getString("title");
        String price = pay.getString("price");
        priceView.setText((TextUtils.isEmpty(title) ? "" : title) + (price == null ? "" : price));
        if (!TextUtils.isEmpty(themeColor)) {
            try {
                priceView.setTextColor(Color.parseColor(themeColor));
            } catch (IllegalArgumentException ignored) {
            }
        }
        String discount = pay.getString("discountTitle");
        discountView.setText(discount == null ? "" : discount);
        discountView.setVisibility(TextUtils.isEmpty(discount) ? View.GONE : View.VISIBLE);
    }

    /** The mini cart bar's form: the pay block without a theme colour. */
    public void updateData(CartActionParams context, JSONObject pay, boolean fromCart, boolean mini) {
        updateSubmitData(context, pay, null);
    }

    public void setDiscountDetailClick(View.OnClickListener listener) {
        discountView.setOnClickListener(listener);
    }

    /** Whether the discount detail is open (its tip shows it). */
    public void setDiscountDetailTipIconState(boolean open) {
        discountView.setSelected(open);
    }
}
