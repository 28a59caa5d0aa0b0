/*
 * Handles the buy_hm_tryInvoice event. When the invoice component's grayedOut field is true, it
 * shows the grayedOutDesc text as a toast and stops. Otherwise it runs the invoice-editing
 * behaviour inherited from InvoiceEditAction.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.uikit.dialog.DialogToast;

public class TryInvoiceAction extends InvoiceEditAction {
    public static transient volatile IpChange $ipChange;

    public TryInvoiceAction(PurchasePresenter presenter, ActionCallback eventCallback) {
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
        // Recorded before the check, so both the blocked path and the allowed path are tracked.
        TradeViewHelper.trackOldCode("buy_hm_tryInvoice", null);
        IDMComponent superMarketInvoiceComponent = eventParams.getComponent();
        // The component comes from the event rather than from the handler; ComponentUtils2 decides
        // how a missing field is read.
        boolean greyedOut = ComponentUtils2.getFieldBoolean(superMarketInvoiceComponent, "grayedOut");
        if (greyedOut) {
            String grayedOutDesc = ComponentUtils2.getFieldString(superMarketInvoiceComponent, "grayedOutDesc");
            DialogToast.show(grayedOutDesc);
            return;
        }
        // The parent receives the same, unchanged event object.
        super.handleData(eventParams);
    }

    @Override
    public String getEventName() {
        IpChange ipChange = $ipChange;
        boolean isOverride = ipChange != null && (ipChange instanceof IpChange);
        if (isOverride) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[] {this});
        }
        return "buy_hm_tryInvoice";
    }
}
