/*
 * A single cart page: it builds a presenter for the cart, wires its views, requests cart data and
 * re-renders whenever a full page result or an in-place adjustment arrives. Each render pushes the
 * data into the cache, the notice view, the bottom bar, the floating free-send and make-up
 * managers and the recycler view, in a fixed order. The requestInFlight flag stops overlapping
 * requests, and pageResumed stops repeated resumes. A sequence counter, together with needRetry
 * and pendingCallback, ties a request for one element to the page result that follows it, so stale
 * callbacks are dropped. Lifecycle steps are reported to the presenter's trade event handler as
 * numeric lifecycle events.
 */
package com.garroto.hippo;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.ultron.trade.data.request.DataInfo;
import com.alibaba.android.ultron.trade.data.request.PageInfo;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.appbar.AppBarLayout;
import com.quadaren.txd.retail.R;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.y;
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;
import com.garroto.hippo.AdditionalOrder.AdditionalOrderCallback;
import com.garroto.hippo.AdditionalOrder.AdditionalOrderListener;
import com.garroto.hippo.AdditionalOrder.IAdditionalOrderProvider;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.track.TrackFragment;
import com.garroto.hippo.base.utils.cart.CartRequestStatus;
import com.garroto.hippo.cart.CartEvent;
import com.garroto.hippo.cart.CartListener;
import com.garroto.hippo.cart2.CartConfig;
import com.garroto.hippo.cart2.CartManager;
import com.garroto.hippo.cart2.CartViewManager;
import com.garroto.hippo.cart2.cache.HMCartCacheHelper;
import com.garroto.hippo.cart2.config.nav.HMNavService;
import com.garroto.hippo.cart2.data.CartCacheManager;
import com.garroto.hippo.cart2.dx.DXHelper;
import com.garroto.hippo.cart2.mtop.request.CartRequestManager;
import com.garroto.hippo.cart2.submitintercept.SubmitInterceptHelper;
import com.garroto.hippo.cart2.view.CartRecommendRecyclerView;
import com.garroto.hippo.cart2.view.HMCartRecyclerView;
import com.garroto.hippo.cart2.view.HMCartRefreshHeader;
import com.garroto.hippo.cart2.view.notice.NoticeListener;
import com.garroto.hippo.cart2.view.notice.NoticeView;
import com.garroto.hippo.common.ui.refresh.HMSwipeRefreshLayout;
import com.garroto.hippo.message.IInSiteMessageAnimationTarget;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.uikit.dialog.LoadingDialog;
import com.garroto.hippo.uikit.scrollview.ScrollHelper;
import com.garroto.hippo.util.HMUltronUtil;

import hema.location.ComponentLists;
import hema.location.TradeEvent;
import hema.location.DataManager2;
import com.alibaba.android.ultron.trade.theme.ThemeConfig;
import hema.location.VersionUtil;
import hema.location.FeatureFlags;
import hema.location.CartActionParams;
import hema.location.ComponentUtils;
import hema.location.CartLoadListener;
import hema.location.UtTracker;
import hema.location.CartSpm;
import hema.location.CartLoader;
import hema.location.CartConfigFactory;
import com.garroto.hippo.cart2.data.CartDataManager;
import hema.location.StatusController;
import hema.location.AtmosphereCallback;
import hema.location.LoginRetryCallback;
import hema.location.AtmosphereConfig;
import hema.location.CartCalculator;
import hema.location.CartFreeSendManager;
import hema.location.MakeupFloatManager;
import hema.location.FeedbackManager;
import hema.location.CartRecommendTarget;
import hema.location.CartApiSet;
import hema.location.CartRequestBuilder;
import hema.location.CartSwitches;
import hema.location.CartTracker;
import hema.location.CartDataUtils;
import hema.location.ShopIdResolver;
import hema.location.TabUtils;
import hema.location.TaskExecutor;
import hema.location.NamedTask;
import hema.location.ResultCallback4;
import hema.location.ActivityStack;
import hema.location.CollectionUtils;
import hema.location.ConfigCenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车fragment
 */
public class Cart2Fragment extends TrackFragment {
    static {
        // Runs once, when the class is first loaded, before any fragment instance exists.
        y.a(new HMNavService());
    }

    /**
     * Only cleared in onDisappear and dropped in onDestroy; nothing in this class assigns it.
     */
    private FeedbackManager jobHandle;

    /**
     * cart trade domain
     */
    public CartPresenter cartPresenter;
    private AtmosphereCallback dataListener;
    private ActivityStack.AppStateListener lifecycleListener;
    private CartListener cartDataListener;
    /**
     * options for cart fragment
     */
    public CartOptions options;
    public HMCartRecyclerView cartRecyclerView;
    /**
     * 推荐列表
     */
    public CartRecommendRecyclerView recommendView;
    public CartRecommendTarget cartScrollHelper;
    private CartLoader dataLoader;
    private LinearLayout topLayout, bottomLayout;
    private ViewGroup statusContainer;
    private StatusController emptyStateView;
    public LoadingDialog loadingDialog;
    public HMSwipeRefreshLayout refreshLayout;

    private NoticeView noticeView;
    private boolean noticePending;
    private NamedTask delayCloseJob;
    private ScrollHelper scrollTopHelper;

    /**
     * Shared request builder singleton; it is given the options' param provider in onCreate and
     * the presenter as request data in initCart.
     */
    private CartRequestBuilder cacheManager;
    /**
     * sourceId is the current source and previousSourceId the one used by the last request;
     * isSourceChanged compares the two.
     */
    private String sourceId, previousSourceId;
    /**
     * User id captured at the last request; 0 means no request has been made yet, so a user change
     * is not reported.
     */
    private long lastUserId;
    public int sourceType;

