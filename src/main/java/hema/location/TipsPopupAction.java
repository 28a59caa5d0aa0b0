/*
 * Handles the buy_hm_tipsPopup event by finding a title and content and asking the page to show
 * them as tips. The event's extra parameters take precedence over the component's tipsTitle and
 * tipsContent fields.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.purchase.core.PurchasePresenter;

public class TipsPopupAction extends BaseEventHandler {
    public static transient volatile IpChange $ipChange;

    public TipsPopupAction(PurchasePresenter presenter, ActionCallback eventCallback) {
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
        if (eventParams == null){
            return;
        }
        // Stays an empty array if the cast to Object[] throws, which sends the handler to the
        // component fields; a null extra value has the same effect.
        Object[] extraParams = new Object[0];
        try {
            extraParams = (Object[]) eventParams.getExtraData("extraParams");
        } catch (Exception ignore) {}
        String tipsTitle = "";
        String tipsContent = "";
        // Index 0 is skipped, and the title and content sit at indexes 1 and 2. Example: {"a",
        // "Sale", "Ends today"} shows tips titled "Sale" with the content "Ends today".
        if (extraParams != null && extraParams.length >= 3){
            tipsTitle = String.valueOf(extraParams[1]);
            tipsContent = String.valueOf(extraParams[2]);
        } else if (eventParams.getComponent() != null && eventParams.getComponent().getFields() != null){
            JSONObject fields = eventParams.getComponent().getFields();
            tipsTitle = fields.getString("tipsTitle");
            tipsContent = fields.getString("tipsContent");
        }
        // If either text is null or empty, no tips are shown.
        if (TextUtils.isEmpty(tipsTitle)
            || TextUtils.isEmpty(tipsContent)) {
            return;
        }
        eventListener.showTips(tipsTitle, tipsContent);
    }

    @Override
    public String getEventName() {
        IpChange ipChange = $ipChange;
        boolean isOverride = ipChange != null && (ipChange instanceof IpChange);
        if (isOverride) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[] {this});
        }
        return "buy_hm_tipsPopup";
    }
}
