/*
 * Handles the buy_hm_openCard event. It closes the popup and checks the wdkBundledSale component,
 * then pushes that change through the presenter's linkage.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.ultron.common.model.IDMComponent;

public class OpenCardAction extends BaseEventHandler {
    public static transient volatile IpChange $ipChange;

    public OpenCardAction(PurchasePresenter presenter, ActionCallback eventCallback) {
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
        // Requires the handler's own component and its fields, even though only wdkBundledSale is
        // changed; without them the popup stays open.
        if (mComponent == null || mComponent.getFields() == null || presenter == null) {
            return;
        }
        IDMComponent wdkBundledSaleComponent = ComponentUtils2.findComponentByTagAndId(presenter, "wdkBundledSale", "wdkBundledSale");
        // The popup closes before the target lookup is checked, so it closes even when
        // wdkBundledSale is missing.
        presenter.getViewManager().closePopupWindow(false);
        if (wdkBundledSaleComponent == null || wdkBundledSaleComponent.getFields() == null) {
            return;
        }
        // The flag is the string "true", and it is set before respondToLinkage so the linkage sees
        // it.
        wdkBundledSaleComponent.getFields().put("isChecked", "true");
        presenter.respondToLinkage(wdkBundledSaleComponent);
    }

    @Override
    public String getEventName() {
        IpChange ipChange = $ipChange;
        boolean isOverride = ipChange != null && (ipChange instanceof IpChange);
        if (isOverride) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[] {this});
        }
        return "buy_hm_openCard";
    }
}
