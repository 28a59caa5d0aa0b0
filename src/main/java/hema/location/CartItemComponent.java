/*
 * Handles quantity and delete actions for one item component on the buy page, on top of the cart
 * quantity subscriber. Lowering the quantity is refused with a toast when it is already 1;
 * otherwise the base class confirms the delete. removeItem wraps the bound component in a
 * one-element list and passes it to deleteComponent. That method turns each "deleteClick" event of
 * the component into a trade event carrying the keys of every listed component, then passes it to
 * sendOperateItems. Sending and refreshing go through a BuyTradePresenter when the presenter is
 * one; otherwise refresh falls back to the view manager, and sending does nothing.
 */
package hema.location;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.model.b;
import com.garroto.hippo.buy3.BuyTradePresenter;
import com.garroto.hippo.cart2.subscriber.CartQuantitySubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartItemComponent extends CartQuantitySubscriber {
    public CartItemComponent(int selectStatus) {
        super(selectStatus);
        // Frequency control is enabled at construction so it applies from the first event this
        // subscriber handles.
        enableControlFrequency();
    }

    @Override
    public void onHandleEvent(TradeEvent tradeEvent) {
        super.onHandleEvent(tradeEvent);
    }

    @Override
    public void confirmDelete(int quantity, JSONObject data) {
        // At quantity 1 a toast is shown and the base delete confirmation is skipped; any other
        // quantity, such as 3, reaches super.confirmDelete.
        if (quantity == 1){
            Toast.makeText(mContext, mContext.getString(R.string.buy_can_not_decrease_quantity), Toast.LENGTH_SHORT).show();
            return;
        }
        super.confirmDelete(quantity, data);
    }

    @Override
    public void sendOperateItems(TradeEvent event) {
        if (mPresenter instanceof BuyTradePresenter) {
            ((BuyTradePresenter) mPresenter).sendRespondRequest(mComponent, event);
        }
    }

    @Override
    public void refreshItem() {
        if (mPresenter instanceof BuyTradePresenter) {
            ((BuyTradePresenter) mPresenter).refreshComponent(mComponent);
        } else {
            mPresenter.getViewManager().refresh();
        }
    }

    @Override
    public void removeItem() {
        List<IDMComponent> components = new ArrayList<>();
        components.add(mComponent);
        deleteComponent(components, mComponent, false);
    }

    /**
     * Returns without sending anything when the list is empty, the component is null, or it has no
     * event map; otherwise one trade event is sent per "deleteClick" event found.
     */
    public void deleteComponent(List<IDMComponent> components, IDMComponent component, boolean toDeleteLater) {
        if (CollectionUtils.isEmpty(components) || component == null
                || component.getEventMap() == null) {
            return;
        }

        List<b> events = component.getEventMap().get("deleteClick");

        if (events == null || events.isEmpty()) {
            return;
        }

        for (b event : events) {
            // With toDeleteLater, operateType "deleteInvalid" is put into the event's own fields
            // before the trade event is built, so the change stays on that event object.
            if (toDeleteLater && event.getFields() != null) {
                event.getFields().put("operateType", "deleteInvalid");
            }
            if (mPresenter != null && mPresenter.getTradeEventHandler() != null) {
                // The key list is rebuilt for each event; for components A and B it holds A's key
                // then B's, and it is attached as extra data and also passed to
                // writeDataBackToEvent.
                List<String> operateItems = new ArrayList<>();
                for (IDMComponent c : components) {
                    operateItems.add(c.getKey());
                }
                TradeEvent tradeEvent = mPresenter.getTradeEventHandler().buildEvent();
                tradeEvent.setEventType(event.getType());
                tradeEvent.setComponent(component);
                tradeEvent.setEventTag("deleteClick");
                tradeEvent.setEvent(event);
                Map<String, Object> params = new HashMap<>();
                params.put("operateItems", operateItems);
                tradeEvent.putExtraData("operateItems", operateItems);
                writeDataBackToEvent(event, params);

                sendOperateItems(tradeEvent);
            }
        }
    }
}
