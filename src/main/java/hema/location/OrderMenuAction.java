/*
 * Adapts the card menu action to the order detail presenter: args built from the context with the
 * order id given at construction go to OrderMenuDialogAction.handle.
 */
package hema.location;

import com.garroto.hippo.hema_common_kmp.ActionContext;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;

/**
 * hm_order_menu of the order detail: the order's menu.
 */
public class OrderMenuAction extends OrderMenuDialogAction implements OrderPresenter {
    private final String orderId;

    public OrderMenuAction(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void handle(ActionContext context) {
        handle(context.cardArgs(orderId));
    }
}
