/*
 * Handles the buy_hm_closeVIPFooter event. It finds the bundled-sale footer component, closes any
 * popup, and marks the component unchecked and closed. It then sends the component through the
 * presenter's linkage and records fatigue from its fields.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.ultron.common.model.IDMComponent;

public class CloseVipFooterAction extends BaseEventHandler {
    public static transient volatile IpChange $ipChange;

    public CloseVipFooterAction(PurchasePresenter presenter, ActionCallback eventCallback) {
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
        // When the footer component or its fields are absent, nothing happens, and the popup is
        // not closed either.
        if (bundleSaleComponet == null || bundleSaleComponet.getFields() == null || presenter == null) {
            return;
        }
        presenter.getViewManager().closePopupWindow(false);
        // The flags are stored as strings and written before respondToLinkage, so the linkage
        // request carries them; updateFatigue then reads the same updated fields.
        bundleSaleComponet.getFields().put("isChecked", "false");
        bundleSaleComponet.getFields().put("close", "true");
        presenter.respondToLinkage(bundleSaleComponet);
        CheckoutHelper.updateFatigue(bundleSaleComponet.getFields());
    }


    @Override
    public String getEventName() {
        IpChange ipChange = $ipChange;
        boolean isOverride = ipChange != null && (ipChange instanceof IpChange);
        if (isOverride) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[] {this});
        }
        return "buy_hm_closeVIPFooter";
    }
}
