package com.garroto.hippo.cart2.subscriber;

import com.alibaba.android.ultron.trade.event.c;

import hema.location.CartCalculator;
import hema.location.TradeEvent;

/** Shows (or, tapped again, closes) the cart's discount detail ("discountDetail" on the submit bar). */
public class DiscountDetailSubscriber extends c {

    @Override
    public void onHandleEvent(TradeEvent event) {
        CartCalculator.getInstance().showDiscount(mContext, null);
    }
}
