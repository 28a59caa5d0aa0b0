package hema.location;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.garroto.hippo.hema_common_kmp.ActionContext;
import com.garroto.hippo.hema_common_kmp.ActionHandler;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;

import java.util.List;
import java.util.Map;

/**
 * hm_buy_again of the card plugin: puts the order's goods into the cart again (the card's orderId,
 * else the one the plugin was made with) and opens the cart.
 */
public class BuyAgainAction implements ActionHandler, OrderPresenter {
    private final String orderId;

    /** Made with the order id, or with null and mask 1 for "no id" (the plugin's default form). */
    public BuyAgainAction(String orderId, int mask, Object marker) {
        this.orderId = (mask & 1) != 0 ? null : orderId;
    }

    /** The detail plugin's form: made with the page's order id. */
    public BuyAgainAction(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void handle(ActionContext context) {
        handle(context.cardArgs(orderId));
    }

    @Nullable
    @Override
    public Object handle(@Nullable List<?> args) {
        Activity page = ActivityStack.getTopActivity();
        Map<?, ?> params = args != null && !args.isEmpty() && args.get(0) instanceof Map ? (Map<?, ?>) args.get(0) : null;
        if (page == null || params == null) {
            return null;
        }
        java.util.Map<Object, Object> withId = new java.util.HashMap<>(params);
        if (withId.get("orderId") == null && orderId != null) {
            withId.put("orderId", orderId);
        }
        new BuyAgainHandler(page).handle(java.util.Collections.singletonList(withId));
        return null;
    }
}
