package hema.location;

import com.garroto.hippo.hema_common_kmp.ActionContext;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;

/**
 * hm_fresh_track of the order detail: opens the fresh-goods tracking page (url).
 */
public class FreshTrackAction extends ShowLogisticsDialogAction implements OrderPresenter {
    private final String orderId;

    public FreshTrackAction(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void handle(ActionContext context) {
        handle(context.cardArgs(orderId));
    }
}
