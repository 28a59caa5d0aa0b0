/*
 * Turns a submit event into a createOrder call on the presenter, with frequency control enabled in
 * the constructor.
 */
package com.taobao.android.purchase.core.event;

import com.alibaba.android.ultron.trade.event.BaseSubscriber;
import com.taobao.android.purchase.core.PurchasePresenter;

import hema.location.TradeEvent;

public class SubmitSubscriber extends BaseSubscriber {

    public SubmitSubscriber() {
        super();
        // 控制频率
        enableControlFrequency();
    }

    /**
     * The cast needs mPresenter to be a PurchasePresenter, or it throws ClassCastException.
     */
    @Override
    public void onHandleEvent(TradeEvent event) {
        ((PurchasePresenter) mPresenter).createOrder();
    }

}
