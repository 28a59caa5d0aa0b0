package hema.location;

import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.ultron.common.model.IDMComponent;

/**
 * Opens the membership card offer ("buy_hm_openVipPopup"): the bottom bundled-sale component is
 * shown (not closed) and the change is sent, which rebuilds the page.
 */
public class OpenVipPopupAction extends BaseEventHandler {
    public OpenVipPopupAction(PurchasePresenter presenter, ActionCallback actionCallback) {
        super(presenter, actionCallback);
    }

    @Override
    public String getEventName() {
        return "buy_hm_openVipPopup";
    }

    @Override
    public void handleData(TradeEvent event) {
        IDMComponent component = ComponentUtils2.findComponentByTagAndId(presenter, "bundledSaleBottom", "bundled_sale_bottom");
        if (component == null || component.getFields() == null) {
            return;
        }
        component.getFields().put("close", "false");
        presenter.respondToLinkage(component);
    }
}
