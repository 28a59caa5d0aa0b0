/*
 * Hosts the order list screen: a tab strip bound to a ViewPager of order list pages, a search
 * entry, a cart badge, a customer service button and a bottom tip area. Order refreshes come in
 * from bus events, the comment-success local broadcast, activity results and presenter callbacks.
 * Each trigger ends in loadOrderDetail or loadOrderDetails, which ask orderPresenter for fresh
 * order data and post the results back on the default EventBus as OrderRefreshEvent or
 * CommentSuccessEvent. onCreate reads the intent, then builds the views and the presenter, and
 * registers listeners in a fixed order; onDestroy undoes those registrations. Every method first
 * checks the static $ipChange and, when it is set, hands its arguments to it and skips its own
 * body.
 */
package com.garroto.hippo.order.listUltron;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.fastjson.JSONArray;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.ut.mini.exposure.TrackerFrameLayout;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.cart.CartEvent;
import com.garroto.hippo.cart.CartListener;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.dx.HMDXPresenter;
import com.garroto.hippo.dx.recycle.DXPresenterHost;
import com.garroto.hippo.mine.IMineProvider;
import com.garroto.hippo.nav.NavUtil;
import com.garroto.hippo.order.OrderNavigator;
import com.garroto.hippo.order.listUltron.tip.OrderListTipManager;
import com.garroto.hippo.order.manager.OrderPageRecorder;
import com.garroto.hippo.order.manager.OrderPayHelper;
import com.garroto.hippo.order.model.RateType;
import com.garroto.hippo.order.network.PayRouter;
import com.garroto.hippo.order.view.CustomerServiceHelper;
import com.garroto.hippo.uikit.HMBadgeTipsLayout;
import com.garroto.hippo.uikit.HMLoadingView;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.uikit.scrollview.ScrollHelper;
import com.garroto.hippo.uikit.tab.HMPagerSliding;
import com.garroto.hippo.uikit.text.HMIconFontTextView;
import com.garroto.hippo.uikit.text.HMSingleTextView;

import de.greenrobot.event.EventBus;

import hema.location.AccessibilityChecker;
import hema.location.AppContextHolder;
import hema.location.CategoryPageHost;
import hema.location.CollectionUtils;
import hema.location.CommentSuccessEvent;
import hema.location.DensityUtils;
import hema.location.DeviceUtils;
import hema.location.EventTracker;
import hema.location.HybridViewFactory;
import hema.location.NamedTask;
import hema.location.OrderDataCallback;
import hema.location.OrderDeleteEvent;
import hema.location.OrderListEvent;
import hema.location.OrderRefreshEvent;
import hema.location.PayFinishedEvent;
import hema.location.StringCodec;
import hema.location.TaskExecutor;
import hema.location.TrackHelper;
import hema.location.UtTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * 订单列表页面
 *
 */

