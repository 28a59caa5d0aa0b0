/*
 * Handles buy_hm_selftake by reading extraParams as a list of strings. When the new adjust code at
 * index 1 differs from the old one at index 2, it writes the new code to the component's
 * adjustCode field, blanks clientEventType and asks the presenter to respond to the linkage.
 */
package hema.location;

import android.text.TextUtils;

import com.taobao.android.purchase.core.PurchasePresenter;

import java.util.ArrayList;

/**
 * Description :			到店自取<p/>
 */
public class SelfTakeSubscriber extends BaseEventHandler {
    public SelfTakeSubscriber(PurchasePresenter buyPresenter, ActionCallback buyCallback) {
        super(buyPresenter, buyCallback);
    }


    @Override
    public String getEventName() {
        return "buy_hm_selftake";
    }

    @Override
    public void handleData(TradeEvent tradeEvent) {
        if (tradeEvent == null) {
            return;
        }
        ArrayList<String> eventParams = new ArrayList<String>();
        // extraParams may arrive as an ArrayList or as an Object array. Array items are converted
        // with String.valueOf, so a null item becomes the text "null".
        if (tradeEvent.getParam("extraParams") instanceof ArrayList) {
            eventParams = (ArrayList<String>) tradeEvent.getParam("extraParams");
        } else {
            Object[] paramArr = (Object[]) tradeEvent.getParam("extraParams");
            if (paramArr != null) {
                for (Object object : paramArr) {
                    eventParams.add(String.valueOf(object));
                }
            }
        }
        // At least three entries are needed, and index 0 is never read. Example: [x, "B", "A"]
        // sets adjustCode to B, while [x, "A", "A"] or an empty new code changes nothing.
        if (eventParams != null && eventParams.size() > 2) {
            String adjustCodeNew = eventParams.get(1);
            String adjustCodeOld = eventParams.get(2);
            if (!TextUtils.isEmpty(adjustCodeNew)) {
                if (adjustCodeNew.equals(adjustCodeOld)) {
                    return;
                }
                ComponentUtils2.putFieldValue(tradeEvent.getComponent(), "adjustCode", adjustCodeNew);
                if (tradeEvent.getComponent() != null && tradeEvent.getComponent().getFields() != null) {
                    // clientEventType is reset to an empty string before the linkage request is
                    // sent.
                    tradeEvent.getComponent().getFields().put("clientEventType", "");
                }
                presenter.respondToLinkage(tradeEvent.getComponent());
            }
        }

    }
}
