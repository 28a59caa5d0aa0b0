/*
 * Toggles the "expand" field of the bound component on each "hm_buy_expand_click" event. The new
 * value is written back, fired as a component event and recorded on a BuyTradePresenter when there
 * is one.
 */
package hema.location;

import com.taobao.android.purchase.core.PurchasePresenter;
import com.garroto.hippo.buy3.BuyTradePresenter;

import java.util.HashMap;
import java.util.Map;

public class ExpandClickComponent extends BaseEventHandler {

    public ExpandClickComponent(PurchasePresenter presenter, ActionCallback actionCallback) {
        super(presenter, actionCallback);
    }

    @Override
    public String getEventName() {
        return "hm_buy_expand_click";
    }

    @Override
    public void handleData(TradeEvent event) {
        if (event == null)
            return;
        try {
            if (mComponent == null || mComponent.getFields() == null)
                return;
            // getBooleanValue gives false for a missing key, so the first click on a component
            // without the field sets expand to true; any exception in these steps is swallowed.
            boolean expand = !mComponent.getFields().getBooleanValue("expand");
            Map<String, Object> params = new HashMap<>();
            params.put("expand", expand);
            writeDataBackToComponent(mComponent, params);
            fireComponentEvent(mComponent, params);
            if (presenter instanceof BuyTradePresenter) {
                ((BuyTradePresenter) presenter).setExpandState(mComponent, expand);
            }
        } catch (Exception ignored) {
        }
    }
}
