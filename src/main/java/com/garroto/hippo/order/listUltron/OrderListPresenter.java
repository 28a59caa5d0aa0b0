/*
 * Registers handlers for an order list's card events and fetches order data for a list of order
 * ids. The constructor stores the view and context, then registers one handler per event name and
 * three extensions. requestOrders saves the adapter and builds a request whose listener,
 * orderListener, parses the response inside a NamedTask. That listener passes a non-empty
 * orderList array to the saved adapter through getAdapter. Most methods first check $ipChange;
 * when it is set, they forward the call with a key and their arguments instead of running their
 * own body.
 */
package com.garroto.hippo.order.listUltron;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.dx.HMDXPresenter;
import com.garroto.hippo.order.network.order.MtopOrderListRequest;

import hema.location.AdditionalOrderHandler;
import hema.location.BuyAgainHandler;
import hema.location.CancelOrderHandler;
import hema.location.ConfirmReceiptHandler;
import hema.location.DXEventRegistry;
import hema.location.DeleteOrderHandler;
import hema.location.JsonDataHandler;
import hema.location.JumpDetailHandler;
import hema.location.LoadingHandler;
import hema.location.MtopCallback2;
import hema.location.MtopRequest3;
import hema.location.MtopRequestBuilder2;
import hema.location.NamedTask;
import hema.location.OrderCardBridgePlugin;
import hema.location.OrderDXEventHandler;
import hema.location.OrderDataCallback;
import hema.location.OrderListExtension;
import hema.location.OrderMenuHandler;
import hema.location.OrderReloadHandler;
import hema.location.PaymentHandler;
import hema.location.RemoveOftenBuyHandler;
import hema.location.RequestBinder;
import hema.location.TaskExecutor;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class OrderListPresenter extends HMDXPresenter {
    public static transient volatile IpChange $ipChange;
    /**
     * Set by requestOrders and read only through getAdapter. It stays null until the first
     * request, and each call replaces it, so a response goes to whichever adapter was passed last.
     */
    private OrderDataCallback adapter;
    private final Context context;
    /**
     * One listener shared by every request this presenter builds. Both success and error hand
     * their work to a NamedTask instead of acting inside the callback itself.
     */
    private final MtopCallback2 orderListener = new com.garroto.hippo.order.network.SimpleMtopListener() {
        public static transient volatile IpChange $ipChange;

        // The switch has no cases, so every call throws InstantReloadException naming the
        // requested method.
        public static Object ipc$super(com.garroto.hippo.order.network.SimpleMtopListener listener, String str, Object... objArr) throws InstantReloadException {
            switch (str.hashCode()) {
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/order/listUltron/g$1"));
            }
        }

        @Override
        public void onSuccess(int i, MtopResponse mtopResponse, Object obj, BaseOutDo baseOutDo) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                // Parsing runs inside a task given to TaskExecutor.execute, not directly in
                // onSuccess.
                TaskExecutor.execute(new NamedTask("refresh_success") {
                    public static transient volatile IpChange $ipChange;

                    public static Object ipc$super(NamedTask task, String str, Object... objArr) throws InstantReloadException {
                        switch (str.hashCode()) {
                            default:
                                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/order/listUltron/g$1$1"));
                        }
                    }

                    @Override
                    public void run() {
                        IpChange ipChange2 = $ipChange;
                        if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                            // Parses the raw response bytes. The order array is read from
                            // data.data.orderList, for example
                            // {"data":{"data":{"orderList":[...]}}}.
                            JSONObject body = (JSONObject) JSONObject.parseObject(mtopResponse.getBytedata(), JSONObject.class);
                            if (body != null && body.containsKey("data") && body.getJSONObject("data").containsKey("data")) {
                                JSONArray orderList = body.getJSONObject("data").getJSONObject("data").getJSONArray("orderList");
                                // If orderList is absent or empty, or no adapter has been set yet,
                                // the task ends without notifying anyone, so onDataLoaded only
                                // ever receives a non-empty array.
                                if (orderList != null && orderList.size() > 0 && getAdapter(OrderListPresenter.this) != null) {
                                    getAdapter(OrderListPresenter.this).onDataLoaded(orderList);
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        ipChange2.ipc$dispatch("5c510192", new Object[]{this});
                    }
                });
            } else {
                ipChange.ipc$dispatch("4dfef361", new Object[]{this, new Integer(i), mtopResponse, obj, baseOutDo});
            }
        }

        @Override
        public void onError(boolean z, int i, MtopResponse mtopResponse, Object obj) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                // Unlike the success path, the error task is handed to
                // TaskExecutor.postTaskImmediate.
                TaskExecutor.postTaskImmediate(new NamedTask("refresh_error") {
                    public static transient volatile IpChange $ipChange;

                    public static Object ipc$super(NamedTask task, String str, Object... objArr) throws InstantReloadException {
                        switch (str.hashCode()) {
                            default:
                                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/order/listUltron/g$1$2"));
                        }
                    }

                    @Override
                    public void run() {
                        IpChange ipChange2 = $ipChange;
                        if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                            // Only reads the adapter; the list is left unchanged on error.
                            if (getAdapter(OrderListPresenter.this) != null) {
                                getAdapter(OrderListPresenter.this);
                                return;
                            }
                            return;
                        }
                        ipChange2.ipc$dispatch("5c510192", new Object[]{this});
                    }
                });
            } else {
                ipChange.ipc$dispatch("2961b100", new Object[]{this, new Boolean(z), new Integer(i), mtopResponse, obj});
            }
        }
    };
    public OrderListView view;

    /**
     * Static accessor that lets the anonymous tasks read the private adapter field. While
     * $ipChange is set, the hook's return value is used instead.
     */
    public static OrderDataCallback getAdapter(OrderListPresenter orderListPresenter) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? orderListPresenter.adapter : (OrderDataCallback) ipChange.ipc$dispatch("1438eea5", new Object[]{orderListPresenter});
    }

    /**
     * No names are handled here, so every call throws InstantReloadException.
     */
    public static Object ipc$super(OrderListPresenter orderListPresenter, String str, Object... objArr) throws InstantReloadException {
        switch (str.hashCode()) {
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/order/listUltron/g"));
        }
    }

    /**
     * view must be assigned before registerEventHandlers runs. Several handlers receive this.view,
     * and four of them call view.getHostActivity() at registration time.
     */
    public OrderListPresenter(Context context, String str, OrderListView orderListView) {
        super(context, str);
        this.view = orderListView;
        this.context = context;
        registerEventHandlers();
    }

    public void registerEventHandlers() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Each event name gets one handler instance, created once here. Every handler captures
            // the view or its host activity as it is at this moment.
            DXEventRegistry registry = DXEventRegistry.of(this, OrderCardBridgePlugin.class);
            registry.register("jumpDetail", new JumpDetailHandler());
            registry.register("hm_delete_order", new DeleteOrderHandler(this.view));
            // The same handler class serves both show and hide; the boolean flag tells them apart.
            registry.register("hm_loading_show", new LoadingHandler(true, this.view));
            registry.register("hm_loading_hidden", new LoadingHandler(false, this.view));
            registry.register("removeOftenBuy", new RemoveOftenBuyHandler(this.view));
            registry.register("hm_buy_again", new BuyAgainHandler(this.view.getHostActivity()));
            registry.register("hm_cancel", new CancelOrderHandler(this.view.getHostActivity()));
            registry.register("orderAdditionProduct", new AdditionalOrderHandler(this.view));
            registry.register("orderReload", new OrderReloadHandler(this.view));
            // The receipt handler and the payment handler both get the same "fromorderlist"
            // string.
            registry.register("hm_confirm_receipt", new ConfirmReceiptHandler(this.view.getHostActivity(), "fromorderlist"));
            registry.register("hm_continue_pay", new PaymentHandler(this.view, "fromorderlist"));
            registry.register("hm_order_menu", new OrderMenuHandler(this.view.getHostActivity()));
            registry.register("hm_secondPay_extra", new JsonDataHandler());
            // Extensions are registered after all event handlers. OrderListExtension also receives
            // eventHandler, a field inherited from HMDXPresenter.
            registerExtension(new com.garroto.hippo.bizcomponent.dx.BizComponentExtension());
            registerExtension(new com.garroto.hippo.bizcomponent.dx.BizWidgetExtension());
            registerExtension(new OrderListExtension(this.view, this.eventHandler));
            return;
        }
        ipChange.ipc$dispatch("5889b6a", new Object[]{this});
    }

    @Override // com.garroto.hippo.dx.HMDXPresenter
    public com.garroto.hippo.dx.DxEventDispatcher createEventHandler() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? new OrderDXEventHandler() : (com.garroto.hippo.dx.DxEventDispatcher) ipChange.ipc$dispatch("a413360e", new Object[]{this});
    }

    /**
     * Example: ids ["a","b"] with adapter A stores A, puts both ids into one MtopOrderListRequest
     * and attaches orderListener. The parsed orderList later reaches A.onDataLoaded.
     */
    public void requestOrders(List<String> list, OrderDataCallback orderListAdapter) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.adapter = orderListAdapter;
            MtopOrderListRequest mtopOrderListRequest = new MtopOrderListRequest();
            mtopOrderListRequest.setBizOrderIdListStr(list);
            MtopRequest3.Builder builder = MtopRequestBuilder2.create(mtopOrderListRequest, this.orderListener);
            // The builder is bound to the presenter's context before its extra and api url are set
            // and build is called.
            RequestBinder.bind(this.context, builder);
            // The request object itself is stored as the builder's extra, and the activity class
            // name is passed as the api url string.
            builder.setExtra((Object) mtopOrderListRequest).setApiUrl("com.garroto.hippo.order.listUltron.OrderListActivity").build();
            return;
        }
        ipChange.ipc$dispatch("e91a4231", new Object[]{this, list, orderListAdapter});
    }
}
