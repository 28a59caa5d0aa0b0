package com.garroto.hippo.cart2.subscriber;

import com.alibaba.android.ultron.trade.event.c;

import hema.location.CartCalculator;
import hema.location.TradeEvent;

/** Shows the cart's benefit detail ("benefitDetail"): the discount detail in its benefit style. */
public class BenefitDetailSubscriber extends c {

    @Override
    public void onHandleEvent(TradeEvent event) {
        CartCalculator.getInstance().showDiscountView(mContext, null, 1, null);
    }
}
