package hema.location;

import androidx.annotation.Nullable;

import com.garroto.hippo.hema_common_kmp.ActionHandler;
import com.garroto.hippo.order.listUltron.OrderListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * removeOftenBuy: the user closes the often-bought block; the list loads again (the block comes
 * back only from a new answer).
 */
public class RemoveOftenBuyHandler implements ActionHandler {
    private final OrderListView view;

    public RemoveOftenBuyHandler(OrderListView view) {
        this.view = view;
    }

    @Nullable
    @Override
    public Object handle(@Nullable List<?> args) {
        if (view.getHostActivity() != null) {
            EventBus.getDefault().post("request_code_order_list_refresh");
        }
        return null;
    }
}
