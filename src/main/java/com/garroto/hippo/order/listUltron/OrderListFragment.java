/*
 * Shows one order-list tab as a fragment. It builds a pull-to-refresh RecyclerView and fills it
 * from an OrderListPresenter, whose callbacks push pages, sections, errors and completion back
 * into the adapter. A recommendation list is added as a nested-scroll footer when the orders run
 * out or the first page fails. A shared loading flag guards the page requests: it is set before
 * loadNextPage or refresh and cleared only in requestComplete, so scroll, pull and bottom checks
 * cannot stack requests. The tab the activity opens with loads during initViews and may show
 * cached orders first; other tabs load in initData; EventBus events edit the adapter and the
 * OrderListStore cache in place.
 */
package com.garroto.hippo.order.listUltron;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.bizcomponent.guess.RecommendRecyclerView;
import com.garroto.hippo.bizcomponent.guess.bean.BizData;
import com.garroto.hippo.common.ui.refresh.HMSwipeRefreshLayout;
import com.garroto.hippo.dx.recycle.RecycleContext;
import com.garroto.hippo.dx.recycle.RecycleItem;
import com.garroto.hippo.dx.recycle.RecycleSection;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.order.listUltron.tip.OrderListTipManager;
import com.garroto.hippo.order.listUltron.widget.OrderListParentRecyclerView;
import com.garroto.hippo.uikit.HMLoadingView;
import com.garroto.hippo.uikit.viewpager.LazyLoadFragment;

import de.greenrobot.event.EventBus;

import hema.location.CommentSuccessEvent;
import hema.location.ConfigCenter;
import hema.location.DensityUtils;
import hema.location.FeedsCardsItem;
import hema.location.HeartCardItem;
import hema.location.NamedTask;
import hema.location.OftenBuySwitch;
import hema.location.OrderActionListener;
import hema.location.OrderCouponItem;
import hema.location.OrderDeleteEvent;
import hema.location.OrderExtraItem;
import hema.location.OrderListExceptionItem;
import hema.location.OrderListPresenter;
import hema.location.OrderListStore;
import hema.location.OrderListUtils;
import hema.location.OrderRefreshEvent;
import hema.location.OrderReloadEvent;
import hema.location.TaskExecutor;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Besides being a fragment, this receives coupon and heart-card data from OrderListTipManager and
 * programmatic refreshes through OrderActionListener; the scrap-heap callback is empty.
 */
public class OrderListFragment extends LazyLoadFragment implements AbsListView.RecyclerListener, OrderListTipManager.TipDataListener, OrderListTipManager.TipStateListener, OrderActionListener {

