/*
 * Reports list item exposure by forwarding the event's extraParams to ComponentTrackUtil with
 * event type 1, where the click handler passes 0.
 */
package hema.location;

import com.taobao.android.purchase.core.PurchasePresenter;

/**
 * 列表曝光
 *
 */
public class ListItemExposureAction extends BaseEventHandler {
    public ListItemExposureAction(PurchasePresenter presenter, ActionCallback actionCallback) {
        super(presenter, actionCallback);
    }

    @Override
    public void handleData(TradeEvent event) {
        if (event == null) {
            return;
        }
        // A non-array extraParams throws and is swallowed, so nothing is tracked.
        try {
            Object[] extraParams = (Object[]) event.getParam("extraParams");
            if (extraParams == null) {
                return;
            }
            ComponentTrackUtil.track(1, extraParams);
        } catch (Exception ignored) {

        }
    }

    @Override
    public String getEventName() {
        return "hm_buy_listItem_exposure";
    }
}
