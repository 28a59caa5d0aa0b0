/*
 * Runs a shopping-cart screen inside a fragment. It owns a CartManager that sends cart requests
 * and holds the data context, a CartViewManager that renders component lists, and a CartLoader
 * that shows loading and error states. A load goes through requestCart, which checks the answer
 * with isResponseUsable, may fetch a next page, and rebuilds the list from the manager's data
 * source; silentRefresh only preloads and sets needsReload, and syncPendingRefresh draws the
 * result later. Cart actions arrive as trade events routed to the subscribers set up in
 * initEventSubscriber. Deletes, favorites and quick removals edit the manager's lists, the data
 * context and the view's list together before totals are recomputed. Manage-mode selection is kept
 * as a list of component ids, and per-tab flags and page numbers are keyed by tabKey, with "all"
 * as the fallback key.
 */
package com.garroto.hippo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.model.b;
import com.taobao.android.ultron.common.utils.UnifyLog;
import com.taobao.android.ultron.common.utils.c;
import com.taobao.android.ultron.datamodel.imp.DMComponent;
import com.taobao.android.ultron.datamodel.imp.a_2;
import com.taobao.android.purchase.core.nativeview.BundleLineViewHolder;
import com.garroto.hippo.alicart.data.model.CartGlobal;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.cart2.CartManager;
import com.garroto.hippo.cart2.CartView;
import com.garroto.hippo.cart2.CartViewManager;
import com.garroto.hippo.cart2.cache.HMCartCacheHelper;
import com.garroto.hippo.cart2.coupon.CouponHelper;
import com.garroto.hippo.cart2.data.CartDataStore;
import com.garroto.hippo.cart2.manage.ManageSnapshot;
import com.garroto.hippo.cart2.mini.MiniCartFragment;
import com.garroto.hippo.cart2.mtop.collect.MtopCartCollectRequest;
import com.garroto.hippo.cart2.subscriber.AddItemSubscriber;
import com.garroto.hippo.cart2.subscriber.AdjustOperateSubscriber;
import com.garroto.hippo.cart2.subscriber.BenefitDetailSubscriber;
import com.garroto.hippo.cart2.subscriber.CartQuantitySubscriber;
import com.garroto.hippo.cart2.subscriber.CloseInvalidItemSubscriber;
import com.garroto.hippo.cart2.subscriber.CouponApplySubscriber;
import com.garroto.hippo.cart2.subscriber.FavCartInvalidHandler;
import com.garroto.hippo.cart2.subscriber.GenericSubscriber;
import com.garroto.hippo.cart2.subscriber.HMItemOperationSubscriber;
import com.garroto.hippo.cart2.subscriber.GroupChargeSubscriber;
import com.garroto.hippo.cart2.subscriber.CartSelectSubscriber;
import com.garroto.hippo.cart2.subscriber.CartSubmitSubscriber;
import com.garroto.hippo.cart2.subscriber.CleanCartSubscriber;
import com.garroto.hippo.cart2.subscriber.DiscountDetailSubscriber;
import com.garroto.hippo.cart2.subscriber.DowngradeEventSubscriber;
import com.garroto.hippo.cart2.subscriber.OpenUrlSubscriber;
import com.garroto.hippo.cart2.subscriber.RecomCloseSubscriber;
import com.garroto.hippo.cart2.subscriber.RecomSwapSubscriber;
import com.garroto.hippo.cart2.subscriber.CountdownBannerSubscriber;
import com.garroto.hippo.cart2.subscriber.ExpandClickSubscriber;
import com.garroto.hippo.cart2.subscriber.ServiceChooseSubscriber;
import com.garroto.hippo.cart2.subscriber.DowngradeSubscriber;
import com.garroto.hippo.cart2.subscriber.InvalidItemFolderSubscriber;
import com.garroto.hippo.cart2.view.notice.NoticeView;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.ActionTarget;
import hema.location.ComponentLists;
import hema.location.TradeEventSubscriber;
import hema.location.TradeEvent;
import hema.location.DataManager2;
import hema.location.ViewManager2;
import hema.location.RequestCallback;
import hema.location.CartActionParams;
import hema.location.RequestData;
import hema.location.ProtocolHelper;
import hema.location.TradeEventRegistry;
import com.garroto.hippo.cart2.CartConfig;
import hema.location.CartConfigFactory;
import hema.location.CartFromResolver;
import hema.location.CartDataHelper;
import hema.location.ComponentUtils;
import hema.location.LbsHelper;
import hema.location.CartLoader;
import hema.location.UtTracker;
import com.garroto.hippo.cart2.data.CartDataManager;
import hema.location.OrderTracker;
import hema.location.CartCalculator;
import hema.location.CartSwitches;
import hema.location.CartHelper;
import hema.location.CartDataUtils;
import hema.location.EmptyViewHolder;
import hema.location.SubmitBarHolder;
import hema.location.TaskExecutor;
import hema.location.NamedTask;
import hema.location.MtopRequestBuilder2;
import hema.location.MtopCallback2;
import hema.location.MtopRequest3;
import hema.location.ServerConfig;
import hema.location.TradeViewHelper;
import hema.location.ResultCallback4;
import hema.location.CollectionUtils;
import hema.location.ConfigCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class CartPresenter extends ActionTarget {
    /**
     * Static, so it is shared by every presenter in the process: a flag set for one tab key by one
     * cart page is seen by all the others. It is read and written only through getKeyedFlag and
     * setKeyedFlag.
     */
    private static final Map<String, Boolean> keyedFlags = new HashMap<>();
    /**
     * Per instance, unlike keyedFlags, and keyed the same way by getTabKey(), so a null or empty
     * tabKey uses the "all" entry.
     */
    private final Map<String, Integer> pageNumbers = new HashMap<>();
    public boolean enabled = false;
    /**
     * Set by silentRefresh once new data has been preloaded but not drawn; syncPendingRefresh
     * renders that data and clears the flag.
     */
    public boolean needsReload = false;
    /**
     * Passed to the submit bar as its checkbox visibility by notifySubmitter.
     */
    public boolean autoSelect = true;
    /**
     * Ids of rows picked in manage mode. The same id may appear twice, because updateSelectedId
     * adds without checking; getSelectedComponents resolves the ids against the data source's
     * second list.
     */
    public List<String> selectedIds = new ArrayList<>();
    /**
     * True only while reloadAndResetSelection is inside cartManager.refreshData().
     */
    public boolean refreshing = false;
    public String cartFrom;
    public Fragment fragment;
    public SubmitBarHolder submitter;
    private boolean editMode = false;
    /**
     * Created only by initMonitor when the cost-time switch is on. Otherwise it stays null, and
     * logMonitor and updateMonitorQuantity do nothing.
     */
    public OrderTracker monitor;
    public int count;
    public JSONObject extraData;
    public JSONArray itemArray;
    public CartConfig cartConfig;
    public CartManager cartManager;
    public CartViewManager viewManager;
    public CartLoader cartLoader;
    public ProtocolHelper protocolHelper;
    public CouponHelper couponHelper;
    public String tabKey;
    /**
     * One-shot parameters: buildQueryParams merges them into the next request's map and then
     * clears them, so each entry goes out with exactly one request.
     */
    private final HashMap<String, String> extraParams = new HashMap<>();
    private HashMap<String, String> queryParams;

    /**
     * Gives the supertype the CartManager as its data manager.
     */
    @Override
    public DataManager2 getDataManager() {
        return this.getCartManager();
    }

    /**
     * The order of steps matters. The fragment must be stored before createViewManager, because
     * that call reads isMiniCart(), which checks this.fragment. Both managers must exist before
     * init, which registers them with the cart view. cartLoader is built only after init, so init
     * cannot use it. The CartConfig made here is replaced inside init whenever CartConfigFactory
     * returns one.
     */
    public CartPresenter(Fragment fragment) {
        super(fragment.getActivity());
        this.setBizName("cart_ultron");
        // Taken from the activity once; updateCartFrom can replace it later.
        this.cartFrom = CartFromResolver.resolve(fragment.getActivity());
        this.fragment = fragment;
        // 购物车配置信息初始化
        this.cartConfig = new CartConfig();
        // 数据管理类
        this.cartManager = this.createCartManager();
        // View管理类
        this.viewManager = this.createViewManager();
        // 降协议管理类
        this.protocolHelper = new ProtocolHelper();
        this.init(this.cartManager, this.viewManager);
        // 购物车View加载类
        this.cartLoader = new CartLoader(this);
        this.registerViewHolders();
        TradeViewHelper.setPopupTopRadius(this.getThemeManager());
    }

    /**
     * Overridable factory for the data manager. The constructor calls it before init, so an
     * override runs before the subclass's own field initializers have run.
     */
    public CartManager createCartManager() {
        return new CartManager(this);
    }

    /**
     * The mini flag comes from isMiniCart(), which gives the right answer only because the
     * constructor assigned this.fragment before this call.
     */
    public CartViewManager createViewManager() {
        return new CartViewManager(this, this.isMiniCart());
    }

    /**
     * The field changes only for a non-empty value. The map passed on is built from the argument
     * as given, so an empty or null cartFrom is still passed to d() on both request objects. Each
     * request object is skipped when the manager returns null for it.
     */
    public void updateCartFrom(String cartFrom) {
        if (!TextUtils.isEmpty(cartFrom)) {
            this.cartFrom = cartFrom;
        }
        final HashMap<String, String> params = new HashMap<String, String>() {{
            put("cartFrom", cartFrom);
        }};
        com.alibaba.android.ultron.trade.data.request.c requestBuilder = this.cartManager.getBuildRequestData();
        if (requestBuilder != null) {
            requestBuilder.d(params);
        }
        requestBuilder = this.cartManager.getAdjustRequestData();
        if (requestBuilder != null) {
            requestBuilder.d(params);
        }
    }

    @Override
    public void initView(LinearLayout toolbarLayout, @NonNull RecyclerView listLayout,
                         LinearLayout menuLayout) {
        super.initView(toolbarLayout, listLayout, menuLayout);
    }

    @Override
    public void registerBridge() {
        super.registerBridge();
    }

    @Override
    public void registerDinamicXParser() {
        super.registerDinamicXParser();
    }

    public CartLoader getCartLoader() {
        return this.cartLoader;
    }

    @Override
    public Activity getContext() {
        return this.mContext;
    }

    public CartManager getCartManager() {
        return this.cartManager;
    }

    /**
     * Null is ignored and the current config stays. This keeps the constructor's default
     * CartConfig when CartConfigFactory returns null in init.
     */
    public void setCartConfig(CartConfig cartConfig) {
        if (cartConfig != null) {
            this.cartConfig = cartConfig;
        }
    }

    public void setRequestData(RequestData requestData) {
        this.cartManager.setRequestData(requestData);
    }

    /**
     * Returns false for a failed API response and for cached data. Data counts as cached when w()
     * on the data context is true or when the "isCachaData" extra equals "true". Otherwise the
     * result starts as true and is replaced by protocolHelper.needDowngrade when the extras carry
     * a String "protocolVersion". With manual set, that result also shows or hides the downgrade
     * notice. A null response skips the first test, and null extras leave the result true.
     */
    private boolean isResponseUsable(MtopResponse response, Map<String, ?> extras, boolean manual) {
        boolean isHint = true;
        if (response != null && !response.isApiSuccess()) {
            return false;
        }
        a_2 context = (a_2) this.cartManager.getDataContext();
        boolean cacheData =
                (context != null && context.w())
                        || (extras != null && extras.containsKey("isCachaData") && "true"
                                                                                           .equals(
                                                                                                   extras.get(
                                                                                                           "isCachaData")));
        if (cacheData) {
            // 本地缓存，不处理
            return false;
        }
        // The downgrade UI is touched only when extras exist: with null extras and manual true, no
        // notice is shown or hidden.
        if (extras != null) {
            Object protocolVersion = extras.get("protocolVersion");
            if (protocolVersion instanceof String) {
                isHint = this.protocolHelper.needDowngrade((String) protocolVersion);
            }
            if (manual) {
                if (isHint) {
                    this.protocolHelper.showDowngrade(this, response, "protocolDowngrade");
                } else {
                    this.protocolHelper.hideDowngrade(this);
                }
            }
        }
        return isHint;
    }

    public ProtocolHelper getProtocolHelper() {
        return this.protocolHelper;
    }

    public Fragment getFragment() {
        return this.fragment;
    }

    /**
     * The shop-id string from LbsHelper is spliced into the JSON text as it is, so it must already
     * be a valid JSON value. For example, a value {"a":1} yields exParams
     * {"shopIdInfoStr":{"a":1}}. Without that string the map starts empty. Entries from
     * extraParams are added last, so they overwrite an "exParams" key of the same name.
     */
    public HashMap<String, String> buildQueryParams() {
        String lbsParams = LbsHelper.getShopIdInfo(this.mContext);
        HashMap<String, String> params = null;
        if (!TextUtils.isEmpty(lbsParams)) {
            TradeViewHelper.trackOldCode("getQueryLBSParams", null);
            String exParams = "{\"shopIdInfoStr\":" + lbsParams + "}";
            params = new HashMap<>();
            params.put("exParams", exParams);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        params.putAll(this.extraParams);
        // Clearing after the copy makes extraParams apply to one request only. requestCart,
        // queryNextPage and silentRefresh each call this method once per send.
        this.extraParams.clear();
        return params;
    }

    /**
     * Runs from the constructor after both managers exist. It registers the CartManager and this
     * presenter on the cart view, keyed by their classes, and then lets the factory's config
     * replace the default unless it is null.
     */
    @Override
    public void init(DataManager2 dataManager, ViewManager2 viewManager) {
        super.init(dataManager, viewManager);
        this.viewManager.getCartView().registerInstance(CartManager.class, this.cartManager);
        this.viewManager.getCartView().registerInstance(CartPresenter.class, this);
        this.setCartConfig(CartConfigFactory.create(this.getContext()));
    }

    /**
     * Returns null while the view manager is not yet set.
     */
    public CartView getCartView() {
        return this.viewManager != null ? this.viewManager.getCartView() : null;
    }

    @Override
    public void initEventSubscriber() {
        super.initEventSubscriber();
        // Registry classes are instantiated by reflection through their no-argument constructors.
        // The whole loop sits in one try, so the first entry that fails to cast or construct stops
        // the loop, and every later registry entry is skipped without notice. The built-in
        // registrations below run in either case.
        Map extraEvents = TradeEventRegistry.getSubscribers();
        if (extraEvents != null && !extraEvents.isEmpty()) {
            try {
                for (Object item : extraEvents.entrySet()) {
                    Map.Entry en = (Map.Entry) item;
                    this.mTradeEventHandler
                            .addSubscriber((String) en.getKey(),
                                    (TradeEventSubscriber) ((Class) en.getValue()).newInstance());
                }
            } catch (Throwable e) {
                // ignore
            }
        }
        // 通用事件注册
        mTradeEventHandler.addSubscriber("HM_AddCart", new GenericSubscriber());
        mTradeEventHandler.addSubscriber("HM_ItemClick", new GenericSubscriber());
        mTradeEventHandler.addSubscriber("HM_OpenUrl", new GenericSubscriber());
        mTradeEventHandler.addSubscriber("HM_MiniCartEmptyClick", new GenericSubscriber());
        mTradeEventHandler.addSubscriber("HM_SceneClick", new GenericSubscriber());
        mTradeEventHandler.addSubscriber("HM_ShopCoupon", new GenericSubscriber());
        mTradeEventHandler.addSubscriber("discountDetail", new DiscountDetailSubscriber());
        mTradeEventHandler.addSubscriber("HM_CloseBanner", new GenericSubscriber());
        mTradeEventHandler.addSubscriber("HM_CloseCommonBanner", new GenericSubscriber());
        mTradeEventHandler.addSubscriber("HM_refreshCart", new CountdownBannerSubscriber());
        mTradeEventHandler.addSubscriber("hmCB_applyCoupon", new CouponApplySubscriber());
        mTradeEventHandler.addSubscriber("benefitDetail", new BenefitDetailSubscriber());
        mTradeEventHandler
                .addSubscriber("HM_invalidRecommend", new CloseInvalidItemSubscriber());
        mTradeEventHandler.addSubscriber("HM_validExpand", new InvalidItemFolderSubscriber());
        mTradeEventHandler.addSubscriber("downgrade", new DowngradeEventSubscriber());
        mTradeEventHandler.addSubscriber("undowngrade", new DowngradeSubscriber());
        mTradeEventHandler.addSubscriber("HM_recomSwapClick", new RecomSwapSubscriber());
        mTradeEventHandler.addSubscriber("HM_recomCloseClick", new RecomCloseSubscriber());
        mTradeEventHandler.addSubscriber("HM_addItemClick", new AddItemSubscriber(0));
        mTradeEventHandler.addSubscriber("cartShowSku", new ServiceChooseSubscriber());
        // 购物车默认事件注册
        mTradeEventHandler.replaceSubscriber("favoriteClick", new FavCartInvalidHandler());
        // cartSelect and checkClick map to CartSelectSubscriber with the same argument, so the two
        // event types are handled alike. queryNextPage sends checkClick itself when every item is
        // checked.
        mTradeEventHandler.replaceSubscriber("cartSelect", new CartSelectSubscriber(0));
        mTradeEventHandler.replaceSubscriber("checkClick", new CartSelectSubscriber(0));
        mTradeEventHandler.replaceSubscriber("cartSubmit", new CartSubmitSubscriber());
        mTradeEventHandler.replaceSubscriber("cartGroupSubmit", new GroupChargeSubscriber());
        // select is served by ExpandClickSubscriber, the same type used for expandClick below.
        mTradeEventHandler.replaceSubscriber("select", new ExpandClickSubscriber(0));
        // Events are dispatched by their type: the subscriber's own "expandClick" (the invalid items' fold) too.
        mTradeEventHandler.replaceSubscriber("expandClick", new ExpandClickSubscriber(0));
        mTradeEventHandler.replaceSubscriber("cartOperateDialog", new HMItemOperationSubscriber(0));
        mTradeEventHandler
                .replaceSubscriber("cartAdjustOperate", new AdjustOperateSubscriber(0));
        mTradeEventHandler.replaceSubscriber("openUrl", new OpenUrlSubscriber());
        mTradeEventHandler
                .replaceSubscriber("changeQuantity", new CartQuantitySubscriber(0));
        mTradeEventHandler.replaceSubscriber("cleanCart", new CleanCartSubscriber());
    }

    @Override
    public String getModuleName() {
        return "carts";
    }

    /**
     * Does not call super; view registration goes only through TradeViewHelper on the view
     * manager.
     */
    @Override
    public void registerDinamicXView() {
        TradeViewHelper.registerTradeViews(this.viewManager);
    }

    /**
     * bundleLine and HMBundleLine resolve to the same BundleLineViewHolder creator, so both tags
     * render the same native row. native$submit maps to the submit bar holder, which setSubmitter
     * can track.
     */
    public void registerViewHolders() {
        this.registerViewHolderCreator("empty_holder", EmptyViewHolder.creator);
        this.registerViewHolderCreator("bundleLine", BundleLineViewHolder.CREATOR);
        this.registerViewHolderCreator("native$submit",
                SubmitBarHolder.creator);
        this.registerViewHolderCreator("HMBundleLine", BundleLineViewHolder.CREATOR);
    }

    /**
     * After this, getFragment() returns null. isMiniCart() is then false, notifyFragmentShow,
     * notifyFragmentHide and handleErrorResponse's refresh do nothing, and isInactive() is true.
     * The coupon helper is destroyed before its reference is dropped, and a later showCoupon
     * builds a new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.couponHelper != null) {
            this.couponHelper.destroy();
            this.couponHelper = null;
        }
        if (this.fragment != null) {
            this.fragment = null;
        }
        if (this.submitter != null) {
            this.submitter = null;
        }
        if (this.monitor != null) {
            this.monitor = null;
        }
    }

    /**
     * Full reload with the loading indicator shown and no callback.
     */
    public void reload() {
        this.reloadWithCallback(null);
    }

    public void reloadWithCallback(final ResultCallback4 callback) {
        this.requestCart(callback, false);
    }

    /**
     * silent suppresses the loading, error and downgrade UI but not the callbacks. If a callback
     * is given, it hears exactly one of onSuccess or onFailure, always with null: a null response,
     * a true usability result and every onError path give onFailure, and only a completed rebuild
     * gives onSuccess.
     */
    public void requestCart(final ResultCallback4 callback, final boolean silent) {
        if (!silent) {
            this.cartLoader.showLoading(1);
        }
        this.cartManager.sendRequest(new RequestCallback() {

            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestData,
                                  CartActionParams actionParams,
                                  Map<String, ?> params) {
                // The loader sees the raw response before any check, including a null one.
                if (!silent) {
                    cartLoader.hideLoading(1);
                    cartLoader.onResponse(response);
                }
                if (response == null) {
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                    return;
                }
                // A true result ends the load here as a failure, without a rebuild. A false
                // result, which includes the cached-data case, goes on to the rebuild.
                boolean isUsable = CartPresenter.this
                        .isResponseUsable(response, params, !silent);
                if (isUsable) {
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                    return;
                }
                // 自动加载下一页
                if (CartPresenter.this.cartManager.hasNextPage() && !((a_2) actionParams)
                        .w()) {
                    // The next page is requested before this page is rebuilt, and only when w() on
                    // actionParams is false; actionParams must be an a_2, or the cast throws.
                    // Passing silent through keeps the next page quiet whenever this load was
                    // quiet.
                    queryNextPage(silent);
                }
                // Manage-mode state is refreshed before the rebuild.
                if (CartPresenter.this.cartManager.isManageMode()) {
                    cartManager.refreshManageState(true);
                }
                // The new params are preprocessed, the list is rebuilt from the data source, and
                // only then is actionParams stored as the data context. The cache lookup below
                // therefore reads the new context.
                CartDataHelper.preprocess(actionParams);
                rebuild(CartPresenter.this.cartManager.getDataSource());
                CartPresenter.this.cartManager.setDataContext(actionParams);
                //这里是成功回调
                if (null != callback) {
                    callback.onSuccess(null);
                }
                // This only chooses which of two profiling messages is logged; the flow is the
                // same either way.
                a_2 datacontext = (a_2) CartPresenter.this.cartManager.getDataContext();
                boolean isCache =
                        (datacontext != null && datacontext.w()) || (params
                                .containsKey("isCachaData") && "true".equals(
                                params.get("isCachaData")));
                if (isCache) {
                    c.b("ultronProfile", "有缓存，rebuild流程结束");
                } else {
                    c.b("ultronProfile", "无缓存，rebuild流程结束");
                }
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestData,
                                boolean system, Map<String, ?> params) {
                if (!silent) {
                    cartLoader.hideLoading(1);
                }
                // In onError the callback fails first, before the downgrade check or any cache
                // fallback.
                if (callback != null) {
                    callback.onFailure(null);
                }
                boolean isUsable = CartPresenter.this
                        .isResponseUsable(response, params, !silent);
                if (isUsable) {
                    // 降协议，不取缓存数据
                    return;
                }
                // With cached data the cache is loaded through loadCache instead of showing an
                // error. The error view appears only for non-silent loads that have no cache.
                a_2 datacontext = (a_2) CartPresenter.this.cartManager.getDataContext();
                boolean isCache =
                        (datacontext != null && datacontext.w()) || (params != null && params
                                .containsKey("isCachaData") && "true".equals(
                                params.get("isCachaData")));
                // 本地渲染
                if (isCache) {
                    cartManager.loadCache();
                } else {
                    if (!silent) {
                        cartLoader.showError(1, response);
                    }
                }
            }
        }, this.buildQueryParams());
    }

    /**
     * update plays the role of silent: when true, no loading or error UI appears and errors are
     * dropped. A null response hides the loading and stops, on both paths, before any rebuild.
     */
    private void queryNextPage(boolean update) {
        c.a("ultronProfile", "queryCartNextPage");
        if (!update) {
            this.cartLoader.showLoading(1);
        }
        this.cartManager.sendNextRequest(new RequestCallback() {
            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestData, boolean isSystemError,
                                Map<String, ?> map) {
                if (update) {
                    return;
                }
                cartLoader.hideLoading(1);
                if (mtopResponse == null) {
                    return;
                }
                cartLoader.showError(1, mtopResponse);
            }

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestData,
                                  CartActionParams actionParams,
                                  Map<String, ?> map) {
                if (!update) {
                    cartLoader.hideLoading(1);
                }
                if (mtopResponse == null) {
                    return;
                }
                IDMComponent deliveryComp = ComponentUtils
                        .findSubmitComponent(cartManager.getDataContext());

                // When every item is checked, a checkClick event with isChecked "true" is sent
                // again against the submit component once the new page has arrived.
                if (cartManager.isAllChecked()) {
                    HashMap<String, Object> extraParams = new HashMap<String, Object>();
                    extraParams.put("isChecked", "true");
                    ComponentUtils.sendEvent(CartPresenter.this, "checkClick", deliveryComp, extraParams);
                }
                if (CartPresenter.this.cartManager.isManageMode()) {
                    cartManager.refreshManageState(true);
                }
                // Unlike requestCart, the data context is not replaced here, and there is no
                // caller callback.
                rebuild(cartManager.getDataSource());
            }
        }, this.buildQueryParams());
    }

    /**
     * Background refresh with no loading UI. On success the new data is only preloaded into the
     * view manager and the context stored, and needsReload tells syncPendingRefresh to draw it
     * later. Errors are dropped, and a null cartManager returns at once.
     */
    public void silentRefresh() {
        if (cartManager == null) {
            return;
        }
        cartManager.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object data,
                                  CartActionParams actionParams, Map<String, ?> params) {
                if (response == null || !(viewManager instanceof CartViewManager)) {
                    return;
                }
                ((CartViewManager) viewManager).preloadData(cartManager.getDataSource());
                cartManager.setDataContext(actionParams);
                needsReload = true;
            }

            @Override
            public void onError(int errorCode, MtopResponse response, Object data,
                                boolean fromCache, Map<String, ?> params) {

            }
        }, buildQueryParams());
    }

    /**
     * Draws only when needsReload is set and the list from getViewEngine().p().a() is a different
     * object from the data source's second list; the comparison is by reference. If they are the
     * same object, the flag stays set. Rendering uses mode 2 and only happens with a
     * CartViewManager, but the flag is cleared either way.
     */
    public void syncPendingRefresh() {
        if (needsReload && this.getViewManager().getViewEngine().p().a()
                != cartManager.getDataSource().getSecondList()) {
            if (this.getViewManager() instanceof CartViewManager) {
                ((CartViewManager) this.getViewManager())
                        .renderData(cartManager.getDataSource(), 2);
            }
            needsReload = false;
        }
    }

    /**
     * Applies a finished cart action. Event maps on every component of all three lists are
     * emptied, the second list is saved to CartDataStore, the manager's context is updated, set
     * and reset, the view manager's items are replaced, and the list is rebuilt; the header and
     * footer refresh in a task posted at once. Everything sits in one try, so a throw midway
     * leaves the earlier steps applied and skips the rest silently. Null lists do nothing.
     */
    public void applyCartResult(CartActionParams actionParams, final ComponentLists lists) {
        if (lists == null) {
            return;
        }
        try {
            clearEventMaps(lists.getFirstList());
            clearEventMaps(lists.getSecondList());
            clearEventMaps(lists.getThirdList());
            // save
            CartDataStore.getInstance().save(lists.getSecondList());
            if (this.cartManager != null) {
                this.cartManager.updateContext((a_2) actionParams);
                this.cartManager.setDataContext(actionParams);
            }
            this.resetDataContext(actionParams);
            ((CartViewManager) this.getViewManager()).updateItems(lists.getSecondList());
            this.rebuild(lists);
            // 刷新头部和底部
            TaskExecutor.postTaskImmediate(new NamedTask("refreshHead") {
                @Override
                public void run() {
                    CartPresenter.this.refreshHeader();
                    CartPresenter.this.refreshFooter();
                }
            });
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Null lists are skipped, and components whose event map is null are left as they are.
     */
    private void clearEventMaps(List<IDMComponent> components) {
        if (components == null) {
            return;
        }
        for (IDMComponent component : components) {
            if (component.getEventMap() != null) {
                component.getEventMap().clear();
            }
        }
    }

    public void refreshHeader() {
        if (this.getCartView() != null) {
            this.getCartView().refreshHeader();
        }
    }

    /**
     * The instanceof test also rejects null, in line with refreshHeader's null check.
     */
    public void refreshFooter() {
        if (this.getCartView() instanceof CartView) {
            this.getCartView().refreshFooter();
        }
    }

    /**
     * The position comes from indexOf, so the match uses the component's equals and finds its
     * first occurrence.
     */
    public void notifyComponentChanged(IDMComponent component) {
        List<IDMComponent> components = getViewManager()
                .getViewEngine()
                .p()
                .a();
        if (CollectionUtils.isNotEmpty(components)) {
            int index = components.indexOf(component);
            getViewManager().getViewEngine().p().notifyItemChanged(index);
        }
    }

    /**
     * A normal delete: the general footer's deleteClick operations are used, with toInvalid false.
     */
    public void deleteComponents(List<IDMComponent> components) {
        deleteWithRelations(components, CartDataUtils.findFooterComponent(getDataContext()), false);
    }

    /**
     * Prefers the first component tagged "hemaInvalidFooter" as the source of deleteClick
     * operations and falls back to the general footer. Both paths pass toInvalid, so the
     * operations are marked deleteInvalid. Empty input or a missing data context does nothing.
     */
    public void deleteInvalidComponents(List<IDMComponent> components) {
        if (CollectionUtils.isEmpty(components)) {
            return;
        }
        if (getDataContext() == null) {
            return;
        }
        List<IDMComponent> footerNew = CartDataUtils
                .findByTag(getDataContext().getComponents(), "hemaInvalidFooter");
        if (CollectionUtils.isNotEmpty(footerNew)) {
            deleteWithRelations(components, footerNew.get(0), true);
        } else {
            deleteWithRelations(components, CartDataUtils.findFooterComponent(getDataContext()), true);
        }
    }

    public boolean isManaging() {
        return this.cartManager != null && this.cartManager.isManageMode();
    }

    /**
     * Null or empty ids are ignored. Adding does not check for duplicates, and remove drops only
     * the first match: selecting "a" twice and unselecting it once leaves one "a".
     */
    public void updateSelectedId(String id, boolean check) {
        if (this.selectedIds == null) {
            this.selectedIds = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(id)) {
            if (check) {
                this.selectedIds.add(id);
            } else {
                this.selectedIds.remove(id);
            }
        }
    }

    public void clearSelectedIds() {
        if (this.selectedIds != null) {
            this.selectedIds.clear();
        }
    }

    /**
     * refreshing is true only during refreshData, and the final assignment resets it even when
     * refreshData throws. Selection is kept in manage mode and cleared otherwise; a throw skips
     * the clearing.
     */
    public void reloadAndResetSelection() {
        try {
            if (cartManager != null) {
                this.refreshing = true;
                cartManager.refreshData();
                this.refreshing = false;
                if (!isManaging()) {
                    this.clearSelectedIds();
                }
            }
        } catch (Exception e) {
            // ignored
        }
        this.refreshing = false;
    }

    public List<IDMComponent> getSelectedComponents() {
        // Returns an empty list unless manage mode is on with a non-empty selection. Rows come out
        // in second-list order, not selection order. A row is added once per matching id, so a
        // duplicated id gives a duplicated component.
        List<IDMComponent> list = new ArrayList<>();
        // 进入编辑状态
        if (this.isManaging()) {
            // 路径
            if (this.selectedIds != null && !this.selectedIds.isEmpty()) {
                // 检索
                if (getCartManager() != null && getCartManager().getDataSource() != null) {
                    List<IDMComponent> components = getCartManager().getDataSource().getSecondList();
                    if (components != null) {
                        for (IDMComponent component : components) {
                            // 过滤
                            for (String select : this.selectedIds) {
                                if (TextUtils.equals(select, component.getId())) {
                                    list.add(component);
                                }
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * The click is tracked before the selection is checked, so an empty selection is still logged;
     * a toast is then shown instead of sending anything.
     */
    public void favoriteSelected() {
        final Map<String, String> args = new HashMap<>();
        args.put("spm-url", "a211289.8241374.manager.fav");
        UtTracker.trackClick("Page_Cart", "manager_fav", "a211289.8241374.manager.fav", args);
        List<IDMComponent> components = getSelectedComponents();
        if (components == null || components.isEmpty()) {
            DialogToast.show("您还没有选择商品哦！");
        } else {
            this.favoriteItems(components, false);
        }
    }

    /**
     * 收藏商品
     * isFavoriteInvalid:是否是从失效态收藏
     */
    public void favoriteItems(final List<IDMComponent> components,
                              final boolean isFavoriteInvalid) {
        if (CollectionUtils.isEmpty(components)) {
            return;
        }
        // 遍历拼接收藏数据
        StringBuffer buffer = new StringBuffer();
        // targets is a comma list of itemIds: for ids 11 and 22 the buffer holds ",11,22", and
        // substring(1) gives "11,22". Components without fields are left out. Snapshots are keyed
        // by itemId, so a repeated id keeps its last snapshot.
        final Map<String, ManageSnapshot> snapShot = new HashMap<>();
        for (IDMComponent component : components) {
            JSONObject fields = component.getFields();
            if (fields != null) {
                String item = fields.getString("itemId");
                buffer.append(",").append(item);
                snapShot.put(item, new ManageSnapshot(fields));
            }
        }
        // 构造请求
        final MtopCartCollectRequest request = new MtopCartCollectRequest();
        request.setBuyerId(HMLogin.getUserId());
        // If no component has fields, targets is never set.
        if (buffer.length() > 0) {
            request.targets = buffer.substring(1);
        }
        // 构造extData
        request.ext = JSONObject.toJSONString(snapShot);
        // callback
        MtopRequestBuilder2 builder = MtopRequestBuilder2.create(request, new MtopCallback2() {
            @Override
            public ServerConfig getAlarmMonitorParam(boolean fromCache, MtopResponse response) {
                return null;
            }

            @Override
            public void onSuccess(int code, MtopResponse response, Object data,
                                  BaseOutDo baseOutDo) {
                if (response != null) {
                    try {
                        // The body is decoded as UTF-8 JSON. The result map sits under "data", or
                        // under "data" inside "data" when that level exists. An entry counts as a
                        // success when its value is the string "true" and its key is a requested
                        // itemId.
                        String result = new String(response.getBytedata(), "UTF-8");
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (jsonObject != null && jsonObject.containsKey("data")) {
                            jsonObject = jsonObject.getJSONObject("data");
                            if (jsonObject.containsKey("data")) {
                                jsonObject = jsonObject.getJSONObject("data");
                            }
                            // 读取结果集
                            Map<String, IDMComponent> componentMap = new HashMap<>();
                            for (IDMComponent component : components) {
                                JSONObject fields = component.getFields();
                                if (fields != null && fields.containsKey("itemId")) {
                                    componentMap.put(fields.getString("itemId"), component);
                                }
                            }
                            List<IDMComponent> successComponents = new ArrayList<>();
                            for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                                // VALUE为TRUE表示成功
                                if (TextUtils.equals("true", (String) entry.getValue())
                                        && componentMap.containsKey(entry.getKey())) {
                                    successComponents.add(componentMap.get(entry.getKey()));
                                }
                            }
                            // failed counts every requested component that was not confirmed,
                            // including those without fields. Three requested and a response of
                            // {"11":"true","22":"false","33":"true"} give two successes and failed
                            // = 1, shown as showCollectResult(1, 3).
                            int failed = components.size() - successComponents.size();
                            if (CollectionUtils.isNotEmpty(successComponents)) {
                                // In manage mode the favorited rows are deleted through
                                // CartHelper.deleteItems. Otherwise they leave through the
                                // footer's deleteClick flow, and isFavoriteInvalid chooses the
                                // invalid-items footer.
                                if (isManaging()) {
                                    // 管理态拥有删除能力
                                    CartHelper.deleteItems(successComponents,
                                            CartPresenter.this, null);
                                } else {
                                    if (isFavoriteInvalid) {
                                        deleteInvalidComponents(successComponents);
                                    } else {
                                        deleteComponents(successComponents);
                                    }
                                }
                            }
                            CartHelper.showCollectResult(failed, components.size());
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }

            @Override
            public void onError(boolean fromCache, int code, MtopResponse response, Object data) {
                // Shows the server's retMsg when a response exists, and a fixed retry message
                // otherwise.
                DialogToast.show(
                        response == null ? "商品收藏失败，请重试！" : response.getRetMsg());
            }
        });
        // Tagged, sent as POST, and given the request itself as its context.
        builder.setTag("com.garroto.hippo.cart.collect");
        builder.setRequestContext(request);
        builder.setMethod(MethodEnum.POST);
        builder.execute();
    }

    /**
     * 查找关联商品数据并且进行补全
     */
    public void appendRelatedComponents(List<IDMComponent> components, boolean toInvalid) {
        if (CollectionUtils.isEmpty(components)) {
            return;
        }
        if (this.cartManager == null) {
            return;
        }
        if (this.cartManager.getCartGlobal() == null) {
            return;
        }
        JSONObject tags = this.cartManager.getCartGlobal().getTagTypeMap();
        if (tags == null) {
            return;
        }
        JSONArray items = toInvalid
                ? tags.getJSONArray("invalidItem")
                : tags.getJSONArray("item");
        // 过滤出关联数据
        List<IDMComponent> patchList = new ArrayList<>();
        // For each component whose parent's fields have isRelationItem true, every sibling whose
        // tag is in the "invalidItem" list (toInvalid) or the "item" list, and whose id differs,
        // is appended to the caller's list in place. Nothing removes duplicates: if two selected
        // rows share such a parent, each adds the other, though both are already in the list. If
        // the tag list is null inside the loop, the method returns at once and drops what it
        // gathered.
        for (IDMComponent component : components) {
            if (component.getParent() != null && component.getParent().getFields() != null) {
                if (component.getParent().getFields().containsKey("isRelationItem")
                        && component.getParent().getFields().getBoolean("isRelationItem")) {
                    for (IDMComponent child : component.getParent().getChildren()) {
                        if (items == null) {
                            return;
                        }
                        for (int i = 0; i < items.size(); i++) {
                            if (TextUtils.equals(child.getTag(), (String) items.get(i))
                                    && !TextUtils.equals(component.getId(), child.getId())) {
                                patchList.add(child);
                            }
                        }
                    }
                }
            }
        }
        if (CollectionUtils.isNotEmpty(patchList)) {
            components.addAll(patchList);
        }
    }

    /**
     * 处理可能存在的关联数据并执行删除或变失效
     */
    private void deleteWithRelations(List<IDMComponent> clickComponents,
                                     IDMComponent deleteComponent, boolean toInvalid) {
        // Relations are looked up unless exactly one component was clicked and
        // CartDataUtils.isStandalone says it stands alone. Input that is null or has several items
        // always goes through appendRelatedComponents.
        boolean relation = true;
        if (clickComponents != null && clickComponents.size() == 1) {
            relation = !CartDataUtils.isStandalone(clickComponents.get(0));
        }
        if (relation) {
            appendRelatedComponents(clickComponents, toInvalid);
        }
        if (CollectionUtils.isEmpty(clickComponents)) {
            return;
        }
        // The delete is carried out by the deleteComponent's "deleteClick" operations. Without an
        // event map or such operations nothing is sent, though relations have already been
        // appended to the caller's list.
        if (deleteComponent == null || deleteComponent.getEventMap() == null) {
            return;
        }
        List<b> operates = (List) deleteComponent.getEventMap()
                .get("deleteClick");
        if (operates == null || operates.isEmpty()) {
            return;
        }
        // For each operation, the keys of all clicked components are gathered, and each component
        // must be a DMComponent for getKey. Each component is also passed to removeComponent, so
        // with several operations the removal runs again for each one. The operation's fields get
        // operateType "deleteInvalid" when toInvalid, and operateItems is merged in by
        // putExtraFields. The event is built on the delete component with trigger area deleteClick
        // and sent without loading.
        for (final b operate : operates) {
            List<String> operateItems = new ArrayList<>();
            for (IDMComponent component : clickComponents) {
                operateItems.add(((DMComponent) component).getKey());
                removeComponent(component);
            }
            if (toInvalid && operate.getFields() != null) {
                operate.getFields().put("operateType", "deleteInvalid");
            }
            TradeEvent event = this.getTradeEventHandler().buildEvent();
            event.setEventType(operate.getType());
            event.setComponent(deleteComponent);
            event.setTriggerArea("deleteClick");
            event.setEvent(operate);
            Map<String, Object> extraParams = new HashMap<>();
            extraParams.put("operateItems", operateItems);
            event.putExtraData("operateItems", operateItems);
            putExtraFields(operate, extraParams);
            sendRespond(deleteComponent, event, false);
        }
    }

    /**
     * 快速删除商品，直接从列表中移除
     */
    public void removeComponent(IDMComponent component) {
        // Acts only when the quick-delete switch is on. It removes the related components found in
        // the second list from three places together: the data source's second list, the data
        // context's components and the list from getCartView().p().a(). Then it either shows the
        // empty placeholder or redraws the list, and recomputes totals. Whether the component
        // itself is removed depends on what findRelatedComponents returns. Any exception is
        // swallowed.
        if (!CartSwitches.quickDeleteCartItem()) {
            return;
        }
        try {
            List<IDMComponent> relationComps = new ArrayList<>();
            if (cartManager != null && cartManager.getDataSource() != null) {
                relationComps = CartDataUtils
                        .findRelatedComponents(component,
                                cartManager.getDataSource().getSecondList());
            }
            if (cartManager != null && viewManager != null) {
                if (!CollectionUtils.isEmpty(relationComps)) {
                    for (IDMComponent relationComponent : relationComps) {
                        cartManager.getDataSource().getSecondList().remove(relationComponent);
                        getDataContext().getComponents().remove(relationComponent);
                        viewManager.getCartView().p().a()
                                .remove(relationComponent);
                    }
                }
            }
            if (!handleEmptyCart()) {
                viewManager.getCartView().p().notifyDataSetChanged();
            }
            refreshAfterChange();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 删除后刷新计算结果
     */
    public void refreshAfterChange() {
        // Recomputes locally after rows change. Selection and totals are updated on the data
        // context, with isManaging() passed to updateSelection. The submit component is marked as
        // calculating, the view is refreshed with 4, and CartDataManager is notified with 7.
        // Nothing happens without a data context.
        if (getDataContext() != null) {
            ComponentUtils.updateSelection(isManaging(), getDataContext());
            ComponentUtils.updateTotals(false, getDataContext());
            resetCalculating();
            if (viewManager != null) {
                viewManager.refresh(4);
            }
            CartDataManager.getInstance().notifyChanged(7, true);
        }
    }

    /**
     * 计算中（重置）
     */
    public void resetCalculating() {
        ComponentUtils
                .putField(ComponentUtils.findSubmitComponent(getDataContext()), "true", "pay", "calculatorIng");
    }

    /**
     * 是否处理空购物车
     */
    public boolean handleEmptyCart() {
        // A row counts as real data when it is an item and not invalid. When neither real data nor
        // a "hemaEmpty" row remains and a cached empty component exists, every row, invalid items
        // included, is replaced by that single component, and the method returns true. For
        // example, rows [shop header, invalid item] leave both flags false, so the list becomes
        // [empty component]. Otherwise, or on any exception, it returns false, and removeComponent
        // then redraws the list itself.
        try {
            List<IDMComponent> components = viewManager.getCartView().p().a();
            boolean hasRealData = false, hasEmpty = false;
            for (int i = 0; i < components.size(); i++) {
                if (CartDataUtils.isItem(components.get(i)) && !CartDataUtils
                        .isInvalid(components.get(i))) {
                    hasRealData = true;
                } else if (TextUtils.equals("hemaEmpty", components.get(i).getTag())) {
                    hasEmpty = true;
                }
            }
            //有效商品和空组件都没有，需要填补空组件
            if (!hasRealData && !hasEmpty) {
                IDMComponent component = HMCartCacheHelper.INSTANCE.getCartEmptyCache();
                if (component != null) {
                    viewManager.getCartView().p().a().clear();
                    viewManager.getCartView().p().a()
                            .add(component);
                    viewManager.getCartView().p().notifyDataSetChanged();
                    return true;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /**
     * 把额外参数写入事件字段
     */
    private boolean putExtraFields(b operate, Map<String, ?> extraParams) {
        // Copies every entry into the operation's fields and overwrites keys of the same name. It
        // returns false and changes nothing when the params are null or empty, the operation is
        // null or its fields are null.
        if (extraParams == null || extraParams.isEmpty() || operate == null) {
            return false;
        }
        JSONObject fields = operate.getFields();
        if (fields == null) {
            return false;
        }
        for (Map.Entry<String, ?> entry : extraParams.entrySet()) {
            fields.put(entry.getKey(), entry.getValue());
        }
        return true;
    }

    /**
     * 重置数据
     */
    public void resetDataContext(CartActionParams actionParams) {
        if (this.cartManager != null) {
            this.cartManager.resetContext(actionParams);
        }
    }

    public HashMap<String, String> getQueryParams() {
        return queryParams;
    }

    public void setQueryParams(HashMap<String, String> queryParams) {
        this.queryParams = queryParams;
    }

    /**
     * Only the first root child tagged "hemaNotice" is bound, and only when it has a "notice"
     * object; otherwise the view is left alone.
     */
    public void bindNotice(NoticeView noticeView) {
        if (getDataContext() != null) {
            IDMComponent component = CartDataUtils
                    .findFirstByTag(getDataContext().getRootComponent().getChildren(), "hemaNotice");
            if (component != null && component.getFields() != null
                    && component.getFields().getJSONObject("notice") != null) {
                noticeView.bind(component.getFields().getJSONObject("notice"), component.getEvents());
            }
        }
    }

    /**
     * Success needs no handling here. Errors go to handleErrorResponse, which may trigger a full
     * refresh. The last argument to sendRespondRequest is null.
     */
    public void sendRespond(IDMComponent component, TradeEvent event, boolean showLoading) {
        if (getCartManager() == null) {
            return;
        }
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(int requestType, MtopResponse response,
                                  Object data, CartActionParams actionParams,
                                  Map<String, ?> pageMap) {
            }

            @Override
            public void onError(int requestType, MtopResponse response,
                                Object data, boolean isSystemError, Map<String, ?> params) {
                handleErrorResponse(response);
            }
        };
        getCartManager().sendRespondRequest(component, event, showLoading, callback, null);
    }

    public void handleErrorResponse(MtopResponse response) {
        // The config value is a string of return codes tested with contains, so a code matches
        // when it appears anywhere in that string: with the config "FAIL_A,FAIL_B", the retCode
        // "FAIL_A" triggers a refresh. An empty config, a null response or an empty retCode never
        // refreshes. Only a Cart2Fragment host is refreshed, through refreshCart(false).
        String needRefreshRetCodes = ConfigCenter
                .getConfig("hema_cartnew", "need_refresh_ret_codes", "");
        if (response != null && !TextUtils.isEmpty(needRefreshRetCodes) && !TextUtils
                .isEmpty(response.getRetCode()) && needRefreshRetCodes
                                                           .contains(response.getRetCode())) {
            if (getFragment() instanceof Cart2Fragment) {
                ((Cart2Fragment) getFragment()).refreshCart(false);
            }
        }
    }

    /**
     * 是否是小购物车
     */
    public boolean isMiniCart() {
        return this.getFragment() instanceof MiniCartFragment;
    }

    public JSONObject buildCartJson() {
        JSONObject jsonCart = CartDataUtils.toCartJson(this);
        JSONObject extra = jsonCart.getJSONObject("extensionMap");
        // complete is set only when extensionMap has a non-empty isSatisfied. "1" gives true, any
        // other value such as "0" gives false, and otherwise the key is not added.
        if (extra != null && !TextUtils.isEmpty(extra.getString("isSatisfied"))) {
            jsonCart.put("complete", TextUtils.equals(extra.getString("isSatisfied"), "1"));
        }
        return jsonCart;
    }

    public void updateMonitorQuantity(boolean updateQuantity) {
        // With updateQuantity, the footer's "quantity" field is recorded first; getIntValue yields
        // 0 when that field is absent. The monitor is committed in either case, and any throwable
        // is swallowed.
        try {
            if (this.monitor != null) {
                if (updateQuantity) {
                    IDMComponent toolbar = CartDataUtils.findFooterComponent(this.getDataContext());
                    if (toolbar != null && toolbar.getFields() != null) {
                        this.monitor.setQuantity(toolbar.getFields().getIntValue("quantity"));
                    }
                }
                this.monitor.commit();
            }
        } catch (Throwable e) {
            //ignore
        }
    }

    /**
     * 跟踪底部结算条
     */
    public void setSubmitter(SubmitBarHolder submitter) {
        this.submitter = submitter;
    }

    /**
     * 通知底部结算条
     */
    public void notifySubmitter() {
        if (this.submitter == null) {
            return;
        }
        this.submitter.setCheckboxVisible(this.autoSelect);
    }

    /**
     * The monitor is created only under the cost-time switch, and debug builds also set UnifyLog.d
     * to true. Calling this again replaces the monitor.
     */
    public void initMonitor() {
        if (CartSwitches.needCostTimeMonitor()) {
            this.monitor = new OrderTracker();
            if (Env.isDebug()) {
                UnifyLog.d = true; // 日志策略
            }
            c.a(this.monitor); // 添加追踪器
        }
    }

    public void logMonitor(String tag) {
        if (this.monitor != null) {
            this.monitor.mark(tag);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void notifyFragmentShow() {
        if (getFragment() instanceof Cart2Fragment) {
            ((Cart2Fragment) getFragment()).reloadCart();
        }
    }

    public void notifyFragmentHide() {
        if (getFragment() instanceof Cart2Fragment) {
            ((Cart2Fragment) getFragment()).hideCart();
        }
    }

    /**
     * Compares the total item count with delFirstItemNum from the feature's otherParams: a
     * threshold of 5 with a total of 7 gives true, and a total of 4 gives false. A missing
     * delFirstItemNum reads as 0, so any non-null total passes. A missing global, feature or
     * otherParams gives false.
     */
    public boolean hasEnoughItemsForDelete() {
        CartGlobal global = cartManager.getCartGlobal();
        if (global != null && global.getFeature() != null && global.getFeature()
                .getOtherParams() != null) {
            int items = global.getFeature().getOtherParams().getIntValue("delFirstItemNum");
            return global.getAllItemInfo() != null && global.getAllItemInfo().getValue() >= items;
        }
        return false;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The helper is created on the first show and reused until onDestroy destroys it.
     * setCouponParams and dismissCoupon do nothing before the first show.
     */
    public void showCoupon(String couponList, String shopId, String shopName) {
        if (this.couponHelper == null) {
            this.couponHelper = new CouponHelper();
        }
        this.couponHelper.show(this, couponList, shopId,
                shopName);
    }

    public void setCouponParams(CartActionParams actionParams) {
        if (this.couponHelper == null) {
            return;
        }
        this.couponHelper.updateData(actionParams);
    }

    public void dismissCoupon() {
        if (this.couponHelper == null) {
            return;
        }
        this.couponHelper.dismiss();
    }

    /**
     * Tabs that were never set read as true. Because the map is static, the value for a tab key is
     * shared across presenters. Any exception also yields true.
     */
    public boolean getKeyedFlag() {
        try {
            return keyedFlags.containsKey(this.getTabKey()) ? keyedFlags
                    .get(this.getTabKey()) : true;
        } catch (Exception e) {
            return true;
        }
    }

    public void setKeyedFlag(boolean flag) {
        keyedFlags.put(this.getTabKey(), flag);
    }

    /**
     * Tabs that were never set read as page 0.
     */
    public int getPageNumber() {
        try {
            return this.pageNumbers.containsKey(this.getTabKey())
                    ? this.pageNumbers.get(this.getTabKey()) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumbers.put(getTabKey(), pageNumber);
    }

    /**
     * A null or empty tabKey maps to "all", so it shares entries with a tab literally named "all".
     */
    private String getTabKey() {
        String tk = this.tabKey;
        if (TextUtils.isEmpty(tk)) {
            tk = "all";
        }
        return tk;
    }

    public void setTabKey(String key) {
        this.tabKey = key;
    }

    /**
     * 使用框架进行路由
     */
    public void openPage(String url, int reqCode, Bundle extra) {
        // Routes from the activity context: the request code and extras are set before the url is
        // given, and the url starts the navigation.
        com.taobao.android.y.a()
                .from(this.getContext())
                .a(reqCode)
                .a(extra)
                .a(url);
    }

    /**
     * Reads tabKey directly, so null or empty never matches here, unlike the "all" fallback in
     * getTabKey.
     */
    public boolean isNationalDelivery() {
        return TextUtils.equals(tabKey, "nationalDelivery");
    }

    public void updateExtraData() {
        try {
            // On failure the previous extraData is kept.
            this.extraData = CartDataUtils.getExtraData(this.getDataContext());
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Each refresh from the calculator runs a full, non-silent reload with no callback.
     */
    public CartCalculator.PendingListener createRefreshCallback() {
        return new CartCalculator.PendingListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        };
    }

    /** Whether the list shows any rows. */
    public boolean hasRenderContent() {
        return this.viewManager != null && this.viewManager.getCartView().p() != null
                && CollectionUtils.isNotEmpty(this.viewManager.getCartView().p().a());
    }

    /** A render ended: the extra data is read from the drawn answer and the submit bar told. */
    public void onRenderFinished() {
        updateExtraData();
        notifySubmitter();
        // The "renderFinished" mark is logged only when a monitor was created.
        logMonitor("renderFinished");
    }

    /** Whether the page has gone (its fragment left). */
    public boolean isInactive() {
        // Also true after onDestroy, which clears the fragment.
        return this.fragment == null || !this.fragment.isAdded();
    }

    /** Whether the cart shows one tab's items (not all), so rows the answer filtered are left out. */
    public boolean isFilterEnabled() {
        // Follows the same rule as getTabKey: null, empty or "all" means the unfiltered cart.
        return !TextUtils.isEmpty(this.tabKey) && !"all".equals(this.tabKey);
    }
}
