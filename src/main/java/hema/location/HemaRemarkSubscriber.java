/*
 * Handles the buy_hm_remark event by dismissing the popup through the event listener, without
 * reading anything from the event itself.
 */
package hema.location;

import com.taobao.android.purchase.core.PurchasePresenter;

public class HemaRemarkSubscriber extends BaseEventHandler {

    public HemaRemarkSubscriber(PurchasePresenter buyPresenter, ActionCallback buyCallback) {
        super(buyPresenter, buyCallback);
    }

    @Override
    public String getEventName() {
        return "buy_hm_remark";
    }

    @Override
    public void handleData(TradeEvent tradeEvent) {
        eventListener.dismissPopup();
    }


}
