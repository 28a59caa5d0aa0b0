/*
 * Calls the presenter's createOrderValidateSuccess when a validation-success event arrives; this
 * subscriber does not enable frequency control.
 */
package com.taobao.android.purchase.core.event;

import com.alibaba.android.ultron.trade.event.BaseSubscriber;
import com.taobao.android.purchase.core.PurchasePresenter;

import hema.location.TradeEvent;

public class ValidateSuccessSubscriber extends BaseSubscriber {

    /**
     * 校验成功后下单
     * @param event
     */
    @Override
    protected void onHandleEvent(TradeEvent event) {
        ((PurchasePresenter) mPresenter).createOrderValidateSuccess();
    }
}
