/*
 * On town address confirmation, clears blockOrder and sets needSaveTown on the component, attaches
 * the component action to the event and asks the data manager to respond to linkage. Handling is
 * frequency-controlled.
 */
package com.taobao.android.purchase.core.event;

import com.alibaba.android.ultron.trade.event.BaseSubscriber;

import hema.location.ComponentAction;
import hema.location.TradeEvent;

import java.util.HashMap;
import java.util.Map;

public class ConfirmTownSubscriber extends BaseSubscriber {

    private static final String KEY_BLOCK_ORDER   = "blockOrder";
    private static final String KEY_NEED_SAVE_TOWN= "needSaveTown";

    public ConfirmTownSubscriber() {
        super();
        // 控制频率
        enableControlFrequency();
    }

    @Override
    protected void onHandleEvent(TradeEvent event) {
        event.setComponentAction(new ComponentAction(mComponent, mPresenter));

        Map<String, String> eventFields = new HashMap<>();
        // The two flags are written directly on the component; eventFields stays empty when passed
        // to the two write-back calls below.
        mComponent.writeFields(KEY_BLOCK_ORDER, false);
        mComponent.writeFields(KEY_NEED_SAVE_TOWN, true);

        writeDataBackToComponent(eventFields);
        writeDataBackToEvent(eventFields);
        mPresenter.getDataManager().respondToLinkage(mComponent, event);
    }

}
