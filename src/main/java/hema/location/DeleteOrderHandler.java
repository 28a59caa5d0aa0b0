package hema.location;

import androidx.annotation.Nullable;

import com.garroto.hippo.hema_common_kmp.ActionHandler;
import com.garroto.hippo.order.listUltron.OrderListView;

import java.util.List;

/**
 * The order card's delete control (hm_delete_order, argument map with orderId): after the user
 * confirms, asks the server to delete the order (mtop.hema.trade.order.delete; the first commit
 * names no API), then the page drops it (handleTabChange posts the OrderDeleteEvent).
 */
public class DeleteOrderHandler implements ActionHandler {
    private final OrderListView view;

    public DeleteOrderHandler(OrderListView view) {
        this.view = view;
    }

    @Nullable
    @Override
    public Object handle(@Nullable List<?> args) {
        final String orderId = CancelOrderHandler.orderIdOf(args);
        if (orderId != null) {
            CancelOrderHandler.confirmThenSend(view.getHostActivity(),
                    view.getHostActivity().getString(com.quadaren.txd.retail.R.string.order_delete_confirm),
                    "mtop.hema.trade.order.delete", orderId, () -> view.handleTabChange(orderId));
        }
        return null;
    }
}