    /**
     * forceLoad makes the next loadData take the silent-refresh path unless an element is being
     * loaded, and loadData always clears it again.
     */
    private boolean needRefresh, forceLoad;
    /**
     * True between loadCart and pauseCart; it guards both so that resume and pause steps run once
     * per cycle.
     */
    public boolean pageResumed;
    /**
     * requestInFlight is set just before a real cart request and cleared by every page result, so
     * refreshCart skips new requests while one is pending.
     */
    public boolean refreshEnabled, requestInFlight;
    /**
     * Set once the element request reports success, so that the next page result dispatches
     * pendingCallback; resetState clears it.
     */
    private boolean needRetry;
    /**
     * Dismiss callback for an element target, kept only for CLICK or SWIPE dismissals; it runs at
     * most once, after the retried page result.
     */
    private ResultCallback4 pendingCallback;
    /**
     * Bumped by every resetState; each element request captures its value so its callbacks act
     * only while no reset has happened since.
     */
    private int requestSeq;

    /**
     * Drives the loading dialog from loader state changes; it is added to the cart loader in
     * initStatusListeners, beside the status controller.
     */
    private final CartLoadListener renderListener = new CartLoadListener() {
        @Override
        public void onLoadStateChanged(CartPresenter presenter, Context context, int flag) {
            // Flag 1 shows loading only when the presenter has nothing rendered and needRefresh is
            // set, then clears needRefresh so this happens once; flags 2 and 3 do nothing, and
            // every other flag shows loading.
            switch (flag) {
                case 1:
                    if (presenter.hasRenderContent() || !needRefresh) {
                        break;
                    }
                    needRefresh = false;
                    showLoadingDelayed();
                    break;
                case 2:
                case 3:
                    break;
                default:
                    showLoadingDelayed();
            }
        }

        @Override
        public void onLoadFinished(CartPresenter presenter, Context context, int flag) {
            // Mirrors onLoadStateChanged: flags 2 and 3 leave the dialog alone, and every other
            // flag dismisses it.
            switch (flag) {
                case 2:
                case 3:
                    break;
                default:
                    dismissLoading();
            }
        }
    };

    /**
     * Registered with the cart manager for full page requests; every result ends the in-flight
     * request before anything else, so a later refreshCart can send again.
     */
    private final DataManager2.PageListener requestPageListener = new DataManager2.PageListener() {
        @Override
        public void onPageResult(PageInfo pageInfo, DataInfo dataInfo) {
            requestInFlight = false;

            // The pull-to-refresh spinner is stopped on every result, including errors, so it
            // cannot stay spinning.
            if (refreshLayout != null) {
                if (refreshLayout.e()) {
                    refreshLayout.setRefreshing(false);
                }
                if (pageInfo == PageInfo.LAST_PAGE) {
                    refreshLayout.b(false);
                }
            }

            // An error result never renders; it hides any pending notice and loading and, if an
            // element retry was waiting, resets so pendingCallback is dropped.
            if (dataInfo == DataInfo.ERROR_DATA) {
                hideNotice();
                dismissLoading();
                if (needRetry) {
                    resetState();
                }
                return;
            }

            // Only normal data updates the global cart state and enables the loader; other
            // non-error results still render below without these steps.
            if (dataInfo == DataInfo.NORMAL_DATA) {
                Cart2Fragment.this.updateCartState();
                CartTracker.trackCartLoadFinish(cartPresenter);
                dataLoader.setLoadEnabled(true);
            }

            // Example: after showTargetElement succeeded, needRetry is true, so after this render
            // the flag is cleared and the stored dismiss callback runs once.
            renderData(true);
            if (needRetry) {
                needRetry = false;
                dispatchPendingCallback();
            }
        }
    };

    /**
     * Registered for in-place adjustments; it renders with isReload false, which takes the
     * removeInvalidBlock branch instead of creating the recommend view, and turns loading off.
     */
    private final DataManager2.AdjustListener adjustRequestListener = new DataManager2.AdjustListener() {
        @Override
        public void onAdjust() {
            renderData(false);

            Cart2Fragment.this.updateCartState();
            CartTracker.trackCartLoadFinish(cartPresenter);
            dataLoader.setLoadEnabled(false);
        }
    };

