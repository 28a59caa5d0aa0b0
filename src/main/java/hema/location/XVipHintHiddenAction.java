package hema.location;

import com.garroto.hippo.hema_common_kmp.ActionContext;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;

/**
 * XVipHintHidden of the order detail: the order is loaded again without the membership hint.
 */
public class XVipHintHiddenAction extends RefreshOrderAction implements OrderPresenter {
    private final String orderId;

    public XVipHintHiddenAction(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void handle(ActionContext context) {
        handle(context.cardArgs(orderId));
    }
}
