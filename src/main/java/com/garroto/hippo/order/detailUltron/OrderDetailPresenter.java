package com.garroto.hippo.order.detailUltron;

import android.app.Activity;

import com.garroto.hippo.order.listUltron.OrderListPresenter;

import hema.location.DXEventRegistry;
import hema.location.DeliverInfoHandler;
import hema.location.OrderDetailBridgePlugin;
import hema.location.OrderListExtension;
import hema.location.PlatformServiceHandler;
import hema.location.RefreshFlagHandler;
import hema.location.SignDetailHandler;
import hema.location.TimeInstructionHandler;

/**
 * The order detail's card presenter: the order card's own actions (pay, cancel, confirm receipt...)
 * as on the order list, and the detail page's handlers by the keys of the detail plugin: the pick-up
 * time instructions, a page refresh, the platform guarantee service sheet, the delivery status and the
 * sign-for detail; the detail plugin's
 * actions take the events none of these handle.
 */
public class OrderDetailPresenter extends OrderListPresenter {
    private final OrderUltronDetailActivity host;

    public OrderDetailPresenter(OrderUltronDetailActivity host) {
        super(host, "ORDER_DETAIL", host);
        this.host = host;
    }

    @Override
    public void registerEventHandlers() {
        super.registerEventHandlers();
        DXEventRegistry registry = DXEventRegistry.of(this, OrderDetailBridgePlugin.class);
        registry.register("HMTimeInstructions", new TimeInstructionHandler(this));
        registry.register("HMRefreshPage", new RefreshFlagHandler(this, true));
        registry.register("HMPlatformGuaranteeService", new PlatformServiceHandler(this));
        registry.register("HMFulfillOrderStatus", new DeliverInfoHandler(this));
        registry.register("HMShowSignInfo", new SignDetailHandler(this));
        registerExtension(new OrderListExtension(view, eventHandler, new OrderDetailBridgePlugin()));
    }

    public Activity getActivity() {
        return view.getHostActivity();
    }

    public String getOrderId() {
        return host == null ? null : host.getOrderId();
    }

    /** Loads the order again; the flag asks for a quiet reload (no loading view). */
    public void reload(boolean showLoading) {
        if (host != null) {
            host.reload(showLoading);
        }
    }
}
