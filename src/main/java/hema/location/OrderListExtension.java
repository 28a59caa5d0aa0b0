/*
 * Routes order card events into an ActionRegistry that is filled when the extension is built.
 * install adds a listener with no event name to the dispatcher. For each event it reaches, that
 * listener creates the action for the event name and calls it either as an OrderPresenter with an
 * ActionContext or as a plain ActionHandler with the raw args. Plugin actions can call back into
 * the page's own named listeners through pageHandlers.
 */
package hema.location;

import android.content.Context;
import android.view.View;

import com.garroto.hippo.dx.DxEvent;
import com.garroto.hippo.dx.DxEventDispatcher;
import com.garroto.hippo.dx.HMDXPresenter;
import com.garroto.hippo.hema_common_kmp.ActionContext;
import com.garroto.hippo.hema_common_kmp.ActionHandler;
import com.garroto.hippo.hema_common_kmp.ActionPlugin;
import com.garroto.hippo.hema_common_kmp.LoadingCallback;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;
import com.garroto.hippo.hema_common_kmp.ActionRegistry;
import com.garroto.hippo.log.HMLog;
import com.garroto.hippo.order.listUltron.OrderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The order list's part of its presenter: a card event that no handler of the page is registered
 * for goes to the order card plugin's action for that key (share, logistics, appraise, pop-up...),
 * or to the page's own plugin's action (the order detail's), which wins for a key both register.
 */
public class OrderListExtension implements HMDXPresenter.Extension {
    private final OrderListView view;
    private final DxEventDispatcher dispatcher;
    private final ActionRegistry actions = new ActionRegistry();

    public OrderListExtension(OrderListView view, DxEventDispatcher dispatcher) {
        this(view, dispatcher, null);
    }

    public OrderListExtension(OrderListView view, DxEventDispatcher dispatcher, ActionPlugin pagePlugin) {
        this.view = view;
        this.dispatcher = dispatcher;
        // The card plugin's handler map is registered first, then the page plugin's plain handlers
        // and handler map.
        new OrderCardBridgePlugin().registerHandlerMap(actions);
        // With the two-argument constructor, only the card plugin's actions are available.
        if (pagePlugin != null) {
            pagePlugin.registerHandlers(actions);
            pagePlugin.registerHandlerMap(actions);
        }
    }

    /** The page's handlers by name, as a plugin's action calls them: a name no handler has gives null. */
    private final Map<String, LoadingCallback> pageHandlers = new HashMap<String, LoadingCallback>() {
        @Override
        public LoadingCallback get(Object name) {
            // The name is checked against the dispatcher's listeners at lookup time, so listeners
            // registered after install are still found.
            if (!(name instanceof String) || !dispatcher.listeners.containsKey(name)) {
                return null;
            }
            return args -> {
                // The args are copied, or an empty list replaces null, and sent under a fresh
                // DxEvent; the callback's result is always null.
                dispatcher.dispatchWithArgs(new DxEvent(), (String) name, args == null ? new ArrayList<>() : new ArrayList<>(args));
                return null;
            };
        }
    };

    @Override
    public void install(HMDXPresenter presenter) {
        dispatcher.registerListener(null, new DefaultEventListener() {
            @Override
            public String getEventName() {
                return null;
            }

            @Override
            public void handleEvent(DxEvent event, Context context, View source, Map<String, Object> params) {
                // On the order detail page, that page's order id goes into the registry's shared
                // params before the action is created; on list pages the params are left as they
                // are.
                if (view.getHostActivity() instanceof com.garroto.hippo.order.detailUltron.OrderUltronDetailActivity) {
                    actions.getParams().put("orderId", ((com.garroto.hippo.order.detailUltron.OrderUltronDetailActivity) view.getHostActivity()).getOrderId());
                }
                Object action = actions.create(event.eventName);
                if (action instanceof OrderPresenter) {
                    // For event args [cardMap, 3], the presenter gets [eventName, cardMap, 3] and
                    // cardMap as its card.
                    List<Object> args = new ArrayList<>();
                    args.add(event.eventName);
                    Map<String, Object> card = null;
                    if (event.args != null) {
                        args.addAll(event.args);
                        // Only the first Map argument becomes the card; any later maps stay in
                        // args only.
                        for (Object arg : event.args) {
                            if (card == null && arg instanceof Map) {
                                card = (Map<String, Object>) arg;
                            }
                        }
                    }
                    ((OrderPresenter) action).handle(new ActionContext(args, card, pageHandlers));
                } else if (action instanceof ActionHandler) {
                    ((ActionHandler) action).handle(event.args);
                } else {
                    // Any other result, null included, is only logged along with the host
                    // activity.
                    HMLog.info("order", "unhandled card event", event.eventName + " on " + view.getHostActivity());
                }
            }
        });
    }
}
