/*
 * Handles the buy_hm_showExchangeDialog event. It reads the exchangePage object from the
 * component's fields and asks the IMakeupProvider service to open an exchange page with it.
 */
package hema.location;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.garroto.hippo.makeup.IMakeupProvider;

/**
 * 展示兑换页面
 */
public class ShowExchangeAction extends BaseEventHandler {
    public static transient volatile IpChange $ipChange;

    public ShowExchangeAction(PurchasePresenter presenter, ActionCallback eventCallback) {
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
        // A missing component, missing fields or a missing exchangePage object ends the handler
        // silently, with no message to the user.
        if (mComponent == null || mComponent.getFields() == null) {
            return;
        }
        JSONObject exchangePage = mComponent.getFields().getJSONObject("exchangePage");
        if (exchangePage == null) {
            return;
        }
        IMakeupProvider provider = ServiceLocator.getInstance().getService(IMakeupProvider.class);
        if (provider != null) {
            // The object is passed as a JSON string together with the page's activity and a fixed
            // integer; when the service is not registered, nothing opens.
            provider.openExchangePage(eventListener.getActivity(), exchangePage.toJSONString(), 39315);
        }
    }

    @Override
    public String getEventName() {
        IpChange ipChange = $ipChange;
        boolean isOverride = ipChange != null && (ipChange instanceof IpChange);
        if (isOverride) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[] {this});
        }
        return "buy_hm_showExchangeDialog";
    }
}
