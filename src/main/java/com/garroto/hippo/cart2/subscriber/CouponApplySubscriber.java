package com.garroto.hippo.cart2.subscriber;

import com.alibaba.android.ultron.trade.event.c;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.CartPresenter;

import hema.location.TradeEvent;

/**
 * Applies a shop's coupon ("hmCB_applyCoupon"): opens the shop's coupon panel with the event's
 * coupon list, shop id and shop name.
 */
public class CouponApplySubscriber extends c {

    @Override
    public void onHandleEvent(TradeEvent event) {
        JSONObject fields = getIDMEvent() == null ? null : getIDMEvent().getFields();
        if (fields == null || !(mPresenter instanceof CartPresenter)) {
            return;
        }
        ((CartPresenter) mPresenter).showCoupon(fields.getString("couponList"), fields.getString("shopId"),
                fields.getString("shopName"));
    }
}
