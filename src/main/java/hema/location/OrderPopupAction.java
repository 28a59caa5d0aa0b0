package hema.location;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.garroto.hippo.hema_common_kmp.ActionHandler;

import java.util.List;
import java.util.Map;

/**
 * The card's link actions (appraise, gift card, voucher, reward the deliverer, openUrlRefresh): open
 * the page the card names (url); the order is loaded again when the user comes back.
 */
public class OrderPopupAction implements ActionHandler {

    static void open(Activity page, Map<?, ?> params) {
        Object url = params.get("url");
        if (url != null) {
            com.garroto.hippo.nav.NavBuilder.from(page).openString(String.valueOf(url));
        }
    }

    @Nullable
    @Override
    public Object handle(@Nullable List<?> args) {
        Activity page = ActivityStack.getTopActivity();
        Map<?, ?> params = args != null && !args.isEmpty() && args.get(0) instanceof Map ? (Map<?, ?>) args.get(0) : null;
        if (page == null || params == null) {
            return null;
        }
        open(page, params);
        if (params.get("orderId") != null) {
            de.greenrobot.event.EventBus.getDefault().post(new OrderListEvent(String.valueOf(params.get("orderId"))));
        }
        return null;
    }
}
