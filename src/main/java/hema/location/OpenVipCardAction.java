/*
 * Handles the buy_hm_openVIPCard event. It looks up the bundled-sale footer component, closes the
 * popup, marks the component checked and submits it through the presenter's linkage. The
 * close-footer action works on the same component with the opposite flag.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.ultron.common.model.IDMComponent;

public class OpenVipCardAction extends BaseEventHandler {
    public static transient volatile IpChange $ipChange;

    public OpenVipCardAction(PurchasePresenter presenter, ActionCallback eventCallback) {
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
        IDMComponent bundleSaleComponet = ComponentUtils2.findComponentByTagAndId(presenter, "bundledSaleBottom", "bundled_sale_bottom");
        // A missing component or missing fields exit before the popup is closed.
        if (bundleSaleComponet == null || bundleSaleComponet.getFields() == null || presenter == null) {
            return;
        }
        presenter.getViewManager().closePopupWindow(false);
        // Stored as the string "true", not a boolean, and set before respondToLinkage so the
        // linkage request carries it.
        bundleSaleComponet.getFields().put("isChecked", "true");
        presenter.respondToLinkage(bundleSaleComponet);
    }

    @Override
    public String getEventName() {
        IpChange ipChange = $ipChange;
        boolean isOverride = ipChange != null && (ipChange instanceof IpChange);
        if (isOverride) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[] {this});
        }
        return "buy_hm_openVIPCard";
    }
}
