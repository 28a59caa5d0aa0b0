/*
 * Records each verification code tap on the component, incrementing clickCount and stamping
 * beginTime with the current time in milliseconds, then requests a linkage response. Frequency
 * control is not enabled, so each handled tap is counted.
 */
package com.taobao.android.purchase.core.event;

import com.alibaba.android.ultron.trade.event.BaseSubscriber;

import hema.location.ComponentAction;
import hema.location.TradeEvent;

public class VerificationCodeSubscriber extends BaseSubscriber {

    public VerificationCodeSubscriber() {
        super();
    }

    @Override
    protected void onHandleEvent(TradeEvent event) {
        event.setComponentAction(new ComponentAction(mComponent, mPresenter));

        // fastjson's getIntValue yields 0 for a missing key, so the first tap stores 1.
        int clickCount = mComponent.getFields().getIntValue("clickCount");
        clickCount += 1;
        mComponent.writeFields("clickCount", clickCount);
        mComponent.writeFields("beginTime", System.currentTimeMillis());
        mPresenter.getDataManager().respondToLinkage(mComponent, event);
    }

}
