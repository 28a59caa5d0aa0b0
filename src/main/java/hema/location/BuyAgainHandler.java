package hema.location;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.garroto.hippo.hema_common_kmp.ActionHandler;
import com.garroto.hippo.nav.NavBuilder;

import java.util.List;

/**
 * The order card's buy-again control (hm_buy_again, argument map with orderId): asks the server to
 * put the order's goods into the cart again (mtop.hema.trade.order.buyagain; the first commit names
 * no API), then opens the cart.
 */
public class BuyAgainHandler implements ActionHandler {
    private final Activity activity;

    public BuyAgainHandler(Activity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public Object handle(@Nullable List<?> args) {
        String orderId = CancelOrderHandler.orderIdOf(args);
        if (orderId != null) {
            CancelOrderHandler.send("mtop.hema.trade.order.buyagain", orderId,
                    () -> NavBuilder.from(activity).openString("https://h5.shop.example/cart"));
        }
        return null;
    }
}
