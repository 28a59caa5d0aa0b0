/*
 * Handles the "buy_hm_diningwayChecked" event by recording a tracking code and asking the
 * presenter to respond to linkage for the event's component.
 */
package hema.location;

import com.taobao.android.purchase.core.PurchasePresenter;

public class DiningWayComponent extends BaseEventHandler {

    public DiningWayComponent(PurchasePresenter presenter, ActionCallback actionCallback) {
        super(presenter, actionCallback);
    }

    @Override
    public String getEventName() {
        return "buy_hm_diningwayChecked";
    }

    @Override
    public void handleData(TradeEvent event) {
        TradeViewHelper.trackOldCode("buy_hm_diningwayChecked", null);
        presenter.respondToLinkage(event.getComponent());
    }
}
