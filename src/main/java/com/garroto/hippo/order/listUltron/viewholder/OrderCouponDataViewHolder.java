/*
 * Shows a coupon item in a plain TextView created in code. bind() writes the coupon data's title
 * and description, joined by two spaces.
 */
package com.garroto.hippo.order.listUltron.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.dx.recycle.BaseViewHolder;

import hema.location.OrderCouponItem;

/** The coupon tip row above the orders: the coupon's title and its description. */
public class OrderCouponDataViewHolder extends BaseViewHolder<OrderCouponItem> {

    public OrderCouponDataViewHolder(ViewGroup parent) {
        super(new TextView(parent.getContext()));
    }

    @Override
    public void bind(OrderCouponItem item, int position) {
        // With no coupon data the text is cleared. A missing title or desc key shows up as the
        // text "null" because of string concatenation.
        JSONObject data = item.couponData;
        ((TextView) itemView).setText(data == null ? null : data.getString("title") + "  " + data.getString("desc"));
    }
}
