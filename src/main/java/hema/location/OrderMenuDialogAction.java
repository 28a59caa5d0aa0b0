package hema.location;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.garroto.hippo.hema_common_kmp.ActionHandler;

import java.util.List;
import java.util.Map;

/**
 * hm_order_menu of the card plugin: the card's menu, as the list's handler shows it.
 */
public class OrderMenuDialogAction implements ActionHandler {

    @Nullable
    @Override
    public Object handle(@Nullable List<?> args) {
        Activity page = ActivityStack.getTopActivity();
        Map<?, ?> params = args != null && !args.isEmpty() && args.get(0) instanceof Map ? (Map<?, ?>) args.get(0) : null;
        if (page == null || params == null) {
            return null;
        }
        new OrderMenuHandler(page).handle(args);
        return null;
    }
}