    private static final String TAG = "MyOrderListFragment";
    /**
     * Converted to pixels once, when the class loads; used as the side and top offset in the item
     * decoration.
     */
    private static final int RECOMMEND_ITEM_MARGIN = DensityUtils.dp2px(12.0F);
    /**
     * One-based tab index, 1 when the argument is missing. Tab 1 adds often-buy data, member tips
     * and reload handling, tab 2 drives the activity's tab point, and tab 5 passes comment status
     * on comment events.
     */
    public int tabID;
    OrderListParentRecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    OrderListAdapter orderListAdapter;
    RecommendRecyclerView recommendView;
    /**
     * Gates whether the recommendation footer may be attached; it stays false until the order list
     * has produced a final page or a first-page error.
     */
    boolean enableRenderRecommend;
    OrderListPresenter orderListDataClient;
    HMLoadingView mLoadingView;
    /**
     * True while a page load or refresh is in flight; every request path checks it first and sets
     * it before calling the presenter.
     */
    boolean loading;
    private View rootView;
    /**
     * Starts as the logged-in user and is passed to the presenter; setCacheView compares it with
     * the cache owner.
     */
    private long userId;
    /**
     * True only for the tab matching the activity's starting order type; that tab loads eagerly
     * and may show cached data.
     */
    private boolean isCurrentInitTab;
    private HMSwipeRefreshLayout mPullView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the onEvent handlers below; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        userId = HMLogin.getUserId();
        Bundle arguments = getArguments();
        if (arguments != null) {
            tabID = arguments.getInt("tabID", 1);
            // In debug builds a debugUserId argument replaces the login id; a non-numeric value is
            // printed and the login id kept.
            if (Env.isDebugEnv()) {
                String debugUserId = arguments.getString("debugUserId");
                if (debugUserId != null && !TextUtils.isEmpty(debugUserId)) {
                    try {
                        userId = Long.parseLong(debugUserId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The activity's order type is offset by one to match tabID, so order type 1 makes tab 2
        // the initial tab. The cast requires the host to be an OrderListActivity.
        isCurrentInitTab = (tabID == (((OrderListActivity) getActivity()).getOrderType() + 1));
        // An initial tab other than the first starts fetching recommendations early with rendering
        // disabled, so the footer is attached only after the orders arrive.
        if (isCurrentInitTab && tabID > 1) {
            enableRenderRecommend = false;
            initRecommend();
        }
    }

    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The initial tab starts its request here, before the layout is inflated; other tabs wait
        // for initData.
        if (isCurrentInitTab) {
            initDataNow();
        }

        rootView = inflater.inflate(R.layout.fragment_order_list, container, false);

        mLoadingView = rootView.findViewById(R.id.order_loading_View);
        mLoadingView.setVisibility(View.VISIBLE);

        initRefreshList(rootView);
        // Posted so the cache check runs after this method returns and the view is attached; if
        // the network already filled the adapter, the cache is skipped.
        rootView.post(() -> showCacheIfEmpty(this));

        return rootView;
    }

    private static void showCacheIfEmpty(final OrderListFragment fragment) {
        if (fragment.isCurrentInitTab && fragment.orderListAdapter.getItemCount() == 0) {
            fragment.setCacheView();
        }
    }

    @Override
    public void initData() {
        // The initial tab already created its presenter in initViews, so skipping it here avoids a
        // second presenter and a duplicate first page.
        if (!isCurrentInitTab) {
            initDataNow();
        }
    }

    private void initDataNow() {
        // The anonymous presenter is the only place results enter the fragment; each callback
        // returns early once the activity is gone.
        orderListDataClient = new OrderListPresenter(getContext(), userId, tabID) {
            @Override
            public void onDataLoaded(final int currentPage, final JSONArray ordersInfo, boolean isEmptyData) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                mLoadingView.setVisibility(View.GONE);
                // An empty page with isEmptyData true is skipped: loading is cleared and
                // immediately set again to fetch the next page. For example, an empty page 3 leads
                // straight to a request for page 4. An empty page without it is the end of the
                // list, so recommendations are shown.
                if (null == ordersInfo || ordersInfo.size() == 0) {
                    if (isEmptyData) {
                        requestComplete();
                        if (orderListDataClient != null && !loading) {
                            loading = true;
                            orderListDataClient.loadNextPage();
                        }
                    } else {
                        setNewData(currentPage, ordersInfo, false, false, false);
                        enableRenderRecommend = true;
                        initRecommend();
                    }
                    return;
                }
                // isEmptyData is passed on as enableLoadNext, so setNewData may chain another page
                // when the list does not fill the screen.
                setNewData(currentPage, ordersInfo, false, isEmptyData, false);

                // When no more pages are expected, recommendations are rendered. Otherwise any
                // existing footer is detached and dropped, so a later initRecommend builds a fresh
                // one.
                if (!isEmptyData) {
                    enableRenderRecommend = true;
                    initRecommend();
                } else if (recommendView != null) {
                    mRecyclerView.removeFooterView(recommendView);
                    recommendView = null;
                }

                // Member tips are only wired up on the first page of tab 1.
                if (currentPage == 1 && OrderListFragment.this.tabID == 1) {
                    OrderListFragment.this.tryRequestMemberTips();
                }
            }

            @Override
            public void onLoadComplete() {
                if (getActivity() == null) {
                    return;
                }
                // Posting to the decor view defers requestComplete to a later main-thread message
                // instead of running it inside the presenter callback.
                getActivity().getWindow().getDecorView().post(() -> requestCompleteFromPresenter(OrderListFragment.this));
            }

            @Override
            public void onLoadError(int currentPage, MtopResponse response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Only a first-page failure switches the adapter to the error state, with an empty
                // code when there is no response, and shows recommendations. Later-page failures
                // just end loading.
                if (currentPage == 1) {
                    orderListAdapter.setLoadFailed(true);
                    orderListAdapter.setErrorCode(response == null ? "" : response.getRetCode(), true);
                    enableRenderRecommend = true;
                    initRecommend();
                }
                mLoadingView.setVisibility(View.GONE);
                requestComplete();
            }

            @Override
            public void onItemsReady(RecycleSection section) {
                if (getActivity() == null || getActivity().isFinishing() || section == null) {
                    return;
                }
                // Sections are added to the adapter as they arrive; if the list was at its top it
                // is pinned there so an item inserted above stays visible.
                orderListAdapter.addItem(section);
                if (mLayoutManager != null && mLayoutManager.findFirstVisibleItemPosition() == 0) {
                    mLayoutManager.scrollToPosition(0);
                }
            }
        };

        loading = true;
        // loading is set before the first request, so pulls and scrolls during it are ignored.
        orderListDataClient.loadNextPage();
        loadOftenBuyIfEnabled();
    }

    private void loadOftenBuyIfEnabled() {

        // Often-buy data is requested only when the switch allows it and only on tab 1.
        if (OftenBuySwitch.isDisabled()) {
            return;
        }

        if (tabID != 1) {
            return;
        }

        orderListDataClient.loadOftenBuy();
    }

    public void tryRequestMemberTips() {
        // The manager is looked up per activity; listeners are attached only while it has not yet
        // marked its request done.
        if (!OrderListTipManager.getInstance(getActivity()).isRequested()) {
            OrderListTipManager.getInstance(getActivity()).setDataListener((OrderListTipManager.TipDataListener) this);
            OrderListTipManager.getInstance(getActivity()).setStateListener((OrderListTipManager.TipStateListener) this);
        }
    }

    @Override
    public void onCouponData(JSONObject data) {
        // Empty or missing coupon data, or a call before the adapter exists, adds nothing.
        if (data == null || data.isEmpty() || orderListAdapter == null) {
            return;
        }

        orderListAdapter.addItem(new OrderCouponItem(data));

        if (mLayoutManager != null && mLayoutManager.findFirstVisibleItemPosition() == 0) {
            mLayoutManager.scrollToPosition(0);
        }
    }

    @Override
    public void onHeartCardData(JSONObject data) {
        if (data == null || data.isEmpty() || orderListAdapter == null) {
            return;
        }

        // The heart card also receives the adapter.
        orderListAdapter.addItem(new HeartCardItem(data, orderListAdapter));

        if (mLayoutManager != null && mLayoutManager.findFirstVisibleItemPosition() == 0) {
            mLayoutManager.scrollToPosition(0);
        }
    }

    private void setCacheView() {
        // The cache belongs to a different user, so it is cleared and not shown.
        if (userId != OrderListStore.cachedUserId) {
            OrderListStore.clearCache(tabID);
            return;
        }
        JSONArray cacheData = OrderListStore.getCache(tabID);
        if (cacheData != null && cacheData.size() > 0) {
            // Cached orders are shown as page 1 with isCache true, so setNewData returns before
            // requestComplete and loading stays true for the network request still in flight.
            setNewData(1, cacheData, false, true, true);
            mLoadingView.setVisibility(View.GONE);
        } else if (cacheData != null) {
            OrderListStore.clearCache(tabID);
        }
    }

    private void initRefreshList(final View rootView) {
        mPullView = rootView.findViewById(R.id.order_refresh_layout);
        OrderListUtils.initRefreshLayout(mPullView, getContext());
        mPullView.setOnPullRefreshListener(new TBSwipeRefreshLayout.PullRefreshListener() {
            @Override
            public void onPullStatusChanged(final int pullStatus) {

            }

            @Override
            public void onRefresh() {
                // A pull during an existing load starts no new request.
                if (!loading && orderListDataClient != null) {
                    loading = true;
                    orderListDataClient.refresh();
                }
            }
        });

        mLayoutManager = new SafeLinearLayoutManager(getContext());
        mRecyclerView = rootView.findViewById(R.id.order_list);
        mRecyclerView.setLayoutManager(mLayoutManager);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // New rows fade in over 200 ms.
        animator.setAddDuration(200);
        mRecyclerView.setItemAnimator(animator);

        // The fragment's context is cast to RecycleContext, so the hosting activity must implement
        // it.
        orderListAdapter = new OrderListAdapter((RecycleContext) getContext(), this);
        mRecyclerView.setAdapter(orderListAdapter);

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                // Position 0 never gets an offset. Exception and feed cards get side and top
                // margins, extra items only a top margin, so with 12 dp each exception card sits
                // 12 dp in from both sides and below the row above.
                if (itemPosition > 0 && itemPosition < orderListAdapter.getItemCount()) {
                    RecycleItem viewType = orderListAdapter.getItem(itemPosition);
                    if (viewType instanceof OrderListExceptionItem) {
                        outRect.set(RECOMMEND_ITEM_MARGIN, RECOMMEND_ITEM_MARGIN, RECOMMEND_ITEM_MARGIN, 0);
                    } else if (viewType instanceof FeedsCardsItem) {
                        outRect.set(RECOMMEND_ITEM_MARGIN, RECOMMEND_ITEM_MARGIN, RECOMMEND_ITEM_MARGIN, 0);
                    } else if (viewType instanceof OrderExtraItem) {
                        outRect.set(0, RECOMMEND_ITEM_MARGIN, 0, 0);
                    }
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastPosition = mLayoutManager.findLastVisibleItemPosition();
                int itemCount = orderListAdapter.getItemCount();
                // Prefetch: with 20 items the threshold is 14, so once the last visible position
                // reaches 14 and nothing is loading, the next page is requested.
                if (orderListAdapter.hasMore()) {
                    // start loading the next page a few items before the end
                    itemCount = itemCount - 6;

                    if (lastPosition >= itemCount && orderListDataClient != null && !loading) {
                        loading = true;
                        orderListDataClient.loadNextPage();
                    }
                }
            }
        });
    }

