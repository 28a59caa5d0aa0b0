package hema.location;

import android.app.Activity;
import android.content.Intent;

import com.garroto.hippo.hema_common_kmp.ActionContext;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;
import com.garroto.hippo.order.addressconfirm.AddressChangeConfirmActivity;

import java.util.Map;

/**
 * HMChangeTime of the order detail: opens the order's delivery change page (bizOrderId: the card's
 * orderId, else the page's; fields: the card's data as JSON text), where the time and the address are
 * changed.
 */
public class ChangeTimeAction implements OrderPresenter {
    private final String orderId;

    public ChangeTimeAction(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void handle(ActionContext context) {
        Activity page = ActivityStack.getTopActivity();
        Map<?, ?> params = (Map<?, ?>) context.cardArgs(orderId).get(0);
        Object id = params.get("orderId");
        if (page == null || id == null) {
            return;
        }
        // The change page reads the order's address and time from the card's fields.
        page.startActivity(new Intent(page, AddressChangeConfirmActivity.class).putExtra("bizOrderId", String.valueOf(id))
                .putExtra("fields", com.alibaba.fastjson.JSON.toJSONString(params)));
    }
}
