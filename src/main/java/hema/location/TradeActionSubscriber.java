package hema.location;

import com.taobao.android.purchase.core.PurchasePresenter;

/** The checkout's generic trade action ("buy_hm_tradeAction"): handed on to the page as an action event. */
public class TradeActionSubscriber extends BaseEventHandler {
    public TradeActionSubscriber(PurchasePresenter presenter, ActionCallback actionCallback) {
        super(presenter, actionCallback);
    }

    @Override
    public String getEventName() {
        return "buy_hm_tradeAction";
    }

    @Override
    public void handleData(TradeEvent event) {
        if (eventListener != null) {
            eventListener.onActionEvent(event);
        }
    }
}
