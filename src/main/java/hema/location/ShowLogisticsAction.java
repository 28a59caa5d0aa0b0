package hema.location;

import com.garroto.hippo.hema_common_kmp.ActionContext;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;

/**
 * HMShowLogisticsInfo of the order detail: opens the order's delivery tracking page (url).
 */
public class ShowLogisticsAction extends ShowLogisticsDialogAction implements OrderPresenter {
    private final String orderId;

    public ShowLogisticsAction(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void handle(ActionContext context) {
        handle(context.cardArgs(orderId));
    }
}
