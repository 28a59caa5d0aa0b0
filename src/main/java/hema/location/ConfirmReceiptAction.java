package hema.location;

import com.garroto.hippo.hema_common_kmp.ActionContext;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;

/**
 * hm_confirm_receipt of the order detail: confirms receipt of the order (the card's orderId, else the page's).
 */
public class ConfirmReceiptAction extends ConfirmReceiptDialogAction implements OrderPresenter {
    private final String orderId;

    public ConfirmReceiptAction(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void handle(ActionContext context) {
        handle(context.cardArgs(orderId));
    }
}
