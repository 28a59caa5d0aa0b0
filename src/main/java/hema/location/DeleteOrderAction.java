package hema.location;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.garroto.hippo.hema_common_kmp.ActionHandler;

import java.util.List;
import java.util.Map;

/**
 * The order card's delete action (hm_delete_order) of the card plugin: after the user confirms, the
 * order is deleted on the server and leaves the lists (OrderDeleteEvent).
 */
public class DeleteOrderAction implements ActionHandler {

    @Nullable
    @Override
    public Object handle(@Nullable List<?> args) {
        Activity page = ActivityStack.getTopActivity();
        Map<?, ?> params = args != null && !args.isEmpty() && args.get(0) instanceof Map ? (Map<?, ?>) args.get(0) : null;
        if (page == null || params == null) {
            return null;
        }
        final String orderId = String.valueOf(params.get("orderId"));
        CancelOrderHandler.confirmThenSend(page, page.getString(com.quadaren.txd.retail.R.string.order_delete_confirm),
                "mtop.hema.trade.order.delete", orderId,
                () -> de.greenrobot.event.EventBus.getDefault().post(new OrderDeleteEvent(orderId)));
        return null;
    }
}
