/*
 * Reads the order number from the action's parameters, preferring bizOrderId, puts it as plain
 * text on the system clipboard through the topmost activity, then shows a short confirmation
 * toast.
 */
package hema.location;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.garroto.hippo.hema_common_kmp.ActionContext;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;
import com.garroto.hippo.hema_common_kmp.ui.Toaster;

import java.util.Map;

/**
 * bizOrderIdClick of the order detail: copies the order number (bizOrderId, else orderId) to the
 * clipboard.
 */
public class BizOrderIdClickAction implements OrderPresenter {
    @Override
    public void handle(ActionContext context) {
        Activity page = ActivityStack.getTopActivity();
        Map<String, Object> params = context.getParams();
        // orderId is read only when bizOrderId is missing or null; a numeric id becomes text
        // through String.valueOf.
        Object id = params == null ? null : params.get("bizOrderId") != null ? params.get("bizOrderId") : params.get("orderId");
        // With no page or no id, nothing is copied and no toast appears.
        if (page == null || id == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("orderId", String.valueOf(id)));
        Toaster.show("Copied");
    }
}
