/*
 * Handles a trade event by forwarding the inherited component and event to sendLinkage when the
 * inherited presenter is a BuyTradePresenter. With any other presenter, handleTradeEvent does
 * nothing.
 */
package hema.location;

import com.garroto.hippo.buy3.BuyTradePresenter;

public class ComponentEventSubscriber extends TradeEventSubscriber {
    public ComponentEventSubscriber(int eventCode) {
        super(eventCode);
    }

    @Override
    public void onHandleEvent(TradeEvent event) {
        super.onHandleEvent(event);
    }

    @Override
    public void handleTradeEvent(TradeEvent event) {
        if (mPresenter instanceof BuyTradePresenter) {
            ((BuyTradePresenter) mPresenter).sendLinkage(mComponent, mEvent);
        }
    }

}
