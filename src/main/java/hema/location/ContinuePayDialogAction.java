package hema.location;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.garroto.hippo.hema_common_kmp.ActionHandler;

import java.util.List;
import java.util.Map;

/**
 * hm_continue_pay of the card plugin: pays the order from the page that shows it, as the list's
 * handler does.
 */
public class ContinuePayDialogAction implements ActionHandler {

    @Nullable
    @Override
    public Object handle(@Nullable List<?> args) {
        Activity page = ActivityStack.getTopActivity();
        Map<?, ?> params = args != null && !args.isEmpty() && args.get(0) instanceof Map ? (Map<?, ?>) args.get(0) : null;
        if (page == null || params == null) {
            return null;
        }
        if (page instanceof com.garroto.hippo.order.listUltron.OrderListView) {
            new PaymentHandler((com.garroto.hippo.order.listUltron.OrderListView) page, "fromorderlist").handle(args);
        }
        return null;
    }
}
