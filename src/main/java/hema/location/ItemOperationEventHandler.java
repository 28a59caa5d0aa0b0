/*
 * Passes each event straight to HMItemOperationSubscriber; the override adds no behaviour of its
 * own.
 */
package hema.location;

import com.garroto.hippo.cart2.subscriber.HMItemOperationSubscriber;

public class ItemOperationEventHandler extends HMItemOperationSubscriber {
    public ItemOperationEventHandler(int eventCode) {
        super(eventCode);
    }


    @Override
    public void onHandleEvent(TradeEvent event) {
        super.onHandleEvent(event);
    }

}
