package hema.location;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.garroto.hippo.hema_common_kmp.ActionHandler;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The order card's confirm-receipt control (hm_confirm_receipt, argument map with orderId): after
 * the user confirms, tells the server (mtop.hema.trade.order.confirmreceipt; the first commit names
 * no API) and reloads the order in the page it came from (source).
 */
public class ConfirmReceiptHandler implements ActionHandler {
    private final Activity activity;
    public final String source;

    public ConfirmReceiptHandler(Activity activity, String source) {
        this.activity = activity;
        this.source = source;
    }

    @Nullable
    @Override
    public Object handle(@Nullable List<?> args) {
        final String orderId = CancelOrderHandler.orderIdOf(args);
        if (orderId != null) {
            CancelOrderHandler.confirmThenSend(activity, activity.getString(com.quadaren.txd.retail.R.string.order_receipt_confirm),
                    "mtop.hema.trade.order.confirmreceipt", orderId, () -> EventBus.getDefault().post(new OrderListEvent(orderId)));
        }
        return null;
    }
}