    /**
     * Passed as the cart-from value to the request manager and to the presenter, and cleared to an
     * empty string in pauseCart.
     */
    public String getClientId() {
        return "hema_txd_client";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerLifecycleListener();
        registerCartListener();
        // The source id comes from the hosting activity's intent; with no activity it stays null
        // until setSourceId, and loadCart then shows an empty status instead of requesting.
        if (getActivity() != null) {
            sourceId = ShopIdResolver.resolveSourceId(getActivity().getIntent());
        }
        // Options must exist before the request builder gets their param provider; initCart and
        // initViews read them later.
        options = createOptions();
        cacheManager = CartRequestBuilder.getInstance();
        cacheManager.setParamProvider(options.cacheConfig);
        CartConfig.getInstance().setSourceId(sourceId);
        CartConfig.getInstance().setPreloadEnabled(false);
        CartConfig.getInstance().setCacheValid(false);
        cartScrollHelper = new CartRecommendTarget();
        // Only binds if setAppBarLayout ran before onCreate; a later setAppBarLayout binds
        // directly to the helper created here.
        if (appBarLayout != null) {
            cartScrollHelper.bindAppBar(appBarLayout);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        reportLifecycle(10002);
    }

    public int getLayoutId() {
        return R.layout.cart2_fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A restored instance has no live request, so the flag is cleared or refreshCart would
        // skip every request.
        if (savedInstanceState != null) {
            requestInFlight = false;
        }
        // The order matters: initViews uses the presenter from initCart, initStatusListeners needs
        // the status container found by initViews, and initRefreshListener needs the refresh
        // layout.
        initCart();
        initViews(view);
        initStatusListeners();
        initRefreshListener();
        reportLifecycle(10001);
    }

    /**
     * 初始化购物车
     */
    private void initCart() {
        if (Env.isTestEnv()) {
            FeatureFlags.enabled = false;
        }

        // The helper is process-wide, so it is initialised only once across fragment instances.
        if (!DXHelper.INSTANCE.isInited()) {
            DXHelper.INSTANCE.init(getActivity());
        }
        // 初始化ultron common
        HMUltronUtil.initUltronCommon(getActivity());
        cartPresenter = new CartPresenter(this);
        dataLoader = new CartLoader(cartPresenter);
        cacheManager.setRequestData(cartPresenter);
        initThemeConfig();
        CartRequestManager.getInstance().setCartFrom(getClientId());
        if (CollectionUtils.isNotEmpty(options.extraParams)) {
            cartPresenter.setQueryParams(options.extraParams);
        }
        // Example: a version code of 1001 gives mark type 999, and any other version code gives
        // 1001.
        cartPresenter.setMarkType(VersionUtil.getVersionCode(getContext()) == 1001 ? 999 : 1001);
        cartPresenter.updateCartFrom(getClientId());
        cartPresenter.initMonitor();
    }

    /**
     * 初始化布局配置字段
     */
    private void initThemeConfig() {
        // The tab key comes from the "filterItem" argument; without arguments it is not set.
        if (getArguments() != null) {
            cartPresenter.setTabKey(getArguments().getString("filterItem"));
        }

        cartPresenter.setCartConfig(CartConfigFactory.getCartConfig());
        cartPresenter.setThemeConfig(new ThemeConfig() {

            @Override
            public String getConfigPath() {
                return "cart/theme_config.json";
            }

            @Override
            public Map<String, List<String>> getExtraConfig() {
                return null;
            }
        });
    }

    public void initViews(View view) {
        refreshLayout = view.findViewById(R.id.hm_cart2_refresh_layout);
        cartRecyclerView = view.findViewById(R.id.hm_cart2_recyclerview);
        statusContainer = view.findViewById(R.id.hm_cart2_status_container);

        refreshLayout.setHeaderView(new HMCartRefreshHeader(getContext()));
        refreshEnabled = options.refreshEnabled;
        refreshLayout.a(refreshEnabled);
        refreshLayout.b(options.loadMoreEnabled);
        cartRecyclerView.init(getActivity(), cartPresenter, cartScrollHelper);

        topLayout = (LinearLayout) view.findViewById(R.id.hm_cart2_top_layout);
        // A bottom layout handed in through setBottomLayout takes precedence; the layout's own one
        // is looked up only when none was set or after onDestroyView cleared it.
        if (bottomLayout == null) {
            CartTracker.trackBottomView(false);
            bottomLayout = (LinearLayout) view.findViewById(R.id.hm_cart2_bottom_layout);
        }
        // An empty click listener makes the bar clickable, so taps on it are consumed and do not
        // reach the views beneath.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cartPresenter.initView(topLayout, cartRecyclerView, bottomLayout);
        cartScrollHelper.setHost(cartPresenter);
        cartScrollHelper.setCartRecyclerView(cartRecyclerView);
        initScrollTopHelper();
    }

    private void initStatusListeners() {
        cartPresenter.getCartLoader().addLoadListener(renderListener);
        emptyStateView = new StatusController(statusContainer, this);
        cartPresenter.getCartLoader().addLoadListener(emptyStateView);
        // Cached data is applied at once so the page shows content before the network result
        // arrives.
        loadFromCache();
    }

    private void loadFromCache() {
        // Cache is used only if both the fragment options and the global cart config allow it and
        // the cache belongs to the current user.
        if (options != null && options.cacheEnabled && CartConfigFactory.getCartConfig().isCacheEnabled() && HMCartCacheHelper.INSTANCE.isSameUser()) {
            applyCartData(CartCacheManager.getInstance().getCartParams(), CartCacheManager.getInstance().getComponentLists());
        }
    }

    /**
     * Does nothing unless the presenter, params and data are all present; a mini cart skips the
     * free-send refresh, and the recommend view is created only once.
     */
    private void applyCartData(CartActionParams params, ComponentLists data) {
        if (cartPresenter != null && params != null && data != null) {
            cartPresenter.applyCartResult(params, data);
            if (!cartPresenter.isMiniCart()) {
                CartFreeSendManager.getInstance().refresh(getActivity(), cartPresenter, data);
            }
            initRecommendView();
        }
    }

    private void initScrollTopHelper() {
        // Not bound for a mini cart or when detached; any failure is reported as an error event on
        // the cart page instead of crashing.
        try {
            if (getActivity() == null || cartPresenter == null || cartPresenter.isMiniCart()) {
                return;
            }
            scrollTopHelper = new ScrollHelper();
            scrollTopHelper.bind(getActivity(), cartRecyclerView);
        } catch (Throwable error) {
            Map<String, String> arg = new HashMap<>();
            arg.put("errorMessage", error.getMessage());
            UtTracker.trackError("Page_Cart", "initScrollTopHelper", 0L, arg);
        }
    }

    private void initRefreshListener() {
        // Both result listeners go to the cart manager here, so page results and adjustments reach
        // this fragment only after onViewCreated.
        final CartManager cartManager = cartPresenter.getCartManager();
        cartManager.setBuildRequestPageListener(requestPageListener);
        cartManager.setAdjustRequestPageListeners(adjustRequestListener);
        refreshLayout.setOnPullRefreshListener(new TBSwipeRefreshLayout.a_2() {
            @Override
            public void a() {
                // The pull callback may fire after detaching, so it returns early; otherwise it
                // marks the status view as pull-refreshing and refreshes with recommendations.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                emptyStateView.setPullRefreshing(true);
                refreshCart(true);
            }

            @Override
            public void a(int state) {

            }
        });
        initAdditionalOrder();
    }

    private AdditionalOrderListener additionalOrderListener;

    private void initAdditionalOrder() {
        IAdditionalOrderProvider provider = com.ali.adapt.api.a_2.a().a(IAdditionalOrderProvider.class);
        if (provider != null) {
            // This runs on every onViewCreated, so the earlier listener is removed first or
            // listeners would pile up on the provider.
            if (additionalOrderListener != null) {
                provider.removeAdditionalOrderListener(additionalOrderListener);
            }
            additionalOrderListener = new AdditionalOrderCallback() {

                @Override
                public void onOrderChanged(JSONObject order, boolean isOldPrice) {
                    reloadDataWithCallback();
                }


                @Override
                public void onFinish() {
                    try {
                        // Setting forceLoad makes this reload take the silent-refresh path in
                        // loadData instead of a full request, unless an element is being loaded.
                        forceLoad = true;
                        reloadDataWithCallback();
                    } catch (Exception e) {
                    }
                }
            };
            provider.addAdditionalOrderListener(additionalOrderListener);
        }
    }

    @Override
    public void onAppear() {
        super.onAppear();
        loadCart();
    }

    public void loadCart() {
        // Repeated appearances are ignored until pauseCart clears pageResumed.
        if (pageResumed) {
            return;
        }
        // If the source or the cache is not valid, both cache and preload are turned off before
        // loading.
        if (!CartConfig.getInstance().isSourceValid() || !CartConfig.getInstance().isCacheValid()) {
            CartConfig.getInstance().setCacheValid(false);
            CartConfig.getInstance().setPreloadEnabled(false);
        }
        CartRequestManager.getInstance().setCartFrom(getClientId());
        // Without a source id no request is made and pageResumed stays false, so the next
        // appearance tries again.
        if (TextUtils.isEmpty(sourceId)) {
            emptyStateView.show(cartPresenter, getContext(), 5, null);
            return;
        }
        CartConfig.getInstance().setSourceType(sourceType);
        // pageResumed is set only after the refresh is started, and only on this path.
        cartPresenter.onResume();
        reportLifecycle(10003);
        refreshCart(false);
        pageResumed = true;
        CartTracker.trackCartShopId(sourceId, sourceType);
    }

    /** Enters or leaves manage mode (batch check, favourite, delete); the recommendations hide while managing. */
    public void toggleManageMode() {
        // refreshView runs before recommendations are toggled, so the toggle follows the
        // presenter's current managing state.
        if (cartPresenter == null || cartPresenter.getCartManager() == null) {
            return;
        }
        cartPresenter.getCartManager().refreshView();
        if (cartScrollHelper != null) {
            cartScrollHelper.switchRecommend(cartPresenter.isManaging());
        }
    }

    public void reloadCart() {
        loadCart();
    }

    public void refreshCart(boolean recommend) {
        // The cart and atmosphere requests are skipped while a request is pending, but
        // recommendations still load when asked for.
        if (!requestInFlight) {
            reloadDataWithCallback();
            AtmosphereConfig.getInstance().fetchAtmosphere(dataListener);
        }
        if (recommend && cartScrollHelper != null) {
            cartScrollHelper.loadRecommend();
        }
    }

    @Override
    public void onDisappear() {
        super.onDisappear();
        // Leaving the page cancels any element-target flow so its callbacks become stale.
        resetState();
        if (jobHandle != null) {
            jobHandle.removeFeedback();
        }
    }

    public void hideCart() {
        pauseCart();
    }

    public void pauseCart() {
        // The reset, the discount view and the submit overlay are cleared on every call; the
        // presenter pause and lifecycle report run only if the page was resumed.
        resetState();
        CartCalculator.getInstance().hideDiscountView();
        SubmitInterceptHelper.clearOverlay();

        if (!pageResumed) {
            return;
        }
        CartRequestManager.getInstance().setCartFrom("");
        cartPresenter.onPause();
        reportLifecycle(10004);
        pageResumed = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        reportLifecycle(10005);
    }

    @Override
    public void onDestroyView() {
        // Element state is reset before the views are released; views are nulled so that the next
        // onViewCreated looks them up afresh.
        SubmitInterceptHelper.clearOverlay();
        resetState();
        super.onDestroyView();
        if (recommendView != null) {
            recommendView.destroy();
            recommendView = null;
        }
        if (cartRecyclerView != null) {
            cartRecyclerView = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (topLayout != null) {
            topLayout = null;
        }
        if (bottomLayout != null) {
            bottomLayout = null;
        }
    }

    @Override
    public void onDestroy() {
        // Reported first, because reportLifecycle needs the presenter, which is nulled below.
        reportLifecycle(10006);
        // If loadCacheConfig has not already run (it clears enabled), the cart is queried once
        // more for the cache with the flag set to true.
        if (cartPresenter != null && cartPresenter.enabled) {
            cartPresenter.enabled = false;
            CartCacheManager.getInstance().queryCart(sourceId, true, null);
        }

        if (cartPresenter != null) {
            cartPresenter.onDestroy();
            cartPresenter = null;
        }
        if (dataLoader != null) {
            dataLoader = null;
        }
        // The provider is looked up again because it holds the listener beyond this fragment's
        // life.
        if (additionalOrderListener != null) {
            IAdditionalOrderProvider provider = com.ali.adapt.api.a_2.a().a(IAdditionalOrderProvider.class);
            if (provider != null) {
                provider.removeAdditionalOrderListener(additionalOrderListener);
            }
            additionalOrderListener = null;
        }
        unregisterLifecycleListener();
        unregisterCartListener();
        CartFreeSendManager.getInstance().dismiss();
        if (scrollTopHelper != null) {
            scrollTopHelper.release();
        }
        if (cartScrollHelper != null) {
            cartScrollHelper.dismiss();
            cartScrollHelper = null;
        }
        if (delayCloseJob != null) {
            delayCloseJob = null;
        }
        if (dataListener != null) {
            dataListener = null;
        }
        if (jobHandle != null) {
            jobHandle = null;
        }
        // The calculator is a singleton, so its state is reset here; the next fragment starts
        // clean.
        CartCalculator.getInstance().reset();
        super.onDestroy();
    }

    public void reloadData() {
        if (cartPresenter != null) {
            // Managing mode hides the floating free-send and make-up views; otherwise they are
            // refreshed from the current data source, and the list then returns to the top.
            cartPresenter.reloadAndResetSelection();
            cartScrollHelper.switchRecommend(cartPresenter.isManaging());
            if (cartPresenter.isManaging()) {
                CartFreeSendManager.getInstance().dismiss();
                MakeupFloatManager.getInstance().dismiss(getActivity());
            } else if (cartPresenter.getCartManager() != null) {
                CartFreeSendManager.getInstance().refresh(getActivity(), cartPresenter, cartPresenter.getCartManager().getDataSource());
                MakeupFloatManager.getInstance().refresh(getContext(), cartPresenter);
            }
            scrollToTop();
        }
    }

    /**
     * Each part is null-checked, so this may run before views exist or after they are released.
     */
    public void scrollToTop() {
        if (cartRecyclerView != null) {
            cartRecyclerView.scrollToPosition(0);
        }
        if (cartScrollHelper != null) {
            cartScrollHelper.resetScroll();
        }
        if (cartPresenter != null) {
            cartPresenter.dismissCoupon();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 重新加载一次ultron的common
        HMUltronUtil.initUltronCommon(getActivity());
    }

    public void reloadDataWithCallback() {
        // Any element flow in progress is cancelled first, and the load is treated as a normal one
        // (needReload false), which may show loading or ask for login.
        resetState();
        loadData(null, false);
    }

    /**
     * With needReload false, a source or user change shows loading and a missing session starts an
     * interactive login; with true both are skipped and the callback only sees the failure.
     */
    private void loadData(ResultCallback4 callback, boolean needReload) {
        if (!needReload && isSourceChanged()) {
            showLoadingDelayed();
        }
        if (HMLogin.isSessionValid() && getActivity() != null && cartPresenter != null) {
            previousSourceId = sourceId;
            lastUserId = HMLogin.getUserId();
            // Example: recommendations disabled and no element pending gives delayRefresh true, so
            // only a silent refresh runs and the callback gets onFailure(null) at once.
            boolean delay = cartScrollHelper != null && !cartScrollHelper.isRecommendEnabled();
            boolean delayRefresh = forceLoad || delay;
            // A pending element request (itemArray set) always forces a real request and also
            // clears forceLoad.
            if (cartPresenter.itemArray != null) {
                forceLoad = false;
                delayRefresh = false;
            }
            cartPresenter.setRequestData(cacheManager.buildBagRequests(new CartApiSet(), this.getActivity()));
            // requestInFlight is set before the request, and every page result clears it.
            if (!delayRefresh) {
                requestInFlight = true;
                cartPresenter.requestCart(callback, needReload);
            } else {
                cartPresenter.silentRefresh();
                if (callback != null) {
                    callback.onFailure(null);
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure(null);
            }
            // Only a normal load starts login; the retry callback is given this fragment.
            if (!needReload) {
                HMLogin.loginInteractive(new LoginRetryCallback(this));
            }
        }
        // forceLoad lasts for one loadData call only, whichever path ran.
        if (forceLoad) {
            forceLoad = false;
        }
    }

    public void showLoadingDelayed() {
        try {
            // The dialog is created once and reused; the close job auto-dismisses it 5000 ms after
            // the latest show.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getContext()).create();
            }
            loadingDialog.show();
            if (delayCloseJob == null) {
                delayCloseJob = new NamedTask("delayCloseJob") {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                };
            } else {
                // Once the job exists, its pending run is cancelled before being scheduled again.
                TaskExecutor.cancelTask(delayCloseJob);
            }
            // Example: showing at 0 s and again at 3 s cancels the first timer, so the dialog
            // closes at 8 s, not 5 s.
            TaskExecutor.executeDelayed(delayCloseJob, 5 * 1000);
        } catch (Exception ignored) {
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Does nothing while the presenter or its event handler is missing; the code is sent as the
     * "lifecycle" param of a "cartLifecycle" event.
     */
    public void reportLifecycle(final int event) {
        if (cartPresenter != null && cartPresenter.getTradeEventHandler() != null) {
            TradeEvent tradeEvent = cartPresenter.getTradeEventHandler().buildEvent();
            tradeEvent.setEventType("cartLifecycle");
            tradeEvent.putParam("lifecycle", event);
            cartPresenter.getTradeEventHandler().dispatchEvent(tradeEvent);
        }
    }

    private void renderData(boolean isReload) {
        // All steps share one try, so an exception skips every later step, including the list
        // state update and calculator notice, with no report.
        try {
            cartPresenter.updateMonitorQuantity(isReload);
            dismissLoading();
            CartCacheManager manager = CartCacheManager.getInstance();
            // The cache is written only when caching is on and the cart is not national delivery.
            if (options.cacheEnabled && !cartPresenter.isNationalDelivery()) {
                manager.updateData(cartPresenter.getDataContext(), cartPresenter.getCartManager().getDataSource());
                manager.setLatestData(cartPresenter.getDataContext().a());
            }
            // The valid-trade check decides the tab count update, the notice view state and
            // whether the recycler view is told to reset.
            boolean isValidTrade = CartDataUtils.isValidData(cartPresenter.getCartManager().getDataContext().a());
            if (cartPresenter.isNationalDelivery() && !isValidTrade) {
                TabUtils.getInstance().updateCount(cartPresenter.count);
            }
            if (noticeView != null) {
                noticeView.update(cartPresenter.isManaging(), isValidTrade);
            }
            updateNotice();
            loadCacheConfig();
            updateBottomVisibility(cartPresenter.getCartManager().getDataSource());
            cartPresenter.setCouponParams(cartPresenter.getDataContext());
            CartDataUtils.applyKeyedFlag(cartPresenter.getKeyedFlag(), cartPresenter, !isReload);
            applyFeatureParams();
            updateTrackInfo();
            bindNoticeListener();
            CartFreeSendManager.getInstance().refresh(getActivity(), cartPresenter, cartPresenter.getCartManager().getDataSource());
            MakeupFloatManager.getInstance().refresh(getContext(), cartPresenter);
            // The list is reset only for valid data that the presenter does not mark as needing a
            // reload.
            if (cartRecyclerView != null && isValidTrade && !cartPresenter.needsReload) {
                cartRecyclerView.setNeedReset(true);
            }
            if (cartScrollHelper != null) {
                cartScrollHelper.startAnimation();
            }
            // A full reload notifies listeners with code 1 and creates the recommend view; an
            // adjustment notifies with code 2 and may drop the invalid block.
            if (isReload) {
                CartDataManager.getInstance().notifyCartChanged(1, true);
                initRecommendView();
            } else {
                CartDataManager.getInstance().notifyCartChanged(2, true);
                removeInvalidBlock();
            }
            // The presenter is told rendering finished before the recycler view and the view
            // manager are notified.
            cartPresenter.onRenderFinished();
            updateRecyclerState(isReload);
            CartCalculator.getInstance().onCartDataUpdated(cartPresenter.getCartManager().getDataContext(), cartPresenter, isReload);
        } catch (Exception ignore) {
        }
    }

    /**
     * Does nothing once the list view is released; the view manager is notified only when it is a
     * CartViewManager.
     */
    private void updateRecyclerState(boolean reload) {
        if (cartRecyclerView == null) {
            return;
        }
        if (reload) {
            cartRecyclerView.onReloaded();
        } else {
            cartRecyclerView.onAdjusted();
        }
        if (cartPresenter.getViewManager() instanceof CartViewManager) {
            ((CartViewManager) cartPresenter.getViewManager()).notifyDataRendered();
        }
    }

    /**
     * The "invalidBlock_1" entry is removed only when no "invalidMainItem" component is left; any
     * failure is ignored.
     */
    private void removeInvalidBlock() {
        try {
            if (ComponentUtils.findComponent(cartPresenter.getDataContext(), "invalidMainItem") == null
                    && ((com.taobao.android.ultron.datamodel.imp.a_2) cartPresenter.getDataContext()).t() != null)
                ((com.taobao.android.ultron.datamodel.imp.a_2) cartPresenter.getDataContext()).t().remove("invalidBlock_1");
        } catch (Exception ignored) {
        }
    }

    private void updateTrackInfo() {
        CartTracker.trackShopId(this, sourceId);
        CartTracker.trackCurrentPage(cartPresenter.getDataContext(), getActivity());
    }

    /**
     * The two values are static on CartManager, so they apply to every cart manager, not only this
     * fragment's.
     */
    private void applyFeatureParams() {
        final CartManager cartManager = cartPresenter.getCartManager();
        if (cartManager != null && cartManager.getCartGlobal() != null && cartManager.getCartGlobal().getFeature() != null) {
            JSONObject data = cartManager.getCartGlobal().getFeature().getOtherParams();
            if (data != null) {
                CartManager.maxCheckCountOverride = data.getIntValue("maxCheckCountHM");
                CartManager.checkMaxOverride = data.getIntValue("checkMaxHM");
            }
        }
    }

    /**
     * Skipped if the presenter or its manager is gone, as onPageResult and onAdjust may run after
     * destroy.
     */
    private void updateCartState() {
        if (cartPresenter != null && cartPresenter.getCartManager() != null) {
            CartDataUtils.updateGlobal(cartPresenter.getCartManager().getCartGlobal());
        }
    }

    /**
     * The bar is shown if any third-list component has a non-zero status; an empty or null list
     * hides it.
     */
    private void updateBottomVisibility(ComponentLists lists) {
        List<IDMComponent> thirdComponents = lists.getThirdList();
        boolean isBottomVisible = false;
        if (thirdComponents != null && thirdComponents.size() != 0) {
            for (IDMComponent component : thirdComponents) {
                if (component.getStatus() != 0) {
                    isBottomVisible = true;
                    break;
                }
            }
            if (isBottomVisible) {
                showBottomBar();
            } else {
                hideBottomBar();
            }
        } else {
            hideBottomBar();
        }
    }

    /**
     * Acts only when the bar is not already collapsed, and clears the refresh layout's bottom
     * margin with it.
     */
    public void hideBottomBar() {
        ViewGroup.MarginLayoutParams bottomLp = (ViewGroup.MarginLayoutParams) bottomLayout.getLayoutParams();
        if (bottomLp.height != 0) {
            bottomLp.height = 0;
            bottomLayout.setLayoutParams(bottomLp);
            ViewGroup.MarginLayoutParams refreshLp = (ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams();
            refreshLp.bottomMargin = 0;
            refreshLayout.setLayoutParams(refreshLp);
        }
    }

    /**
     * Acts only when the bar is collapsed, so repeated calls do not relayout.
     */
    public void showBottomBar() {
        ViewGroup.MarginLayoutParams bottomLp = (ViewGroup.MarginLayoutParams) bottomLayout.getLayoutParams();
        if (bottomLp.height == 0) {
            // 50 dp rounded to pixels; example: density 2.75 gives 137.5 + 0.5 = 138 px, used for
            // both the bar height and the refresh layout margin so the list is not covered.
            int height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()) + 0.5f);
            bottomLp.height = height;
            bottomLayout.setLayoutParams(bottomLp);
            ViewGroup.MarginLayoutParams refreshLp = (ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams();
            refreshLp.bottomMargin = height;
            refreshLayout.setLayoutParams(refreshLp);
        }
    }

    @Override
    public String getSpmcnt() {
        // The suffix depends on sourceType, so it must be set before tracking uses this value.
        return "a211289" + CartSpm.getSpmSuffix(sourceType);
    }

    /**
     * 注册生命周期回调
     */
    private void registerLifecycleListener() {
        // The listener is created once and registered on each call; unregistering also drops it,
        // so the next register makes a new one.
        if (lifecycleListener == null) {
            lifecycleListener = new ActivityStack.AppStateListener() {

                @Override
                public void onForeground() {
                }

                @Override
                public void onBackground() {
                    CartTracker.trackAppInactive();
                }
            };
        }
        ActivityStack.register(lifecycleListener);
    }

    /**
     * 反注册生命周期回调
     */
    private void unregisterLifecycleListener() {
        if (lifecycleListener != null) {
            ActivityStack.unregister(lifecycleListener);
            lifecycleListener = null;
        }
    }

    /**
     * 解注册购物车相关回调
     */
    private void unregisterCartListener() {
        // The listener reference is kept, so a later registerCartListener adds the same object
        // again.
        if (cartDataListener != null) {
            CartDataManager.getInstance().removeListener(cartDataListener);
        }
    }

    /**
     * 注册购物车相关回调
     */
    private void registerCartListener() {
        if (cartDataListener == null) {
            cartDataListener = new CartListener() {
                @Override
                public void onCartDataChanged(CartEvent event) {
                    // The remote switch defaults to "true"; any other string parses as false and
                    // turns off refresh after add-to-cart.
                    boolean enableRecommend = Boolean.parseBoolean(ConfigCenter.getConfig("hema_cartnew", "enable_recommend_add_refresh", "true"));
                    // Example: while resumed, an ADD event refreshes the cart without
                    // recommendations; a non-empty "replaceCartId" also shows loading first.
                    if (pageResumed && enableRecommend && event.getStatus() == CartRequestStatus.ADD) {
                        if (event.getParams() != null && !TextUtils.isEmpty((CharSequence) event.getParams().get("replaceCartId"))) {
                            showLoadingDelayed();
                        }
                        refreshCart(false);
                    }

                    // List and update events are tracked whether or not the page is resumed.
                    if ((event.getStatus() == CartRequestStatus.LIST || event.getStatus() == CartRequestStatus.UPDATE)) {
                        CartTracker.trackItemsList(cartPresenter, Cart2Fragment.this);
                    }
                }
            };
        }
        // 注册回调
        CartDataManager.getInstance().addListener(cartDataListener);
    }

    /**
     * Created at most once; it stays until onDestroyView releases it, so later renders do not
     * rebuild it.
     */
    private void initRecommendView() {
        // 启用购物车推荐
        if (options.recommendEnabled && recommendView == null) {
            recommendView = cartScrollHelper.createRecommendView(getContext(), cartRecyclerView, sourceId, cartPresenter.isNationalDelivery());
        }
    }

    //==============================================================================================

    public CartOptions createOptions() {
        // Only the cache flag comes from arguments ("enableCache", default true); the other
        // options keep their defaults.
        CartOptions options = new CartOptions();

        Bundle arguments = getArguments();
        if (arguments != null) {
            options.cacheEnabled = arguments.getBoolean("enableCache", true);
        }

        return options;
    }

    /**
     * Defaults turn everything on; cacheConfig and extraParams are null unless set, and
     * extraParams are applied to the presenter only when not empty.
     */
    public static class CartOptions {
        public CartRequestBuilder.ParamProvider cacheConfig;
        public boolean refreshEnabled = true;
        public boolean loadMoreEnabled = true;
        public boolean recommendEnabled = true;
        public boolean cacheEnabled = true;

        public HashMap<String, String> extraParams;
    }

    //==============================================================================================

    /**
     * 获取cart trade domain
     */
    public CartPresenter getCartPresenter() {
        return cartPresenter;
    }



    /**
     * The notice view is supplied from outside; every notice method checks it for null.
     */
    public void setNoticeView(NoticeView noticeView) {
        this.noticeView = noticeView;
    }

    /**
     * A new listener is bound on each render, and notice payloads go to the current notice view if
     * one is set.
     */
    private void bindNoticeListener() {
        cartPresenter.bindNotice(new NoticeListener() {
            @Override
            public void onNoticeUpdate(JSONObject noticeCore, JSONObject noticeExt) {
                if (noticeView != null) {
                    noticeView.showNotice(noticeCore, noticeExt);
                }
            }
        });
    }

    /**
     * Must be called before onViewCreated to replace the layout's own bottom bar.
     */
    public void setBottomLayout(LinearLayout bottomLayout) {
        this.bottomLayout = bottomLayout;
    }

    /**
     * Binding is done here if the scroll helper exists; otherwise onCreate binds the stored value.
     */
    private AppBarLayout appBarLayout;
    public void setAppBarLayout(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
        if (cartScrollHelper != null) {
            cartScrollHelper.bindAppBar(this.appBarLayout);
        }
    }

    /**
     * Clearing enabled here stops onDestroy from querying the cache again; defaults load only if
     * the cache manager was never initialised.
     */
    private void loadCacheConfig() {
        cartPresenter.enabled = false;
        CartCacheManager.getInstance().queryCart(sourceId, CartSwitches.needForceGetPriceAndCount(), null);
        if (!CartCacheManager.getInstance().initialized) {
            CartCacheManager.getInstance().loadDefault();
        }
    }

    /**
     * The view is reset on every render; a pending notice is shown once and then cleared.
     */
    public void updateNotice() {
        if (noticeView != null) {
            noticeView.reset();
            if (noticePending) {
                noticePending = false;
                noticeView.setVisible(true);
            }
        }
    }

    public void setNoticePending(boolean noticePending) {
        this.noticePending = noticePending;
    }

    /**
     * Acts only while a notice is pending, as on an error result.
     */
    public void hideNotice() {
        if (noticePending) {
            noticePending = false;
            if (noticeView != null) {
                noticeView.setVisible(false);
            }
        }
    }

    /**
     * Stored for later refreshCart calls and used at once to fetch the atmosphere.
     */
    public void setDataListener(AtmosphereCallback dataListener) {
        this.dataListener = dataListener;
        AtmosphereConfig.getInstance().fetchAtmosphere(dataListener);
    }

    /**
     * The global cart config is updated too, so requests use the new source.
     */
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
        CartConfig.getInstance().setSourceId(sourceId);
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        // The option acts as an upper limit; example: options true and argument false gives false,
        // and the layout is touched only when the value changes.
        refreshEnabled = options.refreshEnabled && refreshEnabled;
        if (this.refreshEnabled != refreshEnabled) {
            this.refreshEnabled = refreshEnabled;
            refreshLayout.a(this.refreshEnabled);
        }
    }

    /**
     * Example: previous "A" and current "B" counts as changed, while an empty previous id (no
     * request yet) never does.
     */
    private boolean isSourceChanged() {
        final boolean sourceChanged = !TextUtils.isEmpty(previousSourceId) && !TextUtils.equals(previousSourceId, sourceId);
        final boolean userChanged = lastUserId != 0L && lastUserId != HMLogin.getUserId();
        return sourceChanged || userChanged;
    }

    /**
     * Shows an element of the cart as a target and loads that element's data; showCallback
     * receives the target bounds or null, and dismissCallback runs after the next page result.
     */
    public void showTargetElement(final JSONObject params,
                                  final IInSiteMessageAnimationTarget.DismissAction reason,
                                  IInSiteMessageAnimationTarget.AnimationTargetCallback showCallback,
                                  final ResultCallback4 dismissCallback) {
        // If any precondition fails, the caller still gets a null target, so it does not wait
        // forever.
        if (cartPresenter == null || cartScrollHelper == null
                || getActivity() == null || cacheManager == null
                || getView() == null
                || params == null || TextUtils.isEmpty(params.getString("elementId"))
                || reason == null || !HMLogin.isSessionValid()) {
            if (showCallback != null) {
                showCallback.onTargetReady(null);
            }
            return;
        }

        resetState();
        // Example: requestSeq 4, resetState makes it 5 and this makes seq 6; any later reset makes
        // it 7, so the callbacks below do nothing.
        final int seq = ++requestSeq;
        // Other dismiss reasons store no callback, so nothing runs after the page result.
        pendingCallback = reason == IInSiteMessageAnimationTarget.DismissAction.CLICK || reason == IInSiteMessageAnimationTarget.DismissAction.SWIPE ? dismissCallback : null;
        final boolean result = cartScrollHelper.showTarget(params, reason, rect -> notifyTargetReady(showCallback, rect));
        // If the helper cannot show the target, the stored callback is dropped and no data is
        // loaded.
        if (!result) {
            pendingCallback = null;
            return;
        }

        CartCalculator.getInstance().hideDiscountView();
        try {
            boolean loaded = loadElementData(params, new ResultCallback4() {

                @Override
                public void onSuccess(Object result) {
                    // The retry flag is set only if no reset happened since this request began.
                    if (seq == requestSeq) {
                        //需要二次尝试接口
                        needRetry = true;
                    }
                }

                @Override
                public void onFailure(Object data) {
                    // A failure ends the flow only for the current request; stale failures are
                    // ignored.
                    if (seq == requestSeq) {
                        //接口请求失败，重置pendingCallback
                        resetState();
                    }
                }
            }, false);
            // If the load could not start, the target and callback are cleared at once.
            if (!loaded) {
                resetState();
            }
        } catch (Exception ignore) {
            // On an exception the element array is dropped so the next loadData does not send it
            // again.
            cartPresenter.itemArray = null;
            resetState();
        }
    }

    private void notifyTargetReady(IInSiteMessageAnimationTarget.AnimationTargetCallback targetCallback, Rect bounds) {
        // Null bounds mean no target was found, so no dismiss callback will be run later.
        if (bounds == null) {
            pendingCallback = null;
        }

        if (targetCallback != null) {
            targetCallback.onTargetReady(bounds);
        }
    }

    /**
     * A reload-style element load: no loading on source change, no login prompt and no callback;
     * it returns whether the request was started.
     */
    public boolean loadElement(JSONObject params) {
        if (params == null || TextUtils.isEmpty(params.getString("elementId"))) {
            return false;
        }
        resetState();
        try {
            return loadElementData(params, null, true);
        } catch (Exception e) {
            if (cartPresenter != null) {
                cartPresenter.itemArray = null;
            }
        }
        return false;
    }

    /**
     * Returns true once loadData has been called, not when it succeeds; it needs an attached view,
     * a cart manager, an activity intent, an element id and a valid session.
     */
    private boolean loadElementData(JSONObject params, ResultCallback4 dataCallback, boolean needReload) {
        //如果页面没有初始化完成或者购物车还没有加载数据，则不做处理
        if (!isAdded() || getView() == null || cartPresenter == null || cartPresenter.getCartManager() == null
                || cacheManager == null || getActivity() == null || getActivity().getIntent() == null
                || params == null || TextUtils.isEmpty(params.getString("elementId")) || !HMLogin.isSessionValid()) {
            return false;
        }

        // The array holds only this params object and, because it is non-null, makes loadData skip
        // the silent-refresh path.
        cartPresenter.itemArray = new JSONArray();
        cartPresenter.itemArray.add(params);

        loadData(dataCallback, needReload);

        return true;
    }

    /**
     * Any element flow in progress is cancelled: callbacks with an older sequence become stale,
     * and the retry flag, stored callback and shown target are cleared.
     */
    private void resetState() {
        requestSeq++;
        //重置需要二次接口请求状态
        needRetry = false;
        //重置pendingCallback
        pendingCallback = null;

        if (cartScrollHelper != null) {
            cartScrollHelper.onTargetRemoved();
        }
    }

    private void dispatchPendingCallback() {
        if (pendingCallback != null) {
            ResultCallback4 cb = pendingCallback;
            // Cleared before running, so the callback runs at most once; it is dropped without
            // running unless the fragment is added, visible and has a view.
            pendingCallback = null;

            if (isAdded() && isVisible() && getView() != null) {
                cb.onSuccess(null);
            }
        }
        // The helper animation starts even when no callback was stored.
        if (cartScrollHelper != null) {
            cartScrollHelper.startAnimation();
        }
    }

    /**
     * Fixed code, not affected by source or user.
     */
    public String getTrackCode() {
        return "GY";
    }

    @Override
    public String getPageName() {
        return "Page_Cart";
    }
}
