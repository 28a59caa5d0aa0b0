package hema.location;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.annotation.Nullable;

import com.garroto.hippo.hema_common_kmp.ActionHandler;
import com.garroto.hippo.uikit.dialog.DialogToast;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The order card's cancel control (hm_cancel, argument map with orderId): after the user confirms,
 * asks the server to cancel the order (mtop.hema.trade.order.cancel; the first commit names no API)
 * and reloads the order in the list; a refusal shows the server's message.
 */
public class CancelOrderHandler implements ActionHandler {
    private final Activity activity;

    public CancelOrderHandler(Activity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public Object handle(@Nullable List<?> args) {
        final String orderId = orderIdOf(args);
        if (orderId == null) {
            return null;
        }
        confirmThenSend(activity, activity.getString(com.quadaren.txd.retail.R.string.order_cancel_confirm),
                "mtop.hema.trade.order.cancel", orderId, () -> EventBus.getDefault().post(new OrderListEvent(orderId)));
        return null;
    }

    /** The orderId of the card event's argument map, or null. */
    static String orderIdOf(List<?> args) {
        if (args == null || args.isEmpty() || !(args.get(0) instanceof Map)) {
            return null;
        }
        Object orderId = ((Map<?, ?>) args.get(0)).get("orderId");
        return orderId == null ? null : String.valueOf(orderId);
    }

    /** Asks the user, then sends the order request; done runs once the server agreed. */
    static void confirmThenSend(Activity activity, String question, final String api, final String orderId, final Runnable done) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(question)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> send(api, orderId, done))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    static void send(final String api, String orderId, final Runnable done) {
        Map<String, Object> data = new HashMap<>();
        data.put("bizOrderId", orderId);
        Map<String, Object> params = new HashMap<>();
        params.put("api", api);
        params.put("v", "1.0");
        params.put("data", data);
        DataRequester.INSTANCE.request(params, new DataCallback<Map<?, ?>>() {
            @Override
            public void onSuccess(Map<?, ?> answer) {
                done.run();
            }

            @Override
            public void onError(String error, String apiName) {
                DialogToast.show(error);
            }
        });
    }
}
