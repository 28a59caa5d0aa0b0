package hema.location;

import com.garroto.hippo.hema_common_kmp.ActionContext;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;

/**
 * hm_cancel_refufill_order of the order detail: opens the refund's cancel page (url); the order is loaded again.
 */
public class CancelRefundOrderAction extends OrderPopupAction implements OrderPresenter {
    private final String orderId;

    public CancelRefundOrderAction(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void handle(ActionContext context) {
        handle(context.cardArgs(orderId));
    }
}
