package hema.location;

import androidx.annotation.Nullable;

import com.garroto.hippo.hema_common_kmp.ActionHandler;
import com.garroto.hippo.order.listUltron.OrderListView;

import java.util.List;

/** orderReload (argument map with orderId): the page loads that order again and redraws its card. */
public class OrderReloadHandler implements ActionHandler {
    private final OrderListView view;

    public OrderReloadHandler(OrderListView view) {
        this.view = view;
    }

    @Nullable
    @Override
    public Object handle(@Nullable List<?> args) {
        String orderId = CancelOrderHandler.orderIdOf(args);
        if (orderId != null) {
            view.handleRefreshError(orderId);
        }
        return null;
    }
}
