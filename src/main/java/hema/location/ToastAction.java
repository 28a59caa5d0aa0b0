/*
 * Handles the buy_hm_show_toast event by showing, as a toast, the toastMsg value found under
 * mappingData in a DMEvent's fields.
 */
package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.ultron.datamodel.imp.DMEvent;
import com.garroto.hippo.uikit.dialog.DialogToast;

public class ToastAction extends BaseEventHandler {
    public static transient volatile IpChange $ipChange;

    public ToastAction(PurchasePresenter presenter, ActionCallback eventCallback) {
        super(presenter, eventCallback);
    }

    @Override
    public void handleData(TradeEvent eventParams) {
        IpChange ipChange = $ipChange;
        boolean isOverride = ipChange != null && (ipChange instanceof IpChange);
        if (isOverride) {
            ipChange.ipc$dispatch("6334489f", new Object[] {this, eventParams});
            return;
        }
        // Tracked first, so the event is recorded even when no toast is shown.
        TradeViewHelper.trackOldCode("buy_hm_show_toast", null);
        // Events of any other type, and a null event, are ignored.
        if (eventParams.getEvent() instanceof DMEvent) {
            DMEvent dmEvent = (DMEvent) eventParams.getEvent();
            if (dmEvent != null) {
                // The fields come from the DMEvent itself, not from the handler's component.
                JSONObject fields = dmEvent.getFields();
                JSONObject mappingData = fields.getJSONObject("mappingData");
                // Nothing is shown when there is no mappingData object or it has no toastMsg key.
                if (mappingData != null && mappingData.containsKey("toastMsg")) {
                    DialogToast.show(mappingData.getString("toastMsg"));
                }
            }
        }
    }

    @Override
    public String getEventName() {
        IpChange ipChange = $ipChange;
        boolean isOverride = ipChange != null && (ipChange instanceof IpChange);
        if (isOverride) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[] {this});
        }
        return "buy_hm_show_toast";
    }
}
