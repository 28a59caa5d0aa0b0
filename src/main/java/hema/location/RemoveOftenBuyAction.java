/*
 * Handles the card plugin's removeOftenBuy action by posting the plain string event
 * request_code_order_list_refresh on the EventBus, the signal the order list reloads on; null is
 * returned in every case.
 */
package hema.location;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.garroto.hippo.hema_common_kmp.ActionHandler;

import java.util.List;
import java.util.Map;

/**
 * removeOftenBuy of the card plugin: the order list loads again without the closed block.
 */
public class RemoveOftenBuyAction implements ActionHandler {

    @Nullable
    @Override
    public Object handle(@Nullable List<?> args) {
        Activity page = ActivityStack.getTopActivity();
        Map<?, ?> params = args != null && !args.isEmpty() && args.get(0) instanceof Map ? (Map<?, ?>) args.get(0) : null;
        // Without a foreground activity or a map as first argument the refresh is skipped.
        if (page == null || params == null) {
            return null;
        }
        de.greenrobot.event.EventBus.getDefault().post("request_code_order_list_refresh");
        return null;
    }
}
