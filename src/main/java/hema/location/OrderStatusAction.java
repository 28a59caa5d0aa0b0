package hema.location;

import com.garroto.hippo.hema_common_kmp.ActionContext;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;

/**
 * HMFulfillOrderStatus of the order detail: opens the order's fulfilment status page (url).
 */
public class OrderStatusAction extends ShowLogisticsDialogAction implements OrderPresenter {
    @Override
    public void handle(ActionContext context) {
        handle(context.cardArgs(null));
    }
}
