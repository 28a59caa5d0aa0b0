/*
 * Takes the phone value from the action's parameters and opens the dialer on the topmost activity
 * with that number filled in, or shows a toast when the number is missing or blank.
 */
package hema.location;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garroto.hippo.hema_common_kmp.ActionContext;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;
import com.garroto.hippo.hema_common_kmp.ui.Toaster;

import java.util.Map;

/**
 * HMCallDeliverier of the order detail: dials the number the card gives (phone); without one the
 * user is told.
 */
public class CallDelivererAction implements OrderPresenter {
    protected final String orderId;

    public CallDelivererAction(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void handle(ActionContext context) {
        Activity page = ActivityStack.getTopActivity();
        Map<String, Object> params = context.getParams();
        Object phone = params == null ? null : params.get("phone");
        if (page == null) {
            return;
        }
        // A whitespace-only value counts as missing, and the number is trimmed before use, so "
        // 123 " dials tel:123.
        if (phone == null || String.valueOf(phone).trim().isEmpty()) {
            Toaster.show("No phone number");
            return;
        }
        // ACTION_DIAL only fills in the dialer; the user still places the call.
        page.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + String.valueOf(phone).trim())));
    }
}
