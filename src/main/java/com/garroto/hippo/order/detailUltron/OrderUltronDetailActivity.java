/*
 * Loads one order by the id from the opening intent and shows it as the only order row of an
 * OrderListAdapter, inside a pull-to-refresh list. Every load goes through load: the first one, a
 * pull, a retry and an event reload. When the request ends, load stops both the loading view and
 * the pull spinner and hands the orders array to the adapter as page 1. The page registers on the
 * EventBus in onCreate and unregisters in onDestroy. Payment and order events for the same id
 * reload the order, and a delete event for it closes the page.
 */
package com.garroto.hippo.order.detailUltron;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.dx.HMDXPresenter;
import com.garroto.hippo.dx.recycle.DXPresenterHost;
import com.garroto.hippo.nav.NavUtil;
import com.garroto.hippo.order.listUltron.OrderListAdapter;
import com.garroto.hippo.order.listUltron.OrderListView;
import com.garroto.hippo.order.listUltron.SafeLinearLayoutManager;
import com.garroto.hippo.order.manager.OrderPayHelper;
import com.garroto.hippo.order.network.order.MtopOrderListRequest;
import com.garroto.hippo.order.listUltron.widget.OrderListParentRecyclerView;
import com.garroto.hippo.order.detailUltron.widget.RefreshHeader;
import com.garroto.hippo.common.ui.refresh.HMSwipeRefreshLayout;
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;
import com.garroto.hippo.uikit.HMLoadingView;
import com.quadaren.txd.retail.R;

import de.greenrobot.event.EventBus;

import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;
import hema.location.OrderDeleteEvent;
import hema.location.OrderListEvent;
import hema.location.PayFinishedEvent;
import hema.location.RequestBinder;

import java.util.Collections;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The order detail page (/orderdetail?orderid=): loads the order by its id (the order list request
 * with bizOrderIdListStr) and shows its card with the card's controls (pay, cancel, confirm
 * receipt...), handled as on the order list; a failed request shows the failure with a retry. A
 * finished payment, an order event or a pull on the page reloads the order.
 */
public class OrderUltronDetailActivity extends TrackFragmentActivity implements DXPresenterHost, OrderListView {
    private String orderId;
    private OrderDetailPresenter presenter;
    private OrderListAdapter adapter;
    private HMLoadingView loadingView;
    private HMSwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = NavUtil.getFirstStringExtra(getIntent(), "orderid", "orderId", "bizOrderId");
        setContentView(R.layout.fragment_order_list);
        loadingView = findViewById(R.id.order_loading_View);
        // Pulling the page down reloads the order quietly under the detail's refresh header.
        refreshLayout = findViewById(R.id.order_refresh_layout);
        refreshLayout.setHeaderView(new RefreshHeader(this));
        refreshLayout.enablePullRefresh(true);
        refreshLayout.setOnPullRefreshListener((TBSwipeRefreshLayout.PullRefreshListener) () -> load(false));
        OrderListParentRecyclerView list = findViewById(R.id.order_list);
        list.setLayoutManager(new SafeLinearLayoutManager(this));
        // The callback handed to the adapter runs loadOrder, so the retry on the failure row
        // reloads with the loading view.
        adapter = new OrderListAdapter(this, this::loadOrder);
        list.setAdapter(adapter);
        // The presenter is made before the first load, so cards drawn from the answer can reach it
        // through getHMDXPresenter.
        presenter = new OrderDetailPresenter(this);
        // Registered before the first load, so events for this order that arrive during loading
        // still reach the page; onDestroy has to unregister it.
        EventBus.getDefault().register(this);
        loadOrder();
    }

    public String getOrderId() {
        return orderId;
    }

    /** Loads the order again (the detail handlers' page refresh), with or without the loading view. */
    public void reload(boolean showLoading) {
        load(showLoading);
    }

    private void loadOrder() {
        load(true);
    }

    private void load(boolean withLoading) {
        if (withLoading) {
            showLoading();
        }
        MtopOrderListRequest request = new MtopOrderListRequest();
        // The list request is narrowed to this one id, so the answer's orderList can hold only
        // this order.
        request.setBizOrderIdListStr(Collections.singletonList(orderId));
        MtopRequestBuilder2 builder = MtopRequestBuilder2.create(request, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                hideLoading();
                // Stops the pull spinner on success and on failure; this does no harm when the
                // load was not started by a pull.
                refreshLayout.setRefreshing(false);
                // The raw response bytes are parsed instead of the typed result. The orders sit at
                // data.data.orderList, and a missing level at any point gives a null array.
                JSONObject body = JSONObject.parseObject(new String(response.getBytedata()));
                JSONObject data = body == null || body.getJSONObject("data") == null ? null : body.getJSONObject("data").getJSONObject("data");
                JSONArray orders = data == null ? null : data.getJSONArray("orderList");
                // Page 1 replaces whatever the adapter held; a null or empty array leaves the
                // adapter with only its empty-status row.
                adapter.setData(1, orders, 0);
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                hideLoading();
                refreshLayout.setRefreshing(false);
                adapter.setLoadFailed(true);
                // The failure row shows the server's ret code, or an empty code when there is no
                // response, and a tap on it retries.
                adapter.setErrorCode(response == null ? "" : response.getRetCode(), true);
            }
        });
        // The builder is bound to this activity before it is built and sent.
        RequestBinder.bind(this, builder);
        builder.build();
    }

    public void onEvent(PayFinishedEvent event) {
        // A null orderId makes all three handlers ignore every event, because each one checks the
        // id before comparing.
        if (orderId != null && orderId.equals(event.getOrderId())) {
            loadOrder();
        }
    }

    public void onEvent(OrderListEvent event) {
        if (orderId != null && orderId.equals(event.getOrderId())) {
            loadOrder();
        }
    }

    public void onEvent(OrderDeleteEvent event) {
        if (orderId != null && orderId.equals(event.getOrderId())) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the page asks the pay helper to check the payment state, tagged as coming
        // from the order detail.
        OrderPayHelper.queryPayStatus(this, "fromorderdetail");
        OrderPayHelper.checkPendingPay(this, "fromorderdetail");
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super, so no event reaches the page while it is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public HMDXPresenter getHMDXPresenter() {
        return presenter;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public HMLoadingView getLoadingView() {
        return loadingView;
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /** The order was deleted or left the list: the detail closes. */
    @Override
    public void handleTabChange(String bizOrderId) {
        // The posted event also reaches this page's own onEvent(OrderDeleteEvent), which closes
        // the page when the id matches.
        EventBus.getDefault().post(new OrderDeleteEvent(bizOrderId));
    }

    @Override
    public void handleRefreshError(String bizOrderId) {
        // A refresh error reloads the order with the loading view.
        loadOrder();
    }

    @Override
    public String getPageName() {
        return "Page_OrderDetail";
    }
}
