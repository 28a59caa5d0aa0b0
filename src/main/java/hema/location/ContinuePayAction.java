package hema.location;

import com.garroto.hippo.hema_common_kmp.ActionContext;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;

/**
 * hm_continue_pay of the order detail: pays the order (the card's orderId, else the page's).
 */
public class ContinuePayAction extends ContinuePayDialogAction implements OrderPresenter {
    private final String orderId;

    public ContinuePayAction(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void handle(ActionContext context) {
        handle(context.cardArgs(orderId));
    }
}
