/*
 * Handles buy_hm_selectTime by passing the event's component to the listener's updateComponent
 * with false, so the event must not be null.
 */
package hema.location;

import com.taobao.android.purchase.core.PurchasePresenter;

public class SelectTimeSubscriber extends BaseEventHandler {
    public SelectTimeSubscriber(PurchasePresenter buyPresenter, ActionCallback buyCallback) {
        super(buyPresenter, buyCallback);
    }


    @Override
    public String getEventName() {
        return "buy_hm_selectTime";
    }

    @Override
    public void handleData(TradeEvent tradeEvent) {
        eventListener.updateComponent(tradeEvent.getComponent(), false);
    }
}
