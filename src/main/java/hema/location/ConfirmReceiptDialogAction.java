/*
 * Handles the card plugin's confirm-receipt action. It needs a top activity and a map as the first
 * argument, then passes the whole argument list to a new ConfirmReceiptHandler tagged
 * "fromorderlist".
 */
package hema.location;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.garroto.hippo.hema_common_kmp.ActionHandler;

import java.util.List;
import java.util.Map;

/**
 * hm_confirm_receipt of the card plugin: confirms receipt as the list's handler does.
 */
public class ConfirmReceiptDialogAction implements ActionHandler {

    @Nullable
    @Override
    public Object handle(@Nullable List<?> args) {
        Activity page = ActivityStack.getTopActivity();
        // Only the first element's type is checked. Any other elements go to the handler
        // unchanged.
        Map<?, ?> params = args != null && !args.isEmpty() && args.get(0) instanceof Map ? (Map<?, ?>) args.get(0) : null;
        if (page == null || params == null) {
            return null;
        }
        new ConfirmReceiptHandler(page, "fromorderlist").handle(args);
        // Returns null whether or not the handler ran.
        return null;
    }
}