    /**
     * init recommend view
     */
    final void initRecommend() {
        // An existing recommendation list that is enabled and holds more than one item is attached
        // at once. Otherwise it is detached, scrolled back to the top and reloaded, and the render
        // callback attaches it when page 1 arrives.
        if (recommendView != null) {
            if (enableRenderRecommend && recommendView.getAdapter().getItemCount() > 1) {
                resetRecyclerViewStatus();
            } else {
                mRecyclerView.removeFooterView(recommendView);
                recommendView.scrollToPosition(0);
                recommendView.loadData();
            }
            return;
        }

        // autoLoad is off, so data comes only from the explicit loadData calls, 10 items per page,
        // under the myOrder_recommend biz code.
        recommendView = new RecommendRecyclerView(getContext());
        recommendView.setBizCode("myOrder_recommend");
        recommendView.setEnableLoadMore(true);
        recommendView.setAutoLoad(false);
        recommendView.setPageSize(10);
        recommendView.setShowHeader(true);
        recommendView.setFocusableInTouchMode(false);
        recommendView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recommendView.setRenderDataCallback(new RecommendRecyclerView.RenderDataCallback() {
            @Override
            public void onRenderData(int pageIndex, List<? extends BizData> bizDataList) {
                // Only the first recommendation page attaches the footer, and only once rendering
                // has been enabled.
                if (pageIndex == 1 && enableRenderRecommend) {
                    resetRecyclerViewStatus();
                }
            }

            @Override
            public void onRequestStart(int pageIndex) {

            }

            @Override
            public void onLoadError(int pageIndex, MtopResponse response) {

            }
        });
        recommendView.loadData();
    }