public class OrderListActivity extends TrackFragmentActivity
        implements View.OnClickListener,
        DXPresenterHost,
        OrderListView,
        ScrollHelper.ScrollToTopListener,
        CategoryPageHost {
    /**
     * When non-null, every method and callback in this class passes its call and arguments to this
     * object's ipc$dispatch and returns its result instead of running the local code.
     */
    public static transient volatile IpChange $ipChange;
    private HMPagerSliding tabLayout;
    private ViewPager pager;
    public HMLoadingView loadingView;
    private OrderListPageAdapter pageAdapter;
    private View searchTitleLayout;
    private LinearLayout bottomLayout;
    private OrderListPresenter orderPresenter;
    private ScrollHelper scrollHelper;

    /**
     * Cart kind passed to HybridViewFactory.getCartCount and OrderNavigator.openCart; nothing
     * shown assigns it, so it keeps the default 0 unless outside code sets it.
     */
    public int cartType;
    private HMBadgeTipsLayout cartIcon;
    /**
     * Index of the tab shown first, parsed from the launching intent in readIntentParams; it must
     * be read before initViews, which passes it to pager.setCurrentItem.
     */
    private int orderType;
    /**
     * Order id waiting to be treated as a finished payment on the next onResume; it is cleared
     * there so it fires only once.
     */
    private String pendingOrderId;
    /**
     * Created at most once by addCartListener and dropped by removeCartListener, so repeated add
     * calls never register a second listener.
     */
    private CartListener cartListener;
    /**
     * Looked up lazily through ServiceLocator; it may stay null, in which case no cart change
     * updates arrive.
     */
    private ICartProvider cartProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d9c272d2", new Object[]{this, savedInstanceState});
            return;
        }
        // The steps below depend on their order: readIntentParams sets orderType before initViews
        // selects the starting page, and initPresenter runs after the views exist. Until then,
        // orderPresenter is null and the load methods return early.
        super.onCreate(savedInstanceState);

        DeviceUtils.adaptElderMode(this);
        readIntentParams();
        EventBus.getDefault().register(this);
        // This runs before initViews, so cartIcon can still be null when a cart change fires;
        // updateCartCount checks for that.
        addCartListener();
        initViews();
        initPresenter();

        IntentFilter filter = new IntentFilter("com.garroto.hippo.action.COMMENT_SUCCESS");
        // The receiver is registered on the application context's LocalBroadcastManager and must
        // be unregistered with the same instance in onDestroy.
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(commentReceiver, filter);

        OrderPageRecorder.record("OrderListActivity");

        // The ScrollHelper calls scrollToTop on this activity through the listener set below, and
        // it is released in onDestroy.
        scrollHelper = new ScrollHelper();
        scrollHelper.init(this);
        scrollHelper.setScrollToTopListener(this);
        TrackHelper.attach(this);

        OrderListTipManager.getInstance(this).start();
    }

    private void readIntentParams() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
            return;
        }
        // Takes the first present extra among "order_type" and "ordertype". A missing or
        // non-numeric value falls back to 0, so the first tab opens; for example "ordertype=2"
        // opens the third tab.
        orderType = StringCodec.parseIntOr(NavUtil.getFirstStringExtra(getIntent(),
                "order_type", "ordertype"), 0);
        String resource = NavUtil.getFirstStringExtra(getIntent(), "resource");
        String companyCode = NavUtil.getFirstStringExtra(getIntent(), "companycode");
        // The evaluate tracking event is sent only when the page opens on tab index 4 and both
        // "resource" and "companycode" are non-empty; otherwise nothing is tracked here.
        if (orderType == 4 && !TextUtils.isEmpty(resource) && !TextUtils.isEmpty(companyCode)) {

            Map<String, String> args = new HashMap<>(4);
            args.put("resource", resource);
            args.put("companycode", companyCode);
            UtTracker.trackEvent("Page_OrderList", "EvaluateEvent", 0L, args);
        }
    }

    public int getOrderType() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("57a83dc", new Object[]{this})).intValue();
        }

        return orderType;
    }

    //   <editor-fold desc="Views logic">
    private void initViews() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("596b2eb", new Object[]{this});
            return;
        }
        // The layout must be set before any findViewById below; every later lookup in this method
        // assumes these ids exist in activity_myorder_new.
        setContentView(R.layout.activity_myorder_new);

        searchTitleLayout = findViewById(R.id.order_search_title_layout);

        View hintView = findViewById(R.id.order_search_hint_view);
        if (hintView != null) {
            hintView.setVisibility(View.VISIBLE);
        }

        View searchKeyView = findViewById(R.id.order_search_key);
        if (searchKeyView != null) {
            searchKeyView.setVisibility(View.GONE);
        }

        cartIcon = findViewById(R.id.order_title_cart_icon);
        // The overlay and exit transition are switched off so the shared-element animation of the
        // search box, named below, draws inside the window.
        getWindow().setSharedElementsUseOverlay(false);
        getWindow().setExitTransition(null);

        // 设置搜索框动画名称
        searchTitleLayout.setTransitionName("orderSearchBox");

        IMineProvider mineProvider = ServiceLocator.getInstance().getService(IMineProvider.class);
        if (mineProvider != null) {
            // The elder-mode flag comes from the mine provider when it is available; otherwise the
            // badge keeps its default mode.
            cartIcon.setElderMode(mineProvider.isElderMode());
        }

        AccessibilityChecker.setup(cartIcon);
        searchTitleLayout.setOnClickListener(this);
        cartIcon.setOnClickListener(this);
        findViewById(R.id.order_result_back).setOnClickListener(this);
        AccessibilityChecker.setup(findViewById(R.id.order_result_back));
        findViewById(R.id.order_title_cart_icon).setOnClickListener(this);

        findViewById(R.id.order_result_service).setOnClickListener(this);
        ((HMIconFontTextView) findViewById(R.id.order_result_service))
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, DeviceUtils.isElderMode() ? 30 : 24);

        // The cart count is loaded asynchronously, and the badge is filled in once the background
        // task posts back to the UI thread.
        updateCartCount();

        loadingView = findViewById(R.id.order_list_loading_view);

        tabLayout = findViewById(R.id.order_tabs);
        tabLayout.setAllCaps(false);
        // In elder mode, equal tab widths come from the weight-1 layout params that
        // createTabTitleView gives each title, so the strip's own average-width option is switched
        // off.
        tabLayout.setEnableAverageWidth(!DeviceUtils.isElderMode());

        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // No work is done while scrolling unless the dispatch object is set.
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("f4c13b05", new Object[]{this, position, positionOffset, positionOffsetPixels});
                }
            }

            @Override
            public void onPageSelected(int position) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("184d6f33", new Object[]{this, position});
                    return;
                }

                // Tab index 4 is the same index that readIntentParams treats as the evaluate
                // entry, so selecting it sends an extra page tracking call.
                if (4 == position) {
                    EventTracker.track("Wait", "Page_Evaluate");
                }

                if (pageAdapter != null) {
                    // The selected tab title is announced to accessibility services by updating
                    // the description and sending a focus event.
                    tabLayout.setContentDescription("已选中" + pageAdapter.getPageTitle(position));
                    tabLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
                Map<String, String> args = new HashMap<>(2);
                String pageTabName = String.valueOf(pageAdapter.getPageTitle(position));
                args.put("name", pageTabName);
                // The spm suffix is 1-based: selecting position 0 sends
                // "a211289.9738813.Tab_Click.1", and position 4 sends "...Tab_Click.5".
                UtTracker.trackClick("Page_OrderList", "Tab_Click",
                        "a211289.9738813.Tab_Click." + (position + 1), args);

                // Exposure data gathered for the previous tab is committed before the tracker is
                // refreshed for the newly selected one.
                TrackerFrameLayout.commitExposureData();
                TrackHelper.refresh();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("6581cc1e", new Object[]{this, state});
                }
            }
        });

        pager = findViewById(R.id.pager);
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // recreate their fragments.
        pager.setOffscreenPageLimit(4);
        pageAdapter = new OrderListPageAdapter(pager, getSupportFragmentManager());
        pager.setAdapter(pageAdapter);

        // One title view is built per adapter title, in adapter order, so tab i of the strip lines
        // up with page i of the pager.
        List<HMSingleTextView> views = StreamSupport.stream(pageAdapter.titles)
                .map(title -> createTabTitleView(OrderListActivity.this, title))
                .collect(Collectors.toList());

        tabLayout.addTabViews(views);
        tabLayout.bindViewPager(pager);

        // Selecting the page from the intent happens after bindViewPager, so the tab strip follows
        // the initial selection; an out-of-range value is handled by ViewPager's own clamping.
        pager.setCurrentItem(orderType);

        bottomLayout = findViewById(R.id.order_bottom_layout);
        final OrderListTipManager orderListTipManager = OrderListTipManager.getInstance(this);
        orderListTipManager.setContainer(bottomLayout);
        // The tip manager is given the bottom container first and then loaded; onCreate later
        // calls start and onDestroy calls destroy on the same per-activity instance.
        orderListTipManager.load();
    }

    public static HMSingleTextView createTabTitleView(OrderListActivity activity, String title) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (HMSingleTextView) ipChange.ipc$dispatch("1e3be797", new Object[]{activity, title});
        }

        // This is static but reads activity.tabLayout in elder mode, so it may only be called
        // after initViews has assigned tabLayout.
        HMSingleTextView textView = new HMSingleTextView(activity.thisActivity);
        textView.setText(title);
        textView.setVerticalGravity(1);
        textView.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        // In normal mode, the text size is a raw 15 pixels. In elder mode, the strip's normal and
        // selected sizes are both set to 18dp converted to pixels, and each title gets a minimum
        // width of 80dp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15F);

        if (DeviceUtils.isElderMode()) {
            textView.setMinWidth(DensityUtils.dp2px(80F));
            activity.tabLayout.setTextSize(DensityUtils.dp2px(18F));
            activity.tabLayout.setTextSelectSize(DensityUtils.dp2px(18F));
            // Zero width with weight 1 makes every title take an equal share of the strip's width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            textView.setLayoutParams(layoutParams);
        }
        return textView;
    }

    //   <editor-fold desc="HMDXPage logic">
    private void initPresenter() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5a4ca6c", new Object[]{this});
            return;
        }

        // The presenter receives this activity both as its host and as the OrderListView that
        // shows loading state and receives refresh callbacks.
        orderPresenter = new OrderListPresenter(this, "ORDER_PAGE", this);
    }

    @Override
    public HMDXPresenter getHMDXPresenter() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (HMDXPresenter) ipChange.ipc$dispatch("daa44a38", new Object[]{this});
        }
        return orderPresenter;
    }

    //   </editor-fold>
    public void setTabPoint(int index, boolean containsPoint) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5c119299", new Object[]{this, index, containsPoint});
            return;
        }

        // Calls that arrive before initViews, or after the view fields were never set, are
        // ignored.
        if (tabLayout == null) {
            return;
        }

        if (containsPoint) {
            tabLayout.setContainsPoint(index);
        } else {
            tabLayout.removeContainsPoint(index);
        }
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a6532022", new Object[]{this});
            return;
        }
        // The cart listener is removed before super.onDestroy; the bus, the local receiver, the
        // pay router, the scroll helper and the pay provider are released afterwards.
        removeCartListener();
        super.onDestroy();

        OrderListTipManager.getInstance(this).destroy();
        EventBus.getDefault().unregister(this);

        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(commentReceiver);

        PayRouter.getInstance().release();

        if (scrollHelper != null) {
            scrollHelper.release();
        }
        OrderPayHelper.resetPayProvider();
    }

    @Override
    public void onResume() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a5d6cd73", new Object[]{this});
            return;
        }

        super.onResume();
        // A stored order id is replayed as a PayFinishedEvent, which refreshes that one order, and
        // is then cleared so the refresh happens only once.
        if (!TextUtils.isEmpty(pendingOrderId)) {
            onEvent(new PayFinishedEvent(pendingOrderId));
            pendingOrderId = null;
        }
        // Both pay checks run on every resume, tagged with the "fromorderlist" source.
        OrderPayHelper.queryPayStatus(this, "fromorderlist");
        OrderPayHelper.checkPendingPay(this, "fromorderlist");
    }

    /**
     * 点击事件
     *
     * @param v the view
     */
    @Override
    public void onClick(View v) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
            return;
        }
        // Each branch matches one of the views given this listener in initViews; clicks from any
        // other view do nothing.
        if (v.getId() == R.id.order_result_back) {
            finish();
        } else if (v.getId() == R.id.order_search_title_layout) {
            OrderNavigator.openSearch(this);
        } else if (v.getId() == R.id.order_title_cart_icon) {
            // 打开购物车
            OrderNavigator.openCart(getActivity(), "Page_OrderList", "a211289.973881.cartbtn.1",
                    HybridViewFactory.getCartParam(), cartType);
        } else if (v.getId() == R.id.order_result_service) {
            // 联系客服
            UtTracker.trackClick("Page_OrderList", "CustomerService Call 2", "a211289.9738813.operator.contact", null);
            // Opens customer service without an order context: the type is 0, and the remaining
            // arguments are null and false.
            CustomerServiceHelper.open(0, null, null, false);
        }
    }

    //   <editor-fold desc="Cart logic">
    private void updateCartCount() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5b2e1ed", new Object[]{this});
            return;
        }
        // The count is read on a background task because getCartCount may block, and the badge is
        // changed only on the UI thread inside runOnUiThread.
        TaskExecutor.execute(new NamedTask("updateCartCount") {
            public  transient  IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("5c510192", new Object[]{this});
                    return;
                }

                // The count is read for the current cartType at the moment the task runs, not when
                // updateCartCount was called.
                int cartCount = HybridViewFactory.getCartCount(cartType);
                runOnUiThread(new Runnable() {
                    public transient  IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("5c510192", new Object[]{this});
                            return;
                        }

                        // For a count of 3, the badge shows "3" and reads "购物车，3" to accessibility
                        // services; a count of 0 or less clears the badge text and reads just
                        // "购物车".
                        if (cartIcon != null) {
                            cartIcon.showTips(cartCount > 0 ? cartCount + "" : "");
                            if (cartCount > 0) {
                                cartIcon.setContentDescription("购物车，" + cartCount);
                            } else {
                                cartIcon.setContentDescription("购物车");
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public View getCartView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("195fbaaa", new Object[]{this});
        }
        return cartIcon;
    }

    private void addCartListener() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5cf10ef", new Object[]{this});
            return;
        }
        // The guard keeps this idempotent. The provider is fetched only if it has not been looked
        // up yet, and the listener is registered only when a provider exists.
        if (cartListener == null) {
            cartListener = new CartListener() {
                @Override
                public void onCartDataChanged(CartEvent event) {
                    // Each cart change starts a fresh background count and badge update.
                    updateCartCount();
                }
            };
            if (cartProvider == null) {
                cartProvider = ServiceLocator.getInstance().getService(ICartProvider.class);
            }
            if (cartProvider != null) {
                cartProvider.addListener(cartListener);
            }
        }
    }

    private void removeCartListener() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5dd2870", new Object[]{this});
            return;
        }
        // Removal happens only when both the listener and the provider exist; the listener field
        // is then reset, so a later addCartListener can register again.
        if (cartListener != null && cartProvider != null) {
            cartProvider.removeListener(cartListener);
            cartListener = null;
        }
    }

    //   </editor-fold>
    @Override
    public void showLoading() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("63fccf7", new Object[]{this});
            return;
        }
        // loadingView is assigned in initViews, so this must not be called before onCreate has
        // built the views.
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("64de478", new Object[]{this});
            return;
        }
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public HMLoadingView getLoadingView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (HMLoadingView) ipChange.ipc$dispatch("5d80f545", new Object[]{this});
        }

        return loadingView;
    }

    //    </editor-fold>

    @Override
    public void handleTabChange(String bizOrderId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{this, bizOrderId});
            return;
        }

        // The presenter's tab-change callback is turned into an OrderDeleteEvent for that order id
        // on the default bus.
        EventBus.getDefault().post(new OrderDeleteEvent(bizOrderId));
    }

    @Override
    public void handleRefreshError(String bizId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3dd7e573", new Object[]{this, bizId});
            return;
        }
        // A failed refresh is retried by re-fetching the single order without a rating type, which
        // ends in an OrderRefreshEvent.
        loadOrderDetail(bizId, null);
    }

    public void loadOrderDetail(final String orderId, final RateType rateType) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("923ba969", new Object[]{this, orderId, rateType});
            return;
        }
        // Empty ids are ignored, as are calls made before initPresenter has created the presenter.
        if (TextUtils.isEmpty(orderId) || orderPresenter == null) {
            return;
        }
        List<String> orderIds = new ArrayList<>();
        orderIds.add(orderId);
        // The request always carries exactly one id, so only the first entry of the response is
        // used.
        orderPresenter.requestOrders(orderIds, new OrderDataCallback() {
            @Override
            public void onDataLoaded(JSONArray jsonArray) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("ad9ea590", new Object[]{this, jsonArray});
                    return;
                }
                // An empty or null response, or a null first entry, posts nothing.
                if (jsonArray == null || jsonArray.isEmpty() || jsonArray.getJSONObject(0) == null) {
                    return;
                }

                // A null rateType means a plain refresh. A non-null one, supplied only by the
                // comment receiver, posts a CommentSuccessEvent that carries the rating type with
                // the new data.
                if (rateType == null) {
                    EventBus.getDefault().post(new OrderRefreshEvent(jsonArray.getJSONObject(0), orderId));
                } else {
                    EventBus.getDefault().post(new CommentSuccessEvent(jsonArray.getJSONObject(0), orderId, rateType));
                }
            }
        });

    }

    public void loadOrderDetails(List<String> orderIds) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c7052959", new Object[]{this, orderIds});
            return;
        }
        // A null or empty list, or a missing presenter, skips the request.
        if (orderIds == null || orderIds.size() <= 0 || orderPresenter == null) {
            return;
        }

        orderPresenter.requestOrders(orderIds, new OrderDataCallback() {
            @Override
            public void onDataLoaded(JSONArray jsonArray) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("ad9ea590", new Object[]{this, jsonArray});
                    return;
                }
                // The early return happens when the first entry is null; after that, null entries
                // are skipped one by one in the loop.
                if (jsonArray == null || jsonArray.isEmpty() || jsonArray.getJSONObject(0) == null) {
                    return;
                }

                for (int i = 0; i < jsonArray.size(); i++) {
                    if (jsonArray.getJSONObject(i) == null) {
                        continue;
                    }
                    // Each refreshed order is posted with the id read from its own "bizOrderId"
                    // field, not from the requested list, so the events follow the order of the
                    // response.
                    EventBus.getDefault().post(new OrderRefreshEvent(jsonArray.getJSONObject(i), jsonArray.getJSONObject(i).getString("bizOrderId")));
                }
            }
        });

    }

    /**
     * Called by the default EventBus once onCreate has registered this activity. One event can
     * carry a single id, a list of ids, or both, and each part starts its own request.
     */
    public void onEvent(OrderListEvent event) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f8b98841", new Object[]{this, event});
            return;
        }
        if (!TextUtils.isEmpty(event.getOrderId())) {
            handleRefreshError(event.getOrderId());
        }
        if (event.getOrderIds() != null && event.getOrderIds().size() > 0) {
            loadOrderDetails(event.getOrderIds());
        }
    }

    /**
     * A finished payment refreshes only the order whose id the event carries.
     */
    public void onEvent(PayFinishedEvent event) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f8ba70ff", new Object[]{this, event});
            return;
        }
        if (!TextUtils.isEmpty(event.getOrderId())) {
            handleRefreshError(event.getOrderId());
        }
    }

    private final BroadcastReceiver commentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("3c04d85a", new Object[]{this, context, intent});
                return;
            }
            // "status" defaults to 2 when the extra is missing. Statuses that RateType.convert
            // cannot map, and the RATING type, are ignored, and any other type reloads the order
            // with that type.
            String orderId = intent.getStringExtra("orderId");
            RateType type;
            if ((type = RateType.convert(intent.getIntExtra("status", 2))) != null
                    && RateType.RATING != type) {
                loadOrderDetail(orderId, type);
            }
        }
    };

    @Override
    public void scrollToTop() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d060ef4f", new Object[]{this});
            return;
        }
        // The current tab index is checked against the fragment list size before indexing. Pages
        // that are not yet created or are of another fragment type are skipped.
        List<Fragment> fragments = pageAdapter.getFragments();
        if (CollectionUtils.isNotEmpty(fragments) && fragments.size() > tabLayout.getCurrentPosition()) {
            Fragment fragment = fragments.get(tabLayout.getCurrentPosition());
            if (fragment instanceof OrderListFragment) {
                ((OrderListFragment) fragment).scrollToTop();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4af7346f", new Object[]{this, requestCode, resultCode, data});
            return;
        }
        // The three checks are independent rather than chained, so one result can trigger more
        // than one action; super is called last in every case.
        if (requestCode == 2000 && resultCode == 1001) {
            DialogToast.show("地址修改成功");
        }
        // resultCode 1003 with a non-empty "orderId" extra refreshes that order, whatever the
        // request code.
        if (resultCode == 1003 && data != null && !TextUtils.isEmpty(data.getStringExtra("orderId"))) {
            handleRefreshError(data.getStringExtra("orderId"));
        }
        if (requestCode == 1005) {
            // Request code 1005 posts a plain string event on the bus, whatever the result code,
            // for subscribers that refresh the whole list.
            EventBus.getDefault().post("request_code_order_list_refresh");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Activity getHostActivity() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Activity) ipChange.ipc$dispatch("2c7ab1fa", new Object[]{this});
        }

        // The DXPresenterHost and OrderListView callers both receive this activity as their host.
        return this;
    }

    @Override
    public Activity getActivity() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Activity) ipChange.ipc$dispatch("81223f9c", new Object[]{this});
        }

        return this;
    }

    @Override
    public String getPageName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("707fddc9", new Object[]{this});
        }

        // It matches the page name used in this class's own tracking calls.
        return "Page_OrderList";
    }

    @Override
    public String getSpmcnt() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("5f70f9aa", new Object[]{this});
        }

        // The spm prefix here matches the prefix of the tab-click spm strings built in
        // onPageSelected.
        return "a211289.9738813";
    }

    @Override
    public boolean needStatusBarWithLightStyle() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("e729c5d7", new Object[]{this})).booleanValue();
        }
        // Returning true asks the base activity for a light-style status bar on this page.
        return true;
    }
}
