/*
 * Action handler that, on the top page, passes the arguments to AdditionalOrderHandler when that
 * page is the order list; any other page, no page, or a missing map argument does nothing, and the
 * result is always null.
 */
package hema.location;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.garroto.hippo.hema_common_kmp.ActionHandler;

import java.util.List;
import java.util.Map;

/**
 * hm_additional_order: starts an add-on order for the card's main order, as the list's handler does.
 */
public class AdditionalOrderAction implements ActionHandler {

    @Nullable
    @Override
    public Object handle(@Nullable List<?> args) {
        Activity page = ActivityStack.getTopActivity();
        // Only a Map as the first argument counts; no arguments or any other first value leaves
        // params null and ends the call.
        Map<?, ?> params = args != null && !args.isEmpty() && args.get(0) instanceof Map ? (Map<?, ?>) args.get(0) : null;
        if (page == null || params == null) {
            return null;
        }
        if (page instanceof com.garroto.hippo.order.listUltron.OrderListView) {
            new AdditionalOrderHandler((com.garroto.hippo.order.listUltron.OrderListView) page).handle(args);
        }
        return null;
    }
}