    private void resetRecyclerViewStatus() {
        // With no rows at all, the footer is removed instead of being shown under an empty list.
        if (orderListAdapter.getItemCount() == 0) {
            mRecyclerView.removeFooterView(recommendView);
            return;
        }

        if (recommendView.getVisibility() == View.GONE) {
            recommendView.setVisibility(View.VISIBLE);
        }

        // The footer is made as tall as the parent list's measured height, so it fills one screen
        // as a nested scrolling child. The two views are then linked both ways before it is added.
        if (!mRecyclerView.hasFooterView(recommendView)) {
            int height = -1;
            ViewGroup.LayoutParams layoutParams = recommendView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = mRecyclerView.getMeasuredHeight();
                recommendView.setLayoutParams(layoutParams);
            } else {
                height = mRecyclerView.getMeasuredHeight();
                RecyclerView.LayoutParams rParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
                recommendView.setLayoutParams(rParams);
            }
            mRecyclerView.setNestedScrollChild(recommendView);
            recommendView.setNestedScrollParent(mRecyclerView);
            mRecyclerView.addFooterView(recommendView);
        }
    }

    /**
     * error shows status item 2 when the list is empty. A null array only completes the request.
     * enableLoadNext allows chaining a page when the list does not fill the screen, and isCache
     * shows data without ending the load.
     */
    final void setNewData(final int currentPage, JSONArray ordersInfo, boolean error, boolean enableLoadNext, boolean isCache) {

        // Results arriving after the fragment is detached are dropped.
        if (!isAdded()) {
            return;
        }
        if (error) {
            if (orderListAdapter.getItemCount() <= 0) {
                orderListAdapter.setStatusItem(2, false);
            }
            // On tab 1 the error and null paths still fill in the first page of often-buy data.
            setOftenBuyDataWrapper();
            requestComplete();
            return;
        }

        if (null == ordersInfo) {
            setOftenBuyDataWrapper();
            requestComplete();
            return;
        }

        // On tab 2, page 1 sets the activity's tab point at index 1, on when orders exist and off
        // otherwise.
        if (OrderListFragment.this.tabID == 2 && currentPage == 1) {
            if (ordersInfo != null && ordersInfo.size() > 0) {
                ((OrderListActivity) getActivity()).setTabPoint(OrderListFragment.this.tabID - 1, true);
            } else {
                ((OrderListActivity) getActivity()).setTabPoint(OrderListFragment.this.tabID - 1, false);
            }
        }

        orderListAdapter.setData(currentPage, ordersInfo, OrderListFragment.this.tabID);

        if (isCache) {
            return;
        }
        requestComplete();

        // The remote config value is parsed with Boolean.parseBoolean, so any value other than
        // "true" (case ignored) turns off auto-loading; it defaults to "true".
        boolean enableAutoLoadMore = Boolean.parseBoolean(ConfigCenter.getConfig("hema_order", "enableOrderListAutoLoadMore", "true"));
        if (enableLoadNext && enableAutoLoadMore && mRecyclerView != null) {
            // Posted so the check runs after the new rows are laid out; if the list still cannot
            // scroll down, the next page is fetched, and that page's setNewData repeats the check
            // until the screen is filled.
            mRecyclerView.post(() -> loadNextPageIfBottom(OrderListFragment.this));
        }
    }

    private static void loadNextPageIfBottom(final OrderListFragment fragment) {
        if (fragment.isAdded()
                && fragment.orderListDataClient != null
                && !fragment.loading
                && !fragment.mRecyclerView.canScrollVertically(1)) {
            fragment.loading = true;
            fragment.orderListDataClient.loadNextPage();
        }
    }

    /**
     * Stops the pull spinner and clears the load guard; other paths in this class only ever set
     * the guard.
     */
    public void requestComplete() {
        mPullView.setRefreshing(false);
        loading = false;
    }

    private static void requestCompleteFromPresenter(OrderListFragment instance) {
        instance.requestComplete();
    }

    @Override
    public void onRefresh() {
        if (!loading && orderListDataClient != null) {
            loading = true;
            mLoadingView.setVisibility(View.VISIBLE);
            orderListDataClient.refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the recommendation list with the view; the EventBus registration stays until
        // onDestroy.
        if (recommendView != null) {
            recommendView.destroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void setOftenBuyDataWrapper() {
        // Only tab 1 carries often-buy data, always as page 1.
        if (tabID == 1) {
            orderListAdapter.setOftenBuyData(1);
        }
    }

    private void deleteOrderById(final String orderId) {
        if (!TextUtils.isEmpty(orderId)) {
            // The cache entry is removed only when the adapter actually removed the order, and
            // cache failures are ignored. When the list ends up empty it shows status item 2, and
            // tab 2 also clears its tab point.
            TaskExecutor.postTaskImmediate(new NamedTask("OrderDelete") {
                @Override
                public void run() {
                    if (orderListAdapter.removeOrder(orderId)) {
                        try {
                            OrderListStore.removeOrder(tabID, orderId);
                        } catch (Exception e) {
                        }
                    }
                    //orderList has no data
                    if (orderListAdapter.getItemCount() <= 0) {
                        orderListAdapter.setStatusItem(2, false);
                        if (tabID == 2 && getActivity() instanceof OrderListActivity) {
                            ((OrderListActivity) getActivity()).setTabPoint(OrderListFragment.this.tabID - 1, false);
                        }
                    }
                }
            });
        }
    }

    public void onEvent(OrderDeleteEvent event) {
        deleteOrderById(event.getOrderId());
    }

    public void onEvent(final OrderRefreshEvent event) {
        // Events without order data or an order id are ignored.
        if (event.getOrderData() == null || TextUtils.isEmpty(event.getOrderId())) {
            return;
        }

        TaskExecutor.postTaskImmediate(new NamedTask("OrderRefreshViewByOrderData") {
            @Override
            public void run() {
                // Status defaults to 1 when statusVO is missing. On tab 2 any other status removes
                // the order; everywhere else the row and the cache entry are updated, with cache
                // failures ignored.
                int orderStatus = 1;
                if (event.getOrderData().getJSONObject("statusVO") != null) {
                    orderStatus = event.getOrderData().getJSONObject("statusVO").getIntValue("status");
                }

                if (tabID == 2 && orderStatus != 1) {
                    //tab 2下,如果订单状态已变化,则从列表删除
                    deleteOrderById(event.getOrderId());
                } else {
                    //refresh view
                    orderListAdapter.updateOrder(event.getOrderData(), event.getOrderId(), true);

                    try {
                        OrderListStore.updateOrder(tabID, event.getOrderData(), event.getOrderId());
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    public void onEvent(final CommentSuccessEvent event) {
        if (TextUtils.isEmpty(event.getOrderId()) || event.getCommentStatus() == null) {
            return;
        }

        TaskExecutor.postTaskImmediate(new NamedTask("onCommentSuccess") {
            @Override
            public void run() {
                // Tab 5 passes the event's comment status to the update; every other tab passes
                // true.
                if (tabID == 5) {
                    orderListAdapter.updateOrder(event.getOrderData(), event.getOrderId(), event.getCommentStatus());
                } else {
                    orderListAdapter.updateOrder(event.getOrderData(), event.getOrderId(), true);
                }
            }
        });
    }

    public void onEvent(OrderReloadEvent event) {
        if (event == null) {
            return;
        }
        // Only tab 1 reloads, and only once its adapter exists.
        if (tabID == 1 && orderListAdapter != null) {
            orderListAdapter.reload();
        }
    }

    public void onEvent(String msg) {
        // Only this exact message string triggers a refresh; other strings are ignored.
        if ("request_code_order_list_refresh".equals(msg)) {
            onRefresh();
        }
    }

    public void scrollToTop() {
        OrderListUtils.scrollToTop(mRecyclerView);
    }

    public OrderListParentRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
    }
}
