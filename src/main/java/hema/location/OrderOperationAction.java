package hema.location;

import com.garroto.hippo.hema_common_kmp.ActionContext;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;

/**
 * The order detail's link operations (appraise, batch refund, reward the deliverer, check the refund): open the page the card names (url); the order is loaded again.
 */
public class OrderOperationAction extends OrderPopupAction implements OrderPresenter {
    @Override
    public void handle(ActionContext context) {
        handle(context.cardArgs(null));
    }
}
