package com.garroto.hippo.cart2.subscriber;

import com.alibaba.android.ultron.trade.event.c;
import com.garroto.hippo.CartPresenter;

import hema.location.TradeEvent;

/** Closes a recommendation card in the cart ("HM_recomCloseClick"): the card is hidden and the close sent. */
public class RecomCloseSubscriber extends c {

    @Override
    public void onHandleEvent(TradeEvent event) {
        if (mComponent == null || mComponent.getFields() == null) {
            return;
        }
        mComponent.getFields().put("closed", "true");
        if (mPresenter instanceof CartPresenter) {
            ((CartPresenter) mPresenter).sendRespond(mComponent, event, false);
        }
        mPresenter.getViewManager().refresh();
    }
}
