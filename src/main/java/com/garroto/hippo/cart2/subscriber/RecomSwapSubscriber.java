package com.garroto.hippo.cart2.subscriber;

import com.alibaba.android.ultron.trade.event.c;
import com.garroto.hippo.CartPresenter;

import hema.location.TradeEvent;

/** Asks for other recommendations on a cart card ("HM_recomSwapClick"): the server answers with the new card. */
public class RecomSwapSubscriber extends c {

    @Override
    public void onHandleEvent(TradeEvent event) {
        if (mPresenter instanceof CartPresenter) {
            ((CartPresenter) mPresenter).sendRespond(mComponent, event, true);
        }
    }
}
