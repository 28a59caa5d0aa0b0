package hema.location;

import android.content.Context;
import android.view.View;

import com.garroto.hippo.dx.DxEvent;
import com.garroto.hippo.dx.DxEventDispatcher;
import com.garroto.hippo.dx.HMDXPresenter;
import com.garroto.hippo.hema_common_kmp.ActionHandler;
import com.garroto.hippo.hema_common_kmp.ActionRegistry;
import com.garroto.hippo.log.HMLog;
import com.garroto.hippo.order.listUltron.OrderListView;

import java.util.Map;

/**
 * The order list's part of its presenter: a card event that no handler of the page is registered
 * for goes to the order card plugin's action for that key (share, logistics, appraise, pop-up...).
 */
public class OrderListExtension implements HMDXPresenter.Extension {
    private final OrderListView view;
    private final DxEventDispatcher dispatcher;
    private final ActionRegistry actions = new ActionRegistry();

    public OrderListExtension(OrderListView view, DxEventDispatcher dispatcher) {
        this.view = view;
        this.dispatcher = dispatcher;
        new OrderCardBridgePlugin().registerHandlerMap(actions);
    }

    @Override
    public void install(HMDXPresenter presenter) {
        dispatcher.registerListener(null, new DefaultEventListener() {
            @Override
            public String getEventName() {
                return null;
            }

            @Override
            public void handleEvent(DxEvent event, Context context, View source, Map<String, Object> params) {
                Object action = actions.create(event.eventName);
                if (action instanceof ActionHandler) {
                    ((ActionHandler) action).handle(event.args);
                } else {
                    HMLog.info("order", "unhandled card event", event.eventName + " on " + view.getHostActivity());
                }
            }
        });
    }
}
