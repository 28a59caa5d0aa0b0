/*
 * Starts an additional order for the main order named in an action's parameters. The first list
 * element is read as a map, its mainOrderId is parsed as a long, and the IAdditionalOrderProvider
 * fetched through a_2 receives that id together with the host list's activity, passed twice.
 */
package hema.location;

import androidx.annotation.Nullable;

import com.ali.adapt.api.a_2;
import com.garroto.hippo.AdditionalOrder.IAdditionalOrderProvider;
import com.garroto.hippo.hema_common_kmp.ActionHandler;
import com.garroto.hippo.order.listUltron.OrderListView;

import java.util.List;
import java.util.Map;

/**
 * 根据 mainOrderId 启动补单
 */
public class AdditionalOrderHandler implements ActionHandler {

    private final OrderListView listHost;

    public AdditionalOrderHandler(OrderListView listHost) {
        this.listHost = listHost;
    }

    @Nullable
    @Override
    public Object handle(@Nullable List<?> list) {
        if (list != null && !list.isEmpty()) {
            // Any failure is swallowed and the action still returns true, for example a first
            // element that is not a map, or a mainOrderId of "abc" that Long.parseLong rejects.
            try {
                Map<String, Object> params = (Map<String, Object>) list.get(0);
                if (params != null && params.containsKey("mainOrderId")) {
                    long mainOrderId = Long.parseLong(String.valueOf(params.get("mainOrderId")));

                    IAdditionalOrderProvider provider = a_2.a().a(IAdditionalOrderProvider.class);

                    // If no provider comes back, nothing starts.
                    if (provider != null) {
                        provider.startAdditionalOrder(mainOrderId, listHost.getActivity(), listHost.getActivity());
                    }
                }
            } catch (Exception e) {
            }
        }

        return true;
    }
}
