/*
 * Runs a checkout page on top of the purchase core's PurchasePresenter. The constructor registers
 * event handlers, native view holders and a tracker. preRenderOrBuild may first draw a page from
 * the intent's "presetData". It then takes the real data from a matching preloaded buildOrder
 * result or from a fresh buildPurchasePage. Every update passes through rebuild, which appends a
 * bottom spacer and reapplies expand states and cached address input before the core renders.
 * Submitting goes createOrder → validateAndSubmit → validateAddress → the core's createOrder, with
 * the state fields below shared across these steps and their callbacks.
 */
package com.garroto.hippo.buy3;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;

import com.alibaba.android.ultron.trade.utils.g;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.purchase.core.data.DataManager;
import com.taobao.android.purchase.core.data.config.ComponentSplitUtils;
import com.taobao.android.purchase.core.dinamcX.constructor.TradeCountDownConstructor;
import com.taobao.android.purchase.core.nativeview.BundleLineComponent;
import com.taobao.android.purchase.core.utils.MtopDataLogUtils;
import com.taobao.android.purchase.core.utils.UmbrellaUtils;
import com.taobao.android.purchase.core.view.ViewManager;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.datamodel.imp.ParseResponseHelper;
import com.taobao.android.y;
import com.taobao.orange.OrangeConfig;
import com.taobao.android.purchase.core.nativeview.BundleLineViewHolder;
import com.garroto.hippo.UI.HMBundleLineComponent;
import com.garroto.hippo.base.location.GeoLocation;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.location.ShopSwitchPolicy;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.mtop.model.location.AddressModel;
import com.garroto.hippo.base.pay.IPayProvider;
import com.garroto.hippo.base.pay.PasswordVerifyCallback;
import com.garroto.hippo.buy3.kmp.CancelHandler;
import com.garroto.hippo.buy3.kmp.CloseHandler;
import com.garroto.hippo.buy3.kmp.FlagStoreHandler;
import com.garroto.hippo.buy3.kmp.KNShowInputBubble;
import com.garroto.hippo.buy3.kmp.PairSetHandler;
import com.garroto.hippo.buy3.mtop.MtopRequestHelper;
import com.garroto.hippo.buycore.util.BuyCheckHelper;
import com.garroto.hippo.buycore.util.BuyFeatureSwitch;
import com.garroto.hippo.buycore.util.DensityUtil;
import com.garroto.hippo.buycore.util.PhoneUtils;
import com.garroto.hippo.buycore.util.PlateNumberUtils;
import com.garroto.hippo.buycore.util.ReminderUtil;
import com.garroto.hippo.buycore.util.TrackUtil;
import com.garroto.hippo.buycore.view.dialog.BuyDialogs;
import com.garroto.hippo.cart2.config.nav.HMNavService;
import com.garroto.hippo.cart2.data.CartDataManager;
import com.garroto.hippo.hybrid.HybridPageController;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.uikit.dialog.HMDialog;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.user.IUserProvider;
import com.garroto.hippo.util.LineHelper;

import hema.location.ActionCallback;
import hema.location.ActionTarget;
import hema.location.AddressSaveListener;
import hema.location.AddressSelectHandler;
import hema.location.BaseEventHandler;
import hema.location.BuyOrderTemplate;
import hema.location.CartActionParams;
import hema.location.CartDataUtils;
import hema.location.CartHelper;
import hema.location.CartItemComponent;
import hema.location.CartSwitches;
import hema.location.CheckoutHelper;
import hema.location.CloseVipFooterAction;
import hema.location.CollectionUtils;
import hema.location.CommonSwitchComponent;
import hema.location.ComponentEventSubscriber;
import hema.location.ComponentLists;
import hema.location.ComponentTrackUtil;
import hema.location.ComponentUtils2;
import hema.location.ConfigCenter2;
import hema.location.ConfirmClickAction;
import hema.location.CustomPlaceConfirmSubscriber;
import hema.location.DataManager2;
import hema.location.DensityUtils;
import hema.location.DinamicXService;
import hema.location.DiningWayComponent;
import hema.location.DowngradeComponent;
import hema.location.DynamicPopupComponent;
import hema.location.ExpandClickComponent;
import hema.location.FreightDetailSwitchComponent;
import hema.location.HemaRemarkSubscriber;
import hema.location.InvalidFooterToggleSubscriber;
import hema.location.InvoiceEditAction;
import hema.location.ItemOperationEventHandler;
import hema.location.KmpEventBridge;
import hema.location.KmpModuleToken;
import hema.location.ListItemCheckAction;
import hema.location.ListItemExposureAction;
import hema.location.LocationSwitchHandler;
import hema.location.NamedTask;
import hema.location.OpenCardAction;
import hema.location.OpenVipCardAction;
import hema.location.OpenVipPopupAction;
import hema.location.ShowExchangeAction;
import hema.location.OrderBuildManager;
import hema.location.OrderTracker;
import hema.location.PhoneEditChangeAction;
import hema.location.PromotionExtraComponent;
import hema.location.RemarkContactAction;
import hema.location.RemarkPopConfirmHandler;
import hema.location.RequestCallback;
import hema.location.SelectHandler;
import hema.location.SelectTimeAggregationSubscriber;
import hema.location.SelectTimeSubscriber;
import hema.location.SelectedTimeRecommendSwitchSubscriber;
import hema.location.SelfTakeSubscriber;
import hema.location.SubmitLimitSubscriber;
import hema.location.SubmitOrderSubscriber;
import hema.location.SubmitSuccessAction;
import hema.location.TaskExecutor;
import hema.location.TextInputWriteBackComponent;
import hema.location.TimeUtils;
import hema.location.TipsPopupAction;
import hema.location.ToastAction;
import hema.location.TradeActionSubscriber;
import hema.location.TradeEvent;
import hema.location.TradeViewHelper;
import hema.location.TryInvoiceAction;
import hema.location.UrlNavigationEvent;
import hema.location.UtTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import mtopsdk.mtop.domain.MtopResponse;

public class BuyTradePresenter extends PurchasePresenter {
    /**
     * When this is set, each method that checks it forwards its arguments to ipc$dispatch and
     * returns that result without running its own body. While it is null, the normal bodies below
     * run.
     */
    public static transient volatile IpChange $ipChange;

    public JSONObject extraParams;
    /**
     * Expanded flag per component key. setExpandState writes it and applyExpandStates copies it
     * into the "expand" field of matching body components on every rebuild, so a toggle survives
     * new server data.
     */
    public HashMap<String, Boolean> expandStates = new HashMap<>();
    /**
     * Created and initialised in the constructor, applied to the body list on each bindDataSource,
     * then released and nulled in onDestroy.
     */
    private LineHelper lineHelper;
    public HMUltronTradeActivity activity;
    /**
     * True when the page runs inside the cart. It makes getTradeType return 2 and sizes the footer
     * spacer from the visible footers. It also drives remark state updates, cart tracking
     * parameters, cart refresh and the cart footer update in onReturnFromPay.
     */
    public boolean cartMode;
    /**
     * Cleared by refreshPage after its first successful pass, so checkAddressCity runs at most
     * once for this presenter.
     */
    public boolean firstLoad = true;
    /**
     * True only while restorePresetData's rebuild runs. rebuild then skips the tracker commit and
     * restoreAddressInput skips restoring, because that render comes from the local template and
     * not from a server response.
     */
    public boolean presetRebuilding = false;
    /**
     * Set once restoreAddressInput has written a cached input address. Later rebuilds then leave
     * the component alone instead of overwriting what the user typed since.
     */
    public boolean addressRestored = false;
    /**
     * Set when the location provider has saved the typed address. saveAddressCache then caches
     * nothing on destroy, because the input is no longer pending.
     */
    public boolean addressSaved = false;
    /**
     * Filled from the location provider on the first address save that finds it empty, then reused
     * for every later save.
     */
    public String geoCode = "";
    private MtopRequestHelper mtopHelper;
    /**
     * Text staged by removeOrSplitItems. onReturnFromPay shows it once when its argument is false
     * and empties it, and clearToast empties it without showing.
     */
    public String pendingToast;
    /**
     * Business type of the order. Gift values (TimeUtils.isGiftBiz) change the address, send-time
     * and order-info handling. Any non-empty value goes into the create request's exParams and
     * into confirm-pay tracking as "type".
     */
    public String bizType;
    /**
     * Only created in initTracker when cost-time monitoring is on, so every use below checks it
     * for null first.
     */
    public OrderTracker tradeTracker;
    /**
     * Lowered around handleBuildResponse for a preloaded result, so the rebuild inside it does not
     * commit the tracker. handleBuildResponse then commits once itself.
     */
    public boolean shouldRecordOrder = true;
    /**
     * Own copy of the listener given to setProcessListener. createOrderValidateSuccess reports
     * createOrder results to it directly, and onDestroy nulls it.
     */
    private DataManager.ResponseProcessListener responseListener;
    public boolean loadingFlag = false;
    /**
     * Running item total from the presetData sections. It is reset to 0 when an orderFirst section
     * exists and raised by fillItemSections. It feeds the submit bar's count text and serves as
     * the fallback argument to CheckoutHelper.parseItemCount.
     */
    private int itemCount;
    /**
     * Last colour given to setPayButtonColor(String). Every rebuild with a footer writes it into
     * the submit order's payBtn, and the empty default means no override is written.
     */
    public String payButtonColor = "";
    public String campaignCode;
    public int hmFastFlag;
    /**
     * Cleared by submitWithoutVerify and submitWithVerifyToken, so the next validateAddress skips
     * the gift card password step and goes straight to the order check.
     */
    public boolean needVerify = true;
    /**
     * Filled by isGiftCardScene from the submit order extension. "AppGiftCard" and
     * "GiftCardIndependentPassword" are the values that start the password flow, and the second
     * also picks the independent-password branches.
     */
    public String verifyScene = "";
    /**
     * Amount string from the coupon's extensionMap "value". showGiftCardSetDialog shows it only
     * when it contains "-", with the sign removed.
     */
    public String cardAmount = "";
    /**
     * Whether a gift card password exists. It is read from the coupon data in
     * handleGiftCardPassword and may be overridden by the verify response. When false, the verify
     * request carries hasPassword=false and the set-password dialog replaces the verify page.
     */
    public boolean hasPassword = true;
    public boolean passwordFlag = false;
    /**
     * Passed to CartDataUtils.updateRemarkState on every rebuild in cart mode; only setShowRemark
     * changes it.
     */
    public boolean showRemark = true;
    /**
     * The component of the last event a handler ran for: the one whose event opened a page.
     */
    public IDMComponent eventComponent;

    /**
     * cartMode is assigned before registerEventHandlers, which matters because the cart handlers
     * are built with getTradeType(). The view engine gets this presenter under ActionTarget last,
     * after the view manager from createViewManager exists. Both the view manager and its engine
     * are null-checked, because either may be missing.
     */
    public BuyTradePresenter(HMUltronTradeActivity activity, boolean cartMode) {
        super(activity);
        this.cartMode = cartMode;
        this.activity = activity;
        this.setBizName("buy");
        registerEventHandlers();
        TradeViewHelper.setPopupTopRadius(getThemeManager());
        lineHelper = new LineHelper(activity);
        lineHelper.init();
        CheckoutHelper.reportFailedTemplates(getViewManager(), "buy");
        initTracker();
        if (getViewManager() != null && getViewManager().getViewEngine() != null) {
            getViewManager().getViewEngine().a(ActionTarget.class, this);
        }
    }

    /**
     * Called by the core to create its view manager. When no patch intercepts, it returns a
     * BuyViewManager bound to this presenter.
     */
    @Override
    public ViewManager createViewManager() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (ViewManager) ipChange.ipc$dispatch("ba2de151", new Object[]{this}) : new BuyViewManager(this);
    }

    /**
     * Called by the core to create its data manager. When no patch intercepts, it returns a
     * BuyDataManager bound to this presenter.
     */
    @Override
    public DataManager createDataManager() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (DataManager) ipChange.ipc$dispatch("5aceb58c", new Object[]{this}) : new BuyDataManager(this);
    }

    /**
     * Registers the trade views first, then the countdown constructor under the template name
     * "TradeCountDownTimer", and finally hands a new HMNavService to y.a.
     */
    @Override
    public void registerDinamicXView() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c7051078", new Object[]{this});
        } else {
            TradeViewHelper.registerTradeViews(getViewManager());
            getViewManager().v2registerDinamicXView("TradeCountDownTimer", new TradeCountDownConstructor());
            y.a(new HMNavService());
        }
    }

    /**
     * Both bundle line tags get the same BundleLineViewHolder creator, so either tag renders the
     * same way. The multi-sale tag gets MultiSaleViewHolder.
     */
    @Override
    public void registerNativeViewHolder() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("896bc3f2", new Object[]{this});
            return;
        }
        this.mViewManager.registerViewHolderCreator("bundleLine", BundleLineViewHolder.CREATOR);
        this.mViewManager.registerViewHolderCreator("HMBundleLine", BundleLineViewHolder.CREATOR);
        this.mViewManager.registerViewHolderCreator("native$null$buyhmsmoothlybuymultiai", MultiSaleViewHolder.CREATOR);
    }

    /**
     * Registers two kinds of handler. Subscribers choose their own event types, while named
     * handlers take over one event name each: openUrl, select, submit, confirmPopupWindow,
     * HM_invalidExpand and four cart events. Four groups of subscribers are registered only when
     * their BuyFeatureSwitch does not disable them, so a disabled group gets no handler from this
     * class.
     */
    public void registerEventHandlers() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }
        // KMP events are bound first, through their own bridge and not through the trade event
        // handler.
        registerKmpEvents();
        registerEventSubscriber(new InvoiceEditAction(this, activity));
        registerEventSubscriber(new TryInvoiceAction(this, activity));
        registerEventSubscriber(new ToastAction(this, activity));
        registerEventSubscriber(new DiningWayComponent(this, activity));
        registerEventSubscriber(new HemaRemarkSubscriber(this, activity));
        registerEventSubscriber(new PhoneEditChangeAction(this, activity));
        registerEventSubscriber(new AddressSelectHandler(this, activity));
        registerEventSubscriber(new CommonSwitchComponent(this, activity));
        registerEventSubscriber(new SelectTimeSubscriber(this, activity));
        registerEventSubscriber(new SubmitSuccessAction(this, activity));
        registerEventSubscriber(new DowngradeComponent(this, activity));
        registerEventSubscriber(new TradeActionSubscriber(this, activity));
        registerEventSubscriber(new DynamicPopupComponent(this, activity));
        registerEventSubscriber(new OpenVipPopupAction(this, activity));
        registerEventSubscriber(new PromotionExtraComponent(this, activity));
        registerEventSubscriber(new ShowExchangeAction(this, activity));
        registerEventSubscriber(new LocationSwitchHandler(this, activity));
        // From here the calls bind fixed event names. "submit" goes to SubmitLimitSubscriber, so
        // the "submit" events dispatched from validateAddress's dialog reach that handler.
        registerEventHandler("openUrl", new UrlNavigationEvent());
        registerEventHandler("select", new SelectHandler());
        registerEventHandler("submit", new SubmitLimitSubscriber());
        registerEventHandler("confirmPopupWindow", new RemarkPopConfirmHandler());
        registerEventSubscriber(new SelectTimeAggregationSubscriber(this, activity));
        // getTradeType() reads cartMode, which the constructor set before calling this method, so
        // these handlers receive 2 in the cart and 1 otherwise.
        registerEventHandler("HM_invalidExpand", new InvalidFooterToggleSubscriber(getTradeType()));
        registerEventHandler("changeQuantity", new CartItemComponent(getTradeType()));
        registerEventHandler("cartSelect", new SubmitOrderSubscriber(getTradeType()));
        registerEventHandler("cartOperateDialog", new ItemOperationEventHandler(getTradeType()));
        registerEventHandler("cartAdjustOperate", new ComponentEventSubscriber(getTradeType()));
        // Each of the four switch groups below is checked independently, so any mix of them can be
        // active.
        if (!BuyFeatureSwitch.isVipHandlersDisabled()) {
            registerEventSubscriber(new OpenCardAction(this, activity));
            registerEventSubscriber(new CloseVipFooterAction(this, activity));
            registerEventSubscriber(new OpenVipCardAction(this, activity));
            registerEventSubscriber(new FreightDetailSwitchComponent(this, activity));
            registerEventSubscriber(new SelectedTimeRecommendSwitchSubscriber(this, activity));
        }
        if (!BuyFeatureSwitch.isRemarkHandlersDisabled()) {
            registerEventSubscriber(new RemarkContactAction(this, activity));
            registerEventSubscriber(new ConfirmClickAction(this, activity));
            registerEventSubscriber(new CustomPlaceConfirmSubscriber(this, activity));
        }
        if (!BuyFeatureSwitch.isSelfTakeHandlersDisabled()) {
            registerEventSubscriber(new SelfTakeSubscriber(this, activity));
            registerEventSubscriber(new TipsPopupAction(this, activity));
        }
        if (!BuyFeatureSwitch.isInputHandlersDisabled()) {
            registerEventSubscriber(new TextInputWriteBackComponent(this, activity));
            registerEventSubscriber(new ListItemCheckAction(this, activity));
            registerEventSubscriber(new ListItemExposureAction(this, activity));
            registerEventSubscriber(new ExpandClickComponent(this, activity));
        }
    }

    /**
     * Binds five KMP event names to handlers that each hold this presenter, through the bridge
     * obtained for KmpModuleToken.
     */
    public void registerKmpEvents() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }
        KmpEventBridge kmpEventBridge = KmpEventBridge.of(this, KmpModuleToken.class);
        kmpEventBridge.register("PhoneAndDoorOptionToggle", new CancelHandler(this));
        kmpEventBridge.register("MarkRemarkChanged", new CloseHandler(this));
        kmpEventBridge.register("ShowTipPopup", new PairSetHandler(this));
        kmpEventBridge.register("SaveExpandComponent", new FlagStoreHandler(this));
        kmpEventBridge.register("ShowInputBubble", new KNShowInputBubble(this));
    }

    /**
     * The subscriber picks its own event types through BaseEventHandler.register.
     * registerEventHandler binds one explicit event name instead, in place of the purchase core's
     * own subscriber for that name (e.g. the frequency-limited submit).
     */
    public void registerEventSubscriber(BaseEventHandler baseEventHandler) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("671758f2", new Object[]{this, baseEventHandler});
        } else {
            BaseEventHandler.register(getTradeEventHandler(), baseEventHandler);
        }
    }

    public void registerEventHandler(String eventType, com.alibaba.android.ultron.trade.event.c eventHandler) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e9b1818", new Object[]{this, eventType, eventHandler});
        } else {
            getTradeEventHandler().replaceSubscriber(eventType, eventHandler);
        }
    }

    /**
     * The "preRender" config key defaults to "true". Boolean.parseBoolean treats any other text,
     * such as "yes", as false, and then no preset page is drawn. Whatever the preset step does,
     * the real data then comes from a matching preload when tryRestorePreload accepts it, or else
     * from buildPurchasePage.
     */
    public void preRenderOrBuild() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
            return;
        }
        if (Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("hema_ultron_buy", "preRender", "true"))) {
            restorePresetData();
        }
        if (!tryRestorePreload()) {
            buildPurchasePage();
        }
    }

    @Override
    public void buildPurchasePage() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d86c4e45", new Object[]{this});
        } else {
            super.buildPurchasePage();
        }
    }

    /**
     * Id read from the intent extra "buyPreloadId"; 0 means no preload. Both preload callbacks
     * compare their id with it and drop a result meant for another preload.
     */
    private long preloadId = 0;
    public boolean preloadEnabled = false;

    /**
     * Returns true only when the preload switch is on, the intent holds a non-zero buyPreloadId
     * and that id equals OrderBuildManager's current preloadId. The caller then skips
     * buildPurchasePage and waits for the callback. For example, intent id 42 against manager id
     * 42 delivers, while 42 against 41 returns false. Any exception also returns false, so the
     * page falls back to a normal build.
     */
    private boolean tryRestorePreload() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("63fccfb", new Object[]{this})).booleanValue();
        }
        try {
            if (!BuyFeatureSwitch.isPreloadEnabled()) {
                return false;
            }
            // Without an activity or intent, preloadId keeps its default 0 and the check below
            // fails.
            Intent intent = activity != null ? activity.getIntent() : null;
            if (intent != null) {
                preloadId = intent.getLongExtra("buyPreloadId", 0L);
            }
            // Reuse the result of a buildOrder request started before this page opened
            if (preloadId != 0 && preloadId == OrderBuildManager.getInstance().preloadId) {
                // Both callbacks first dismiss the loading state for code 3, and only then act if
                // the id still matches this page's preloadId.
                OrderBuildManager.getInstance().deliverResult(preloadId, new OrderBuildManager.BuildCallback() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onSuccess(long resultPreloadId, int code, MtopResponse mtopResponse, Object obj, CartActionParams cartActionParams, Map<String, ?> map) {
                        IpChange ipChange2 = $ipChange;
                        if (ipChange2 instanceof IpChange) {
                            ipChange2.ipc$dispatch("bcab5609", new Object[]{this, new Long(resultPreloadId), new Integer(code), mtopResponse, obj, cartActionParams, map});
                            return;
                        }
                        if (BuyTradePresenter.this.getStatusManager() != null) {
                            BuyTradePresenter.this.getStatusManager().dismissLoading(3);
                        }
                        // Splits and binds the preloaded data into this page's data manager, then
                        // tells the response listener as if a "buildOrder" request had just
                        // succeeded, and renders through handleBuildResponse.
                        if (resultPreloadId == BuyTradePresenter.this.preloadId) {
                            ComponentSplitUtils.splitComponent(BuyTradePresenter.this.getDataManager(), cartActionParams);
                            ComponentUtils2.bindDataSource(BuyTradePresenter.this.getDataManager(), cartActionParams);
                            if (BuyTradePresenter.this.getDataManager().getResponseProcessListener() != null) {
                                BuyTradePresenter.this.getDataManager().getResponseProcessListener().onSuccess("buildOrder", mtopResponse, obj, cartActionParams, map);
                            }
                            // With the flag lowered, the rebuild inside handleBuildResponse skips
                            // its commit, and handleBuildResponse commits once after the rebuild.
                            // The flag is raised again for later rebuilds.
                            shouldRecordOrder = false;
                            handleBuildResponse(code, mtopResponse, obj, cartActionParams, map);
                            shouldRecordOrder = true;
                        }
                    }

                    @Override
                    public void onError(long resultPreloadId, int code, MtopResponse mtopResponse, Object obj, boolean needRefresh, Map<String, ?> map) {
                        IpChange ipChange2 = $ipChange;
                        if (ipChange2 instanceof IpChange) {
                            ipChange2.ipc$dispatch("d037cc39", new Object[]{this, new Long(resultPreloadId), new Integer(code), mtopResponse, obj, new Boolean(needRefresh), map});
                            return;
                        }
                        if (BuyTradePresenter.this.getStatusManager() != null) {
                            BuyTradePresenter.this.getStatusManager().dismissLoading(3);
                        }
                        // A failed preload falls back to a normal build, but only when the id
                        // matches.
                        if (resultPreloadId == BuyTradePresenter.this.preloadId) {
                            BuyTradePresenter.this.buildPurchasePage();
                        }
                    }
                });
                return true;
            }
        } catch (Exception unused) {
        }
        return false;
    }

    /** Processes a buildOrder response and rebuilds the page from it. */
    private void handleBuildResponse(int code, MtopResponse mtopResponse, Object obj, CartActionParams cartActionParams, Map<String, ?> map) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3e49915", new Object[]{this, new Integer(code), mtopResponse, obj, cartActionParams, map});
            return;
        }
        // A null response changes nothing on the page.
        if (mtopResponse == null) return;
        byte[] bytes = mtopResponse.getBytedata();
        if (bytes != null) MtopDataLogUtils.logMtop(bytes);
        // An empty body shows the empty state for code 1 and stops, but only when a status manager
        // exists. Without one, processing continues.
        if ((bytes == null || bytes.length == 0) && mStatusManager != null) {
            mStatusManager.notifyOnEmpty(1, mtopResponse);
            return;
        }
        // When gotoDownGradePage returns true, the response is not rendered.
        if (gotoDownGradePage(mtopResponse, map)) return;
        // Success is reported under the first biz code of the data manager, together with the
        // string g.a produces from the response.
        String bizCode = UmbrellaUtils.getFirstBizCode(getDataManager().getBizCodeList());
        String str = g.a(mtopResponse);
        UmbrellaUtils.commitBuildOrderSuccess(bizCode, str);
        rebuild(mDataManager.getDataSource());
        // CheckoutHelper.parseItemCount gets the rendered data and itemCount. This commit stands
        // in for the one the rebuild skipped while shouldRecordOrder was false.
        if (tradeTracker != null) {
            tradeTracker.setQuantity(CheckoutHelper.parseItemCount(mDataManager.getDataSource(), this.itemCount));
            tradeTracker.commit();
        }
    }

    /**
     * Draws a page from the intent's "presetData" JSON before any server answer. BuyOrderTemplate
     * shapes it as buildOrder data, fast-buy or not. A fresh data context parses it, and
     * bindComponents sorts and fills the components. presetRebuilding is raised only around the
     * rebuild and also lowered in the catch, so a failure cannot leave it set. Loading is
     * dismissed only on success, and any throwable just means no preset page.
     */
    private void restorePresetData() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("64de478", new Object[]{this});
            return;
        }
        HMUltronTradeActivity tradeActivity = this.activity;
        if (tradeActivity == null) {
            return;
        }
        try {
            Intent intent = tradeActivity.getIntent();
            if (intent == null || TextUtils.isEmpty(intent.getStringExtra("presetData"))) {
                return;
            }
            com.taobao.android.ultron.datamodel.imp.a_2 dataContext = new com.taobao.android.ultron.datamodel.imp.a_2(true);
            JSONObject buildOrderData = BuyOrderTemplate.buildOrderData(isFastBuy(), intent.getStringExtra("presetData"));
            new ParseResponseHelper(dataContext).a(buildOrderData);
            ComponentSplitUtils.splitComponent(getDataManager(), dataContext);
            bindComponents(getDataManager(), dataContext);
            presetRebuilding = true;
            rebuild(getDataManager().getDataSource());
            presetRebuilding = false;
            if (getStatusManager() != null) {
                getStatusManager().dismissLoading(3);
            }
        } catch (Throwable unused) {
            presetRebuilding = false;
        }
    }

    /**
     * Sorts components by the value c.a gives for each: "footer" and "header" go to their own
     * lists, and anything else, including null entries, goes to the body. It then fills the body
     * from presetData in a fixed order: address, gift cleanup, orderFirst, orderSecond, points,
     * payment option. The submit bar's count is written last because itemCount is final only after
     * both sections. The three lists then become the data manager's data source.
     */
    private void bindComponents(DataManager2 dataManager, CartActionParams dataContext) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f414048b", new Object[]{this, dataManager, dataContext});
        } else if (dataManager != null) {
            dataManager.setDataContext(dataContext);
            if (dataContext == null || dataContext.getComponents() == null) {
                return;
            }
            ArrayList<IDMComponent> headerList = new ArrayList<>();
            ArrayList<IDMComponent> footerList = new ArrayList<>();
            ArrayList<IDMComponent> bodyList = new ArrayList<>();
            for (IDMComponent component : dataContext.getComponents()) {
                if (component != null) {
                    String position = com.taobao.android.ultron.datamodel.imp.c.a(component);
                    if ("footer".equals(position)) {
                        footerList.add(component);
                    } else if ("header".equals(position)) {
                        headerList.add(component);
                    } else {
                        bodyList.add(component);
                    }
                } else {
                    bodyList.add(null);
                }
            }
            fillAddressFields(bodyList);
            String presetDataJson = this.activity.getIntent().getStringExtra("presetData");
            JSONObject presetData = JSON.parseObject(presetDataJson);
            String priceTitle = presetData.getString("priceTitle");
            if (TimeUtils.isGiftBiz(bizType)) {
                ComponentUtils2.removeComponentsByTag(bodyList, "orderInfo");
            }
            // orderFirst resets itemCount before adding its section, so binding twice does not
            // double the total. Without an orderFirst section the previous total is kept and
            // orderSecond adds to it.
            if (presetData.get("orderFirst") != null) {
                this.itemCount = 0;
                fillItemSections("orderFirst", presetData, bodyList);
            }
            if (presetData.get("orderSecond") != null) {
                fillItemSections("orderSecond", presetData, bodyList);
            }
            // Without a user provider or a logged-in user, points are not offered.
            IUserProvider userProvider = com.ali.adapt.api.a_2.a().a(IUserProvider.class);
            if (userProvider == null || !userProvider.isLogin()) {
                // Drop the points component together with the separator line right above it
                int i = 0;
                while (true) {
                    if (i >= bodyList.size()) {
                        break;
                    } else if (!TextUtils.equals(bodyList.get(i).getTag(), "points")) {
                        i++;
                    } else {
                        // Only the first points match is checked for a preceding line. The removal
                        // by tag below then drops every points component.
                        if (TextUtils.equals(bodyList.get(i - 1).getTag(), "bundleLine")) {
                            bodyList.remove(i - 1);
                        }
                        break;
                    }
                }
                ComponentUtils2.removeComponentsByTag(bodyList, "points");
            }
            // The payment option is forced to checked and unchangeable when it exists with fields
            // and either the password-free check switch is off or presetData supports
            // password-free pay. The same flag picks between two fixed button texts on fast-buy
            // pages.
            IDMComponent payOption = ComponentUtils2.findComponentByTagAndIdInList(bodyList, "payOption", "ALIPAY_BATCH_ESCROW_APP_TRADE_LEGACY_platform");
            boolean passwordFreePay = payOption != null && payOption.getFields() != null && (!BuyOrderTemplate.isPasswordFreeCheckEnabled() || BuyOrderTemplate.supportsPasswordFreePay(presetData));
            if (passwordFreePay) {
                payOption.getFields().put("canChange", "false");
                payOption.getFields().put("isChecked", "true");
            }
            // Example: orderFirst itemCount 2 and orderSecond 3 give itemCount 5, written into
            // "count" between a fixed prefix and suffix. The price field gets priceTitle from the
            // top of presetData.
            IDMComponent submitOrder = ComponentUtils2.findComponentByTag(footerList, "wdkSubmitOrder");
            if (submitOrder != null) {
                JSONObject fields = submitOrder.getFields();
                fields.put("count", "\u5171" + this.itemCount + "\u4ef6");
                fields.put("price", priceTitle);
                if (isFastBuy()) {
                    fields.put("payDec", passwordFreePay ? "\u514d\u5bc6\u652f\u4ed8" : "\u63d0\u4ea4\u8ba2\u5355");
                    fields.put("payAmount", priceTitle);
                }
            }
            dataManager.setDataSource(new ComponentLists(headerList, bodyList, footerList));
        }
    }

    /**
     * Prefills the preset page's address component from the location provider. With no provider,
     * or when the address is missing or has id 0, only the "noneOptionsTips" prompt is set. Gift
     * orders use the friend address and always get the out-of-range tip fields; other orders use
     * the current address.
     */
    private void fillAddressFields(List<IDMComponent> list) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c7052959", new Object[]{this, list});
            return;
        }
        ILocationProvider locationProvider = com.ali.adapt.api.a_2.a().a(ILocationProvider.class);
        IDMComponent addressComponent = ComponentUtils2.findComponentByTag(list, "wdkAddress");
        if (locationProvider == null) {
            if (addressComponent == null || addressComponent.getFields() == null) {
                return;
            }
            addressComponent.getFields().put("noneOptionsTips", "\u8bf7\u9009\u62e9\u6536\u8d27\u5730\u5740");
            return;
        }
        AddressModel address;
        if (TimeUtils.isGiftBiz(bizType)) {
            address = locationProvider.getFriendAddress();
            if (addressComponent != null && addressComponent.getFields() != null) {
                addressComponent.getFields().put("modifyAddressOutOfRangeTipsTitle", "\u6e29\u99a8\u63d0\u793a");
                addressComponent.getFields().put("modifyAddressOutOfRangeTipsText", "\u586b\u5199\u4eb2\u53cb\u5730\u5740\uff0c\u504f\u8fdc\u5730\u533a\u7b49\u4e0d\u9001");
            }
        } else {
            address = locationProvider.getCurrentAddress();
        }
        if (address == null || address.addreid == 0) {
            if (addressComponent == null || addressComponent.getFields() == null) {
                return;
            }
            addressComponent.getFields().put("noneOptionsTips", "\u8bf7\u9009\u62e9\u6536\u8d27\u5730\u5740");
            return;
        }
        // choiceOption receives the address detail with the name appended, plus the contact and
        // phone, so the preset page shows the chosen address.
        if (addressComponent != null) {
            JSONObject fields = addressComponent.getFields();
            JSONObject choiceOption = fields.getJSONObject("choiceOption");
            choiceOption.put("addressDetail", address.addrDetail + address.addrName);
            choiceOption.put("fullName", address.linkMan);
            choiceOption.put("mobile", address.linkPhone);
            String addressGeoCode = address.geoCode;
            if (!TextUtils.isEmpty(addressGeoCode)) {
                // The geoCode must be exactly "longitude,latitude". For example "120.1,30.2" gives
                // longitude 120.1 and latitude 30.2, while one part or three parts skip the
                // distance check. A non-numeric part, or any failure while measuring, is swallowed
                // and no tip is added.
                String[] split = addressGeoCode.split(",");
                if (split.length == 2) {
                    try {
                        double longitude = Double.parseDouble(split[0]);
                        double latitude = Double.parseDouble(split[1]);
                        GeoLocation location = locationProvider.getCurrentLocation();
                        // Warn when the chosen address is more than 1 km away from the current position
                        if (DensityUtil.distance(longitude, latitude, location.longitude, location.latitude) > 1000.0d) {
                            fields.put("modifyAddressOutOfRangeTipsTitle", "\u6e29\u99a8\u63d0\u793a");
                            fields.put("modifyAddressOutOfRangeTipsText", "\u6240\u9009\u914d\u9001\u5730\u5740\u8ddd\u79bb\u60a81km\u4ee5\u4e0a\uff0c\u8bf7\u4ed4\u7ec6\u6838\u5bf9");
                        }
                    } catch (Throwable unused) {
                    }
                }
            }
        }
    }

    /**
     * Saves an address typed in on the page.
     * Returns 0 if nothing needs saving, 1 if the input is incomplete, 2 if saving has started.
     */
    private int checkAddressAndSave() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("65bfbec", new Object[]{this})).intValue();
        }
        // Returns 0 when there is no address component, when an existing address is already
        // selected (non-zero selectedId), or when nothing was typed.
        IDMComponent addressComponent = ComponentUtils2.findAddressComponent(this);
        if (addressComponent == null || addressComponent.getFields() == null) {
            return 0;
        }
        if (addressComponent.getFields().getIntValue("selectedId") != 0) {
            return 0;
        }
        JSONObject inputAddress = ComponentUtils2.getInputAddress(addressComponent);
        if (inputAddress == null) {
            return 0;
        }
        String linkMan = inputAddress.getString("linkMan");
        String linkPhone = inputAddress.getString("linkPhone");
        String addrName = inputAddress.getString("addrName");
        boolean hasDeliveryDock = !TextUtils.isEmpty(inputAddress.getString("deliveryDockId"));
        // Input counts as complete with a contact name, a phone, and either an address name or a
        // delivery dock id. For example, name and phone with only deliveryDockId still save, while
        // a name alone shows the toast below and returns 1.
        if (!TextUtils.isEmpty(linkMan) && !TextUtils.isEmpty(linkPhone) && (!TextUtils.isEmpty(addrName) || hasDeliveryDock)) {
            AddressModel addressModel = new AddressModel();
            addressModel.linkMan = linkMan;
            addressModel.linkPhone = linkPhone;
            addressModel.addrName = addrName;
            addressModel.addrDetail = inputAddress.getString("addrDetail");
            // A dock name turns the address into type "1". The dock name replaces the typed name,
            // and the dock detail and dock id are used when present.
            String dockName = inputAddress.getString("dockName");
            if (!TextUtils.isEmpty(dockName)) {
                addressModel.addressType = "1";
                addressModel.addrName = dockName;
                String dockDetail = inputAddress.getString("dockDetail");
                if (!TextUtils.isEmpty(dockDetail)) {
                    addressModel.addrDetail = dockDetail;
                }
                String deliveryDockId = inputAddress.getString("deliveryDockId");
                if (!TextUtils.isEmpty(deliveryDockId)) {
                    addressModel.deliveryDockId = deliveryDockId;
                }
            }
            ILocationProvider locationProvider = com.ali.adapt.api.a_2.a().a(ILocationProvider.class);
            // 2 is returned whether or not a provider exists, so validateAndSubmit stops here, and
            // with a provider the flow resumes only from the save callback.
            if (locationProvider != null) {
                if (TextUtils.isEmpty(this.geoCode)) {
                    this.geoCode = locationProvider.getGeoCode();
                }
                addressModel.geoCode = this.geoCode;
                getStatusManager().showLoading(3);
                JSONObject trackArgs = new JSONObject();
                String recoTip = inputAddress.getString("recoTip");
                // autofill_POI is "1" when the input carries a recommendation tip, and "0"
                // otherwise.
                String autofillPoi = "0";
                if (!TextUtils.isEmpty(recoTip)) {
                    autofillPoi = "1";
                }
                trackArgs.put("autofill_POI", autofillPoi);
                ComponentTrackUtil.track(0, "Address2_Save", "a211289.9739442.address2.save", trackArgs);
                AddressSaveListener saveListener = new AddressSaveListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onSaved(AddressModel savedAddress) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("fc8f3efc", new Object[]{this, savedAddress});
                        } else if (savedAddress == null || savedAddress.addreid == 0) {
                            getStatusManager().dismissLoading(3);
                            DialogToast.show(getContext().getString(R.string.buy_address_cannot_be_empty));
                        } else {
                            addressSaved = true;
                            String cacheKey = HMLogin.getUserId() + "_inputAddress";
                            ConfigCenter2.getInstance().putString("hm_buy_cache", cacheKey, "");
                            CheckoutHelper.fillAddressFields(addressComponent.getFields(), savedAddress);
                            validateAddress();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("d9378d7c", new Object[]{this, errorCode, errorMsg});
                            return;
                        }
                        // The error text, when present, is shown as a toast after loading is
                        // dismissed.
                        getStatusManager().dismissLoading(3);
                        if (!TextUtils.isEmpty(errorMsg)) {
                            DialogToast.show(errorMsg);
                        }
                    }
                };
                locationProvider.setAddressWithPolicy(addressModel, true, ShopSwitchPolicy.IN_SERVICE, saveListener);
            }
            return 2;
        }
        DialogToast.show(getContext().getString(R.string.buy_address_cannot_be_empty));
        ComponentTrackUtil.track(1, "Address2_Toast", "a211289.9739442.address2.toast", null);
        return 1;
    }

    /**
     * Called from onDestroy. Unless the address was saved, it stores under user-specific keys in
     * the "hm_buy_cache" store the typed address JSON, a POI string (addrDetail followed by
     * coordinate) and the current time. restoreAddressInput later passes the same
     * detail-plus-coordinate string to CheckoutHelper.getCachedInputAddress.
     */
    private void saveAddressCache() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("66a137a", new Object[]{this});
        } else if (this.addressSaved) {
        } else {
            try {
                IDMComponent addressComponent = ComponentUtils2.findAddressComponent(this);
                if (addressComponent != null) {
                    JSONObject inputAddress = ComponentUtils2.getInputAddress(addressComponent);
                    if (inputAddress != null) {
                        String linkMan = inputAddress.getString("linkMan");
                        String linkPhone = inputAddress.getString("linkPhone");
                        String addrName = inputAddress.getString("addrName");
                        // Any one of name, phone or address name is enough to cache. When all
                        // three are empty, the cached address is blanked instead, while the POI
                        // and time entries are left as they were.
                        boolean hasInput = !TextUtils.isEmpty(linkMan) || !TextUtils.isEmpty(linkPhone) || !TextUtils.isEmpty(addrName);
                        String inputAddressKey = HMLogin.getUserId() + "_inputAddress";
                        if (hasInput) {
                            String poiKey = HMLogin.getUserId() + "_inputAddress_poi";
                            String timeKey = HMLogin.getUserId() + "_inputAddress_time";
                            ConfigCenter2.getInstance().putString("hm_buy_cache", inputAddressKey, inputAddress.toJSONString());
                            ConfigCenter2.getInstance().putString("hm_buy_cache", poiKey, inputAddress.getString("addrDetail") + inputAddress.getString("coordinate"));
                            ConfigCenter2.getInstance().putLong("hm_buy_cache", timeKey, System.currentTimeMillis());
                        } else {
                            ConfigCenter2.getInstance().putString("hm_buy_cache", inputAddressKey, "");
                        }
                    }
                }
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Called on every bindDataSource, but it writes a cached input address at most once for this
     * presenter and never during the preset rebuild. The lookup string is the component's current
     * addrDetail plus coordinate, the same shape saveAddressCache stored as its POI value. All
     * failures are swallowed.
     */
    private void restoreAddressInput() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6782afb", new Object[]{this});
        } else if (this.presetRebuilding || this.addressRestored) {
        } else {
            try {
                IDMComponent addressComponent = ComponentUtils2.findAddressComponent(this);
                if (addressComponent == null) {
                    return;
                }
                JSONObject inputAddress = ComponentUtils2.getInputAddress(addressComponent);
                if (inputAddress == null) {
                    return;
                }
                String cachedInputAddress = CheckoutHelper.getCachedInputAddress(inputAddress.getString("addrDetail") + inputAddress.getString("coordinate"));
                if (TextUtils.isEmpty(cachedInputAddress)) {
                    return;
                }
                putInputAddress(addressComponent.getFields(), cachedInputAddress);
                this.addressRestored = true;
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Replaces the component's "inputAddress" with the parsed object. Unparsable text or a null
     * result leaves the field as it was.
     */
    private void putInputAddress(JSONObject fields, String inputAddressJson) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("48075352", new Object[]{this, fields, inputAddressJson});
            return;
        }
        try {
            JSONObject inputAddress = JSONObject.parseObject(inputAddressJson);
            if (inputAddress != null && fields != null) {
                fields.put("inputAddress", inputAddress);
            }
        } catch (Exception unused) {
        }
    }

    /**
     * sectionKey is both the presetData key and the parent tag of the components it fills, "orderFirst"
     * or "orderSecond". It also adds this section's itemCount to the running total.
     */
    private void fillItemSections(String sectionKey, JSONObject presetData, List<IDMComponent> components) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ceb68def", new Object[]{this, sectionKey, presetData, components});
            return;
        }
        if (presetData != null && components != null) {
            JSONObject section = presetData.getJSONObject(sectionKey);
            if (section == null) {
                return;
            }
            Object itemData = section.get("itemData");
            int sectionItemCount = section.getIntValue("itemCount");
            String priceTitle = section.getString("priceTitle");
            String title = section.getString("title");
            String titlePic = section.getString("titlePic");
            // A missing picUrl falls back to a fixed image address.
            String iconUrl = TextUtils.isEmpty(section.getString("picUrl")) ? "https://cdn.example/tfs/order-icon-105-108.png" : section.getString("picUrl");
            this.itemCount += sectionItemCount;
            // A section with exactly one item fills the detail component wdkItemInfo under this
            // section. Any other count, including 0, fills the thumbnail component wdkOrderThumb
            // with the raw itemData.
            if (sectionItemCount == 1) {
                IDMComponent itemInfo = ComponentUtils2.findComponentByTagAndParentTag(components, "wdkItemInfo", sectionKey);
                if (itemInfo != null && (itemData instanceof JSONObject)) {
                    JSONObject item = (JSONObject) itemData;
                    JSONObject fields = itemInfo.getFields();
                    String quantity = item.getString("quantity");
                    // Example: quantity "2" with payUnit "/kg" gives a fixed label, then "2", then
                    // "kg", with the slash stripped. The unit price is nowTitle formatted,
                    // followed by payUnit. originalSaleUnitPrice is added only when nowTitle and
                    // originTitle differ.
                    String buyQuantity = "\u6570\u91cf:" + quantity;
                    String saleUnitPrice = "\u5355\u4ef7:";
                    JSONObject pay = item.getJSONObject("pay");
                    if (pay != null) {
                        if (!TextUtils.isEmpty(pay.getString("payUnit"))) {
                            buyQuantity = buyQuantity + pay.getString("payUnit").replace("/", "");
                        }
                        if (!TextUtils.equals(pay.getString("nowTitle"), pay.getString("originTitle"))) {
                            fields.put("originalSaleUnitPrice", DensityUtil.formatPrice(pay.getString("originTitle")));
                        }
                        saleUnitPrice = "\u5355\u4ef7:" + DensityUtil.formatPrice(pay.getString("nowTitle")) + pay.getString("payUnit");
                    }
                    fields.put("price", priceTitle);
                    fields.put("itemSpecification", "\u89c4\u683c:");
                    fields.put("saleUnitPrice", saleUnitPrice);
                    fields.put("picUrl", item.getString("picUrl"));
                    fields.put("title", item.getString("title"));
                    fields.put("buyQuantity", buyQuantity);
                    // Fast-buy pages also get plain quantity and originalPrice fields.
                    if (isFastBuy()) {
                        fields.put("quantity", quantity);
                        fields.put("originalPrice", priceTitle);
                    }
                }
            } else {
                IDMComponent orderThumb = ComponentUtils2.findComponentByTagAndParentTag(components, "wdkOrderThumb", sectionKey);
                if (orderThumb != null) {
                    JSONObject thumbFields = orderThumb.getFields();
                    thumbFields.put("countDesc", "\u5171" + sectionItemCount + "\u4ef6");
                    thumbFields.put("items", itemData);
                }
            }
            IDMComponent orderInfo = ComponentUtils2.findComponentByTagAndParentTag(components, "orderInfo", sectionKey);
            if (orderInfo != null && orderInfo.getFields() != null) {
                JSONObject orderInfoFields = orderInfo.getFields();
                orderInfoFields.put("iconUrl", iconUrl);
                orderInfoFields.put("title", title);
                orderInfoFields.put("titlePic", titlePic);
            }
            // wdkSendTime is searched in the whole list, not under this section, and is changed
            // only when this section has no orderInfo. Gift orders get a fixed title; others get
            // titlePic with an empty title. Both set a height of "20".
            IDMComponent sendTime = ComponentUtils2.findComponentByTag(components, "wdkSendTime");
            if (orderInfo == null && sendTime != null && sendTime.getFields() != null) {
                if (TimeUtils.isGiftBiz(this.bizType)) {
                    sendTime.getFields().put("title", "\u914d\u9001\u65f6\u95f4");
                } else {
                    sendTime.getFields().put("titlePic", titlePic);
                    sendTime.getFields().put("title", "");
                }
                sendTime.getFields().put("titlePicHeight", "20");
            }
            // wdkOrderPay under this section shows the section's own count and price, not the
            // running total.
            IDMComponent orderPay = ComponentUtils2.findComponentByTagAndParentTag(components, "wdkOrderPay", sectionKey);
            if (orderPay != null) {
                JSONObject orderPayFields = orderPay.getFields();
                orderPayFields.put("desc", "\u5171" + sectionItemCount + "\u4ef6");
                orderPayFields.put("price", priceTitle);
            }
        }
    }

    /**
     * Re-entry guard: while creatingOrder is true and the lock switch is on, a further call is
     * ignored. The flag spans only the synchronous part of validateAndSubmit, and callbacks that
     * reach the core's createOrder later run after it was reset. Catching Throwable guarantees the
     * reset line runs.
     */
    @Override
    public void createOrder() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("91428f39", new Object[]{this});
        } else if (!creatingOrder || !BuyFeatureSwitch.isCreateOrderLockEnabled()) {
            creatingOrder = true;
            try {
                validateAndSubmit();
            } catch (Throwable unused) {
            }
            creatingOrder = false;
        }
    }

    private boolean creatingOrder = false;

    /**
     * Checks run in a fixed order, and the first failure ends the submit. The order is name and
     * phone inputs, pattern inputs, reservation phones, plate numbers on both delivery method
     * tags, send time, package send times, cycle send time, and finally the typed address. A
     * missing time opens its picker through the context's ActionCallback when it has one, or else
     * by dispatching the picker event.
     */
    public void validateAndSubmit() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("596b2eb", new Object[]{this});
            return;
        }
        List<IDMComponent> inputs = ComponentUtils2.getComponentsByTag(this, "wdkInput");
        if (CollectionUtils.isNotEmpty(inputs)) {
            for (IDMComponent componentDmInput : inputs) {
                if (!isNameOrPhoneValid(componentDmInput)) {
                    return;
                }
            }
        }
        List<IDMComponent> generalInputs = ComponentUtils2.getComponentsByTag(this, "wdkGeneralInput");
        if (CollectionUtils.isNotEmpty(generalInputs)) {
            for (IDMComponent componentDmGeneralInput : generalInputs) {
                if (!isPatternValid(componentDmGeneralInput)) {
                    return;
                }
            }
        }
        List<IDMComponent> reservations = ComponentUtils2.getComponentsByTag(this, "wdkReservation");
        if (CollectionUtils.isNotEmpty(reservations)) {
            for (IDMComponent componentReservation : reservations) {
                if (!isReservationValid(componentReservation)) {
                    DialogToast.show(getContext().getString(R.string.buy_reservation_input_right_phone));
                    return;
                }
            }
        }
        List<IDMComponent> deliveryMethods = ComponentUtils2.getComponentsByTag(this, "wdkDeliveryMethod");
        if (CollectionUtils.isNotEmpty(deliveryMethods)) {
            for (IDMComponent componentDeliveryMethod : deliveryMethods) {
                if (!isPlateNumberValid(componentDeliveryMethod)) {
                    trackConfirmPay("3");
                    return;
                }
            }
        }
        List<IDMComponent> underTimeDeliveryMethods = ComponentUtils2.getComponentsByTag(this, "wdkDeliveryMethodUnderTime");
        if (CollectionUtils.isNotEmpty(underTimeDeliveryMethods)) {
            for (IDMComponent componentDeliveryMethod2 : underTimeDeliveryMethods) {
                if (!isPlateNumberValid(componentDeliveryMethod2)) {
                    trackConfirmPay("3");
                    return;
                }
            }
        }
        List<IDMComponent> sendTimes = ComponentUtils2.getComponentsByTag(this, "wdkSendTime");
        if (CollectionUtils.isNotEmpty(sendTimes)) {
            for (IDMComponent componentSendTime : sendTimes) {
                if (!isSendTimeSelected(componentSendTime)) {
                    if (this.mContext instanceof ActionCallback) {
                        ((ActionCallback) this.mContext).updateComponent(componentSendTime, true);
                    } else {
                        TradeEvent tradeEvent = this.mTradeEventHandler.buildEvent().setEventType("buy_hm_selectTime").setComponent(componentSendTime);
                        this.mTradeEventHandler.dispatchEvent(tradeEvent);
                    }
                    trackConfirmPay("2");
                    return;
                }
            }
        }
        // Aggregated send time lives in the body list. For example, packages
        // [{selectedId:"a"},{selectedId:""}] stop at the second package and open the aggregated
        // picker, tracked as "2".
        IDMComponent sendTimeAggregation = ComponentUtils2.findComponentByTag(this.mDataManager.getDataSource().getSecondList(), "hmSendTimeAggregation");
        if (sendTimeAggregation != null && sendTimeAggregation.getFields() != null) {
            JSONArray packages = sendTimeAggregation.getFields().getJSONArray("packages");
            if (packages != null && !packages.isEmpty()) {
                for (int i = 0; i < packages.size(); i++) {
                    JSONObject packageInfo = (JSONObject) packages.get(i);
                    if (packageInfo != null && TextUtils.isEmpty(packageInfo.getString("selectedId"))) {
                        if (this.mContext instanceof ActionCallback) {
                            ((ActionCallback) this.mContext).updateComponent(sendTimeAggregation, true);
                        } else {
                            TradeEvent aggregationEvent = this.mTradeEventHandler.buildEvent().setEventType("buy_hm_selectTime_aggregation").setComponent(sendTimeAggregation);
                            this.mTradeEventHandler.dispatchEvent(aggregationEvent);
                        }
                        trackConfirmPay("2");
                        return;
                    }
                }
            }
        }
        // A cycle send time with empty selectCycleTime sends its itemClick event instead of
        // submitting; no confirm-pay status is tracked on this path.
        IDMComponent cyclegoSendTime = ComponentUtils2.findComponentByTagAndIdInList(this.mDataManager.getDataSource().getSecondList(), "cyclegoSendTime", "cyclegoSendTime");
        if (cyclegoSendTime != null && cyclegoSendTime.getFields() != null && TextUtils.isEmpty(cyclegoSendTime.getFields().getString("selectCycleTime"))) {
            sendEvent(cyclegoSendTime, "itemClick", "", null);
            return;
        }
        // Only result 0 moves on to validateAddress now. Result 1 means the toast is already
        // shown, and result 2 means the save callback will call validateAddress.
        int saveResult = checkAddressAndSave();
        if (saveResult != 1 && saveResult != 2) {
            validateAddress();
        }
    }

    /**
     * Second half of the submit, also reached after a typed address is saved. Each wdkAddress
     * needs a selectedId other than "0", or else the address picker event is dispatched. A
     * delivery point still at selectType 1 shows a confirm dialog and ends the pass. When every
     * address passes, "0" is tracked and either the gift card verify starts or BuyCheckHelper
     * runs, and its callback calls the core's createOrder.
     */
    public void validateAddress() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5a4ca6c", new Object[]{this});
            return;
        }
        List<IDMComponent> addresses = ComponentUtils2.getComponentsByTag(this, "wdkAddress");
        if (CollectionUtils.isNotEmpty(addresses)) {
            for (IDMComponent componentAddress : addresses) {
                if (!hasSelectedAddress(componentAddress)) {
                    TradeEvent tradeEvent = this.mTradeEventHandler.buildEvent().setEventType("buy_hm_address").setComponent(componentAddress);
                    this.mTradeEventHandler.dispatchEvent(tradeEvent);
                    trackConfirmPay("1");
                    return;
                }
                final JSONObject selectedDeliveryPoint = getSelectedDeliveryPoint(componentAddress);
                if (selectedDeliveryPoint != null) {
                    // Auto-dismiss is off, so each button listener dismisses the dialog itself.
                    final HMDialog dialogBuilder = new HMDialog(this.mContext);
                    dialogBuilder.setTitle(selectedDeliveryPoint.getString("alertTitle")).setMessage(selectedDeliveryPoint.getString("name")).setAutoDismiss(false);
                    dialogBuilder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void onClick(DialogInterface di, int which) {
                            IpChange ipChange2 = $ipChange;
                            if (ipChange2 instanceof IpChange) {
                                ipChange2.ipc$dispatch("7e49304d", new Object[]{this, di, new Integer(which)});
                                return;
                            }
                            dialogBuilder.dismiss();
                            // selectType 3 takes the point out of getSelectedDeliveryPoint's
                            // match, which returns only selectType 1. The "submit" event
                            // dispatched next therefore finds this address settled if validation
                            // runs again.
                            selectedDeliveryPoint.put("selectType", Integer.valueOf(3));
                            com.ali.adapt.api.a_2.a().a(ILocationProvider.class);
                            selectedDeliveryPoint.getString("code");
                            TradeEvent submitEvent = mTradeEventHandler.buildEvent().setEventType("submit").setComponent(componentAddress);
                            mTradeEventHandler.dispatchEvent(submitEvent);
                            trackConfirmPay("1");
                        }
                    });
                    dialogBuilder.setNegativeButton(selectedDeliveryPoint.getString("alertBtnTitle"), new DialogInterface.OnCancelListener() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            IpChange ipChange2 = $ipChange;
                            if (ipChange2 instanceof IpChange) {
                                ipChange2.ipc$dispatch("f4ed3926", new Object[]{this, dialog});
                                return;
                            }
                            dialogBuilder.dismiss();
                            // The other button reopens the address picker for the same component
                            // instead of confirming the point.
                            TradeEvent addressEvent = mTradeEventHandler.buildEvent().setEventType("buy_hm_address").setComponent(componentAddress);
                            mTradeEventHandler.dispatchEvent(addressEvent);
                            trackConfirmPay("1");
                        }
                    });
                    dialogBuilder.show();
                    return;
                }
            }
        }
        trackConfirmPay("0");
        // The && order matters: isGiftCardScene runs only when needVerify is true. It also stores
        // verifyScene, which startGiftCardVerify and its callbacks then read.
        if (this.needVerify && isGiftCardScene() && BuyFeatureSwitch.isGiftCardVerifyEnabled()) {
            startGiftCardVerify();
        } else {
            // Loading is shown for code 3 before the check and dismissed in its callback.
            getStatusManager().showLoading(3);
            BuyCheckHelper.check(new BuyCheckHelper.Callback() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onResult(boolean passed) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange) {
                        ipChange2.ipc$dispatch("a821d36c", new Object[]{this, new Boolean(passed)});
                        return;
                    }
                    getStatusManager().dismissLoading(3);
                    BuyTradePresenter.super.createOrder();
                }
            }, "HMUlTradePresenter");
        }
    }

    /**
     * Clears needVerify and runs the whole createOrder again, so every validation repeats but the
     * gift card step is skipped.
     */
    public void submitWithoutVerify() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5b2e1ed", new Object[]{this});
            return;
        }
        this.needVerify = false;
        createOrder();
    }

    /**
     * A non-empty token is added to the submit order extension, and that extension is written back
     * as the wdkSubmitOrder hidden "extensionMap" before resubmitting. An empty token resubmits
     * without it. Either way the verify step is skipped.
     */
    public void submitWithVerifyToken(String verifyToken) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{this, verifyToken});
            return;
        }
        this.needVerify = false;
        if (!TextUtils.isEmpty(verifyToken)) {
            JSONObject submitOrderExtension = ComponentUtils2.getSubmitOrderExtension(this);
            if (submitOrderExtension != null) {
                submitOrderExtension.put("verifyToken", verifyToken);
                if (getDataContext() != null) {
                    IDMComponent submitOrder = ComponentUtils2.findComponentByTag(getDataContext().getComponents(), "wdkSubmitOrder");
                    if (submitOrder != null) {
                        submitOrder.getHidden().put("extensionMap", submitOrderExtension);
                    }
                }
            }
        }
        createOrder();
    }

    /**
     * Changes the wdkCoupon switch and fires each of its switchClick events as a tap would.
     * Nothing happens without a data context, a coupon or its event map. With no switchClick
     * events, only the field changes.
     */
    public void toggleCoupon(boolean checked) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821d36c", new Object[]{this, new Boolean(checked)});
        } else if (getDataContext() != null) {
            IDMComponent coupon = ComponentUtils2.findComponentByTag(getDataContext().getComponents(), "wdkCoupon");
            if (coupon == null || coupon.getEventMap() == null) {
                return;
            }
            // checked is the current state. isChecked is set to its inverse, and every switchClick event
            // gets the same value, so toggleCoupon(false) sends "true".
            coupon.getFields().put("isChecked", String.valueOf(!checked));
            List<com.taobao.android.ultron.common.model.b> switchClickEvents = (List) coupon.getEventMap().get("switchClick");
            if (switchClickEvents == null || switchClickEvents.isEmpty()) {
                return;
            }
            for (com.taobao.android.ultron.common.model.b event : switchClickEvents) {
                if (getTradeEventHandler() != null) {
                    event.getFields().put("isChecked", String.valueOf(!checked));
                    TradeEvent tradeEvent = getTradeEventHandler().buildEvent();
                    tradeEvent.setEventType(event.getType());
                    tradeEvent.setComponent(coupon);
                    tradeEvent.setTriggerArea("switchClick");
                    tradeEvent.setEventModel(event);
                    getTradeEventHandler().dispatchEvent(tradeEvent);
                }
            }
        }
    }

    /**
     * Stores verifyScene from the submit order extension even when it is not a gift card scene. A
     * null extension returns false and leaves the field alone.
     */
    private boolean isGiftCardScene() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("6864280", new Object[]{this})).booleanValue();
        }
        JSONObject submitOrderExtension = ComponentUtils2.getSubmitOrderExtension(this);
        if (submitOrderExtension == null) {
            return false;
        }
        this.verifyScene = submitOrderExtension.getString("verifyScene");
        return TextUtils.equals("AppGiftCard", this.verifyScene) || TextUtils.equals("GiftCardIndependentPassword", this.verifyScene);
    }

    /**
     * When handleGiftCardPassword shows a cool-down notice, verification stops there. Otherwise
     * IPayProvider verifies the payment password with verifyScene, with cardAmount when set, and
     * with hasPassword=false only when no password exists. Without a provider the loading state is
     * simply dismissed. Tracked verify steps are 0 at start, -1 on failure and 1 once a page or
     * dialog opens.
     */
    private void startGiftCardVerify() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("69459fd", new Object[]{this});
            return;
        }
        if (handleGiftCardPassword()) {
            return;
        }
        getStatusManager().showLoading(3);
        IPayProvider iPayProvider = com.ali.adapt.api.a_2.a().a(IPayProvider.class);
        if (iPayProvider == null) {
            getStatusManager().dismissLoading(3);
            return;
        }
        TrackUtil.trackVerifyStep(0, this.verifyScene);
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("verifyScene", (Object) this.verifyScene);
        if (!TextUtils.isEmpty(this.cardAmount)) {
            jSONObject.put("cardAmount", (Object) this.cardAmount);
        }
        if (!this.hasPassword) {
            jSONObject.put("hasPassword", (Object) false);
        }
        iPayProvider.verifyPayPassword(getContext(), new PasswordVerifyCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onFailure(Context context, MtopResponse mtopResponse, JSONObject jSONObject2) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("3795cb6b", new Object[]{this, context, mtopResponse, jSONObject2});
                    return;
                }
                getStatusManager().dismissLoading(3);
                TrackUtil.trackVerifyStep(-1, verifyScene);
            }

            @Override
            public void onVerifyUrlReady(Context context, MtopResponse mtopResponse, JSONObject jSONObject2, HybridPageController hybridPageController) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("a5633e7f", new Object[]{this, context, mtopResponse, jSONObject2, hybridPageController});
                    return;
                }
                getStatusManager().dismissLoading(3);
                // Independent gift card passwords open verifyUrl directly when a password exists,
                // or the set-password dialog when none exists. Other scenes hand the URL and page
                // controller to openVerifyPage.
                if (jSONObject2 != null && activity != null) {
                    if (TextUtils.equals("GiftCardIndependentPassword", verifyScene)) {
                        String string = jSONObject2.getString("verifyUrl");
                        if (!TextUtils.isEmpty(string)) {
                            // A hasPassword value in the response overrides the one read from the
                            // coupon.
                            if (jSONObject2.containsKey("hasPassword")) {
                                hasPassword = jSONObject2.getBooleanValue("hasPassword");
                            }
                            if (hasPassword) {
                                activity.openUrl(string, 0, null);
                            } else {
                                showGiftCardSetDialog(string);
                            }
                        }
                    } else {
                        activity.openVerifyPage(jSONObject2.getString("verifyUrl"), hybridPageController);
                    }
                    TrackUtil.trackVerifyStep(1, verifyScene);
                }
            }
        }, jSONObject);
    }

    /**
     * Builds the set-password dialog from an HTML template with one inline-coloured slot. For
     * example, cardAmount "-12.5" fills the slot with 12.5 plus a fixed suffix, while "12.5", with
     * no minus, leaves the slot empty. Nothing happens without a context.
     */
    private void showGiftCardSetDialog(final String str) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("88097eb4", new Object[]{this, str});
        } else if (getContext() == null) {
        } else {
            boolean z = !TextUtils.isEmpty(this.cardAmount) && this.cardAmount.contains("-");
            String str2 = "\u672c\u5355\u53ef\u7528<span style=\"color: #FF2D2C;\">%1$s</span>\u6dd8\u9c9c\u8fbe\u793c\u54c1\u5361\u4f59\u989d\u62b5\u6263\uff0c\u8bbe\u7f6e\u5bc6\u7801\u540e\u53ef\u4f7f\u7528";
            Object[] objArr = new Object[1];
            objArr[0] = z ? this.cardAmount.replace("-", "") + "\u5143" : "";
            showGiftCardDialog(getContext().getString(R.string.buy_gift_card_set_title), String.format(str2, objArr), getContext().getString(R.string.buy_gift_card_set), getContext().getString(R.string.buy_gift_card_cancel), str);
        }
    }

    /** Shows the cool-down notice of an independent gift card password; returns true if shown. */
    private boolean handleGiftCardPassword() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("6a27182", new Object[]{this})).booleanValue();
        }
        if (!TextUtils.equals(this.verifyScene, "GiftCardIndependentPassword")) {
            return false;
        }
        // The coupon is looked up in the data context's components, and cardAmount is taken from
        // its extensionMap "value" before the remaining checks, so it is set even when no notice
        // follows.
        IDMComponent findComponentByTag = ComponentUtils2.findComponentByTag(getDataContext().getComponents(), "wdkCoupon");
        if (findComponentByTag == null || findComponentByTag.getHidden() == null) {
            return false;
        }
        JSONObject jSONObject = findComponentByTag.getHidden().getJSONObject("extensionMap");
        if (jSONObject != null) {
            this.cardAmount = jSONObject.getString("value");
        }
        if (jSONObject == null || jSONObject.getJSONObject("hemaGcPayExtra") == null) {
            return false;
        }
        JSONObject jSONObject2 = jSONObject.getJSONObject("hemaGcPayExtra");
        if (jSONObject2 == null) {
            return false;
        }
        JSONObject jSONObject3 = jSONObject2.getJSONObject("extAttrMap");
        if (jSONObject3 == null) {
            return false;
        }
        // hasPassword is refreshed from extAttrMap here. Only a non-empty coolDownPeriodMessage
        // produces the notice, whose first button leads to setPasswordUrl.
        this.hasPassword = jSONObject3.getBooleanValue("hasPassword");
        String string = jSONObject3.getString("coolDownPeriodMessage");
        String string2 = getContext().getString(R.string.buy_gift_card_forget);
        String string3 = getContext().getString(R.string.buy_gift_card_ok);
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        showGiftCardDialog("", string, string2, string3, jSONObject3.getString("setPasswordUrl"));
        return true;
    }

    /**
     * Non-cancelable dialog with title, HTML message, positive text, negative text and a URL, in
     * that argument order. The positive button opens the URL with "&from=writeOff" appended when
     * the URL is non-empty and the activity still exists. The negative button toggles the coupon
     * through toggleCoupon.
     */
    private void showGiftCardDialog(String str, String str2, String str3, String str4, final String str5) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d9b9da5a", new Object[]{this, str, str2, str3, str4, str5});
        } else {
            new HMDialog(getContext()).setTitle(str).setCancelable(false).setMessage(Html.fromHtml(str2)).setPositiveButton(str3, new DialogInterface.OnClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(DialogInterface di, int which) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange) {
                        ipChange2.ipc$dispatch("7e49304d", new Object[]{this, di, new Integer(which)});
                        return;
                    }
                    di.dismiss();
                    if (!TextUtils.isEmpty(str5) && activity != null) {
                        String string = str5 + "&from=writeOff";
                        if (!TextUtils.isEmpty(string)) {
                            activity.openUrl(string, 0, null);
                        }
                    }
                }
            }).setNegativeButton(str4, new DialogInterface.OnCancelListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onCancel(DialogInterface dialog) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange) {
                        ipChange2.ipc$dispatch("f4ed3926", new Object[]{this, dialog});
                        return;
                    }
                    dialog.dismiss();
                    toggleCoupon(false);
                }
            }).show();
        }
    }

    /**
     * Returns the deliveryPoint only when its selectType is 1, the state validateAddress asks the
     * user to confirm. A null component, missing fields or point, or any other selectType give
     * null.
     */
    private JSONObject getSelectedDeliveryPoint(IDMComponent component) {
        IpChange ipChange = $ipChange;
        JSONObject deliveryPoint = null;
        if (ipChange instanceof IpChange) {
            return (JSONObject) ipChange.ipc$dispatch("4a0b194a", new Object[]{this, component});
        } else if (component == null) {
            return null;
        } else {
            JSONObject fields = component.getFields();
            if (fields != null) {
                deliveryPoint = fields.getJSONObject("deliveryPoint");
            }
            if (deliveryPoint == null || deliveryPoint.getIntValue("selectType") != 1) {
                return null;
            }
            return deliveryPoint;
        }
    }

    /**
     * A null component counts as selected so it never blocks the submit. Otherwise selectedId must
     * be non-empty and not "0": for example "" or "0" give false, and "123" gives true.
     */
    private boolean hasSelectedAddress(IDMComponent component) {
        IpChange ipChange = $ipChange;
        boolean selected = false;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("8d2cad4d", new Object[]{this, component})).booleanValue();
        } else if (component == null) {
            return true;
        } else {
            JSONObject fields = component.getFields();
            if (fields != null && !TextUtils.isEmpty(fields.getString("selectedId")) && !TextUtils.equals("0", fields.getString("selectedId"))) {
                selected = true;
            }
            return selected;
        }
    }

    /**
     * Keeps its own reference because createOrderValidateSuccess reports createOrder results to
     * this listener directly.
     */
    @Override
    public void setProcessListener(DataManager.ResponseProcessListener responseProcessListener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56f44b48", new Object[]{this, responseProcessListener});
            return;
        }
        this.responseListener = responseProcessListener;
        super.setProcessListener(responseProcessListener);
    }

    /**
     * setPayButtonColor calls this after changing the submit button data. It does nothing while
     * the view manager or its engine is missing.
     */
    public void refreshViewEngine() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5c0f96e", new Object[]{this});
        } else if (this.mViewManager != null && this.mViewManager.getViewEngine() != null) {
            this.mViewManager.getViewEngine().a(4);
        }
    }

    @Override
    public void createOrderValidateSuccess() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("db3df302", new Object[]{this});
            return;
        }
        // The tag joins the request name and the current time, and it ties the tracker's start,
        // cost and response records of this request together.
        final String tag = "HMTrade-mtop.trade.order.create-" + System.currentTimeMillis();
        if (this.tradeTracker != null) {
            this.tradeTracker.attachRequester((com.alibaba.android.ultron.trade.data.request.a_2) null, tag);
        }
        com.alibaba.android.ultron.trade.data.request.a_2 createRequester = getDataManager().getCreateRequester();
        // A non-empty bizType adds exParams as JSON text. For example, bizType "gift" gives
        // {"tBizExt":"activity:gift;"}.
        if (!TextUtils.isEmpty(this.bizType)) {
            Map<String, String> map = new HashMap<>();
            JSONObject exParams = new JSONObject();
            exParams.put("tBizExt", "activity:" + this.bizType + ";");
            map.put("exParams", exParams.toJSONString());
            createRequester.appendParams(map);
        }
        getStatusManager().showLoading(3);
        if (this.tradeTracker != null) {
            this.tradeTracker.recordStart(tag, "", System.currentTimeMillis());
        }
        // Taken after the loading state is shown; both callbacks subtract it to record the
        // request's cost.
        final long requestStartTime = System.currentTimeMillis();
        createRequester.sendRequest(new RequestCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestData, boolean isSystemError, Map<String, ?> map) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("ddd7a0a5", new Object[]{this, new Integer(requestType), mtopResponse, requestData, new Boolean(isSystemError), map});
                    return;
                }
                if (tradeTracker != null) {
                    tradeTracker.recordCost(tag, "", System.currentTimeMillis() - requestStartTime);
                    tradeTracker.recordResponse(false, mtopResponse, null, tag);
                }
                getStatusManager().dismissLoading(3);
                getStatusManager().notifyOnError(3, mtopResponse);
                // The listener is told only when a response object exists, and the failure report
                // likewise needs the response for its code and message.
                if (mtopResponse != null && responseListener != null) {
                    responseListener.onError("createOrder", mtopResponse, requestData, isSystemError, map);
                }
                if (mtopResponse != null) {
                    String retCode = mtopResponse.getRetCode();
                    String retMsg = mtopResponse.getRetMsg();
                    String bizCode = UmbrellaUtils.getFirstBizCode(getDataManager().getBizCodeList());
                    String str = g.a(mtopResponse);
                    UmbrellaUtils.commitCreateOrderFail(bizCode, retCode, retMsg, str);
                    mtopResponse.getBytedata();
                    if (tradeTracker != null) {
                        tradeTracker.commit();
                    }
                }
            }

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestData, CartActionParams cartActionParams, Map<String, ?> map) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("c82c5bd8", new Object[]{this, new Integer(requestType), mtopResponse, requestData, cartActionParams, map});
                    return;
                }
                if (tradeTracker != null) {
                    tradeTracker.recordCost(tag, "", System.currentTimeMillis() - requestStartTime);
                    tradeTracker.recordResponse(true, mtopResponse, null, tag);
                }
                getStatusManager().dismissLoading(3);
                byte[] bytes = mtopResponse.getBytedata();
                // An empty body shows the empty state, but the listener is still told and
                // "submitSuccess" is still dispatched with the response.
                if (bytes == null || bytes.length == 0) {
                    getStatusManager().notifyOnEmpty(3, mtopResponse);
                }
                if (responseListener != null) {
                    responseListener.onSuccess("createOrder", mtopResponse, requestData, cartActionParams, map);
                }
                TradeEvent tradeEvent = mTradeEventHandler.buildEvent().setEventType("submitSuccess").setEvent(mtopResponse);
                mTradeEventHandler.dispatchEvent(tradeEvent);
                UmbrellaUtils.commitCreateOrderSuccess(UmbrellaUtils.getFirstBizCode(getDataManager().getBizCodeList()), g.a(mtopResponse));
                mtopResponse.getBytedata();
                if (tradeTracker != null) {
                    tradeTracker.commit();
                }
            }
        }, getDataManager().getDataContext(), null);
    }

    /**
     * Builds a new event from this page's trade event handler; removeOrSplitItems uses it.
     */
    @Override
    public TradeEvent buildTradeEvent() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (TradeEvent) ipChange.ipc$dispatch("30514c82", new Object[]{this}) : this.mTradeEventHandler.buildEvent();
    }

    /**
     * Hands the component and event to the data manager's respondToLinkage. removeOrSplitItems
     * uses this only for removals.
     */
    public void sendLinkage(IDMComponent component, TradeEvent tradeEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("584b8023", new Object[]{this, component, tradeEvent});
        } else {
            getDataManager().respondToLinkage(component, tradeEvent);
        }
    }

    /**
     * A null component passes, a component without fields fails, and otherwise userPhone must pass
     * PhoneUtils.isValidPhone. The caller shows the toast.
     */
    private boolean isReservationValid(IDMComponent component) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("1a19c46c", new Object[]{this, component})).booleanValue();
        } else if (component == null) {
            return true;
        } else {
            JSONObject fields = component.getFields();
            if (fields != null) {
                return PhoneUtils.isValidPhone(fields.getString("userPhone"));
            }
            return false;
        }
    }

    /**
     * The whole "value" must match "pattern" (matches, not find). For example, pattern "[0-9]{6}"
     * accepts "123456" but rejects "1234567". A missing component, fields or pattern passes, and a
     * mismatch shows the component's own "tips".
     */
    private boolean isPatternValid(IDMComponent component) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a706db8b", new Object[]{this, component})).booleanValue();
        } else if (component == null) {
            return true;
        } else {
            JSONObject fields = component.getFields();
            if (fields == null) {
                return true;
            }
            String pattern = fields.getString("pattern");
            String value = fields.getString("value");
            String tips = fields.getString("tips");
            if (TextUtils.isEmpty(pattern)) {
                return true;
            }
            if (Pattern.compile(pattern).matcher(value).matches()) {
                return true;
            }
            DialogToast.show(tips);
            return false;
        }
    }

    /**
     * Only the input's own "bizType" values "phone" and "name" are checked. A phone needs a valid
     * number and a name any non-empty value, and each failure shows its own toast. Other types, a
     * null component or missing fields pass.
     */
    private boolean isNameOrPhoneValid(IDMComponent component) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("33f3f2aa", new Object[]{this, component})).booleanValue();
        } else if (component == null) {
            return true;
        } else {
            JSONObject fields = component.getFields();
            if (fields == null) {
                return true;
            }
            String inputType = fields.getString("bizType");
            String value = fields.getString("value");
            if ("phone".equals(inputType)) {
                if (PhoneUtils.isValidPhone(value)) {
                    return true;
                }
                DialogToast.show(getContext().getString(R.string.buy_reservation_input_right_phone));
                return false;
            } else if (!"name".equals(inputType)) {
                return true;
            } else {
                if (!TextUtils.isEmpty(value)) {
                    return true;
                }
                DialogToast.show("\u8bf7\u8f93\u5165\u60a8\u7684\u59d3\u540d");
                return false;
            }
        }
    }

    /**
     * Unlike the other checks, missing fields fail here: only a non-empty selectedId counts as
     * chosen, while a null component passes.
     */
    private boolean isSendTimeSelected(IDMComponent component) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("c0e109c9", new Object[]{this, component})).booleanValue();
        } else if (component == null) {
            return true;
        } else {
            JSONObject fields = component.getFields();
            if (fields == null || TextUtils.isEmpty(fields.getString("selectedId"))) {
                return false;
            }
            return true;
        }
    }

    /**
     * The check applies only when checkedCode is "1" and a deliveryInfoList entry has checked
     * "true". Then the component's "value" must be a valid plate number, or a toast with a sample
     * format is shown. The same value is checked once per checked entry.
     */
    private boolean isPlateNumberValid(IDMComponent component) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("4dce20e8", new Object[]{this, component})).booleanValue();
        } else if (component == null) {
            return true;
        } else {
            JSONObject fields = component.getFields();
            if (fields == null || !"1".equals(fields.getString("checkedCode"))) {
                return true;
            }
            JSONArray deliveryInfoList = fields.getJSONArray("deliveryInfoList");
            if (deliveryInfoList != null) {
                for (int i = 0; i < deliveryInfoList.size(); i++) {
                    JSONObject deliveryInfo = deliveryInfoList.getJSONObject(i);
                    if (deliveryInfo != null && "true".equals(deliveryInfo.getString("checked"))) {
                        String plateNumber = fields.getString("value");
                        if (!PlateNumberUtils.isValidPlateNumber(plateNumber)) {
                            DialogToast.show("\u8f66\u724c\u53f7\u672a\u8f93\u5165\u6216\u8005\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165(\u5982\uff1a\u6caaA12345)");
                            return false;
                        }
                    }
                }
            }
            return true;
        }
    }

    /**
     * Pay button click tracking. Callers pass "0" when all checks pass, "1" for address, "2" for
     * time and "3" for plate number. Keys from the checked payOption's extensionMap and from the
     * submit order's submitUtParam are added in that order, so a later key overwrites an earlier
     * one of the same name. Any exception drops the event.
     */
    private void trackConfirmPay(String status) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d23b17f5", new Object[]{this, status});
            return;
        }
        try {
            HashMap params = new HashMap();
            params.put("status", status);
            params.put("shopid", TrackUtil.getShopId());
            if (!TextUtils.isEmpty(getItemIds())) {
                params.put("itemIds", getItemIds());
            }
            if (!TextUtils.isEmpty(getHmFastParam())) {
                params.put("hmFast", getHmFastParam());
            }
            IDMComponent payOption = ComponentUtils2.findCheckedComponentByTag(this, "payOption");
            if (!(payOption == null || payOption.getHidden() == null || payOption.getHidden().getJSONObject("extensionMap") == null)) {
                JSONObject extensionMap = payOption.getHidden().getJSONObject("extensionMap");
                for (String key : extensionMap.keySet()) {
                    params.put(key, extensionMap.getString(key));
                }
            }
            IDMComponent submitOrder = ComponentUtils2.findComponentByTag(getDataManager().getDataSource().getThirdList(), "wdkSubmitOrder");
            if (!(submitOrder == null || submitOrder.getHidden() == null)) {
                JSONObject submitExtensionMap = submitOrder.getHidden().getJSONObject("extensionMap");
                if (submitExtensionMap != null) {
                    JSONObject submitUtParam = submitExtensionMap.getJSONObject("submitUtParam");
                    if (submitUtParam != null) {
                        for (String key : submitUtParam.keySet()) {
                            params.put(key, submitUtParam.getString(key));
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(this.bizType)) {
                params.put("type", this.bizType);
            }
            if (this.cartMode) {
                params.putAll(TimeUtils.getCartUtParams());
            }
            String additionalOrderVersion = CartHelper.getAdditionalOrderVersion();
            if (!TextUtils.isEmpty(additionalOrderVersion)) {
                params.put("additionVersion", additionalOrderVersion);
            }
            TrackUtil.trackClick("Page_Checkout", "ConfirmPayClick", "a211289.9739442.c1011.1", params);
        } catch (Exception unused) {
        }
    }

    /**
     * Every page update passes through here. An empty or missing body shows the data error dialog
     * and reports it, yet the core rebuild still runs. The tracker commits only when
     * shouldRecordOrder is true and this is not the preset render, so the preset page is never
     * counted and a preload result is counted once by handleBuildResponse.
     */
    @Override
    public void rebuild(ComponentLists componentLists) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6f5f66f5", new Object[]{this, componentLists});
            return;
        }
        if (componentLists == null || componentLists.getSecondList() == null || componentLists.getSecondList().isEmpty()) {
            CheckoutHelper.showOrderDataErrorDialog(getContext());
            reportLoadError();
        } else {
            // Once a non-empty body arrives, CheckoutHelper.shouldFinish is set to false.
            CheckoutHelper.shouldFinish = false;
            // Only a non-empty body gets the spacer, expand states, line styling and cached
            // address.
            bindDataSource(componentLists);
        }
        // The stored pay button colour is written before the core renders, so a new footer keeps
        // the override.
        if (!(componentLists == null || componentLists.getThirdList() == null || componentLists.getThirdList().isEmpty())) {
            setPayButtonColor(this.payButtonColor, componentLists.getThirdList());
        }
        if (this.cartMode) {
            CartDataUtils.updateRemarkState(this.showRemark, this, true);
        }
        super.rebuild(componentLists);
        if (this.activity != null) {
            this.activity.onPageRebuilt();
        }
        if (this.tradeTracker != null && shouldRecordOrder && !presetRebuilding) {
            this.tradeTracker.setQuantity(CheckoutHelper.parseItemCount(mDataManager.getDataSource(), this.itemCount));
            this.tradeTracker.commit();
        }
        CheckoutHelper.refreshGroupTips(this);
        // The template report is told whether this is the preset render.
        if (BuyFeatureSwitch.isTemplateReportEnabled()) {
            BuyOrderTemplate.reportTemplateHit(this, presetRebuilding);
        }
    }

    /**
     * Runs only for a non-empty body. A leading bundleLine may be dropped by switch, then a spacer
     * is appended at the end of the body. In cart mode this is an HMBundleLineComponent sized from
     * the footer list; otherwise it is a plain BundleLineComponent.
     */
    private void bindDataSource(ComponentLists componentLists) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("63278e3b", new Object[]{this, componentLists});
            return;
        }
        removeBundleLine(componentLists.getSecondList());
        if (this.cartMode) {
            HMBundleLineComponent component = new HMBundleLineComponent();
            if (component.getFields() != null) {
                // Bottom spacer tall enough to clear every visible footer component
                int spacerHeight = DensityUtils.dp2px(70.0f);
                // Example: 70 dp plus 50 dp for each footer component whose data "status" is not
                // "hidden", so three footers with one hidden give 70 + 2 × 50 = 170 dp, converted
                // to pixels.
                if (componentLists.getThirdList() != null) {
                    for (IDMComponent cFooter : componentLists.getThirdList()) {
                        if (!TextUtils.equals("hidden", cFooter.getData().getString("status"))) {
                            spacerHeight += DensityUtils.dp2px(50.0f);
                        }
                    }
                }
                component.getFields().put("height", Integer.valueOf(spacerHeight));
            }
            componentLists.getSecondList().add(component);
        } else {
            componentLists.getSecondList().add(new BundleLineComponent());
        }
        applyExpandStates(componentLists.getSecondList());
        if (this.lineHelper != null) {
            this.lineHelper.apply(componentLists.getSecondList());
        }
        // Restoring the address comes last, on the final body list. The flags inside
        // restoreAddressInput limit it to the first real rebuild that finds a cache entry.
        restoreAddressInput();
    }

    /**
     * Removes only index 0, and only when its tag is "bundleLine" and the switch asks for it.
     * Lines further down stay.
     */
    private void removeBundleLine(List<IDMComponent> list) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d39e1eda", new Object[]{this, list});
        } else if (list != null && list.size() != 0 && BuyFeatureSwitch.shouldRemoveTopBundleLine() && TextUtils.equals(list.get(0).getTag(), "bundleLine")) {
            list.remove(0);
        }
    }

    /**
     * Clears the DinamicX view cache and updates page tracking properties. On fast-buy pages it
     * also passes the hmFastGlobal extensionMap to the activity. The first time only, it checks
     * the address city. Any throwable is swallowed, so a failing step skips the steps after it,
     * including clearing firstLoad.
     */
    public void refreshPage() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5cf10ef", new Object[]{this});
            return;
        }
        try {
            clearViewCache();
            reportPageData();
            if (this.activity != null && isFastBuy()) {
                IDMComponent fastGlobal = ComponentUtils2.findComponentByTag(getDataManager().getDataSource().getSecondList(), "hmFastGlobal");
                if (!(fastGlobal == null || fastGlobal.getHidden() == null)) {
                    if (fastGlobal.getHidden().containsKey("extensionMap")) {
                        this.activity.updateFastGlobal(fastGlobal.getHidden().getJSONObject("extensionMap"));
                    }
                }
            }
            if (this.firstLoad) {
                checkAddressCity();
                this.firstLoad = false;
            }
        } catch (Throwable unused) {
        }
    }

    /** Reminds the user once when the selected address lies in another city than the current position. */
    private void checkAddressCity() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6b088ff", new Object[]{this});
            return;
        }
        try {
            // Skipped once the reminder has been shown and for gift orders.
            if (!ReminderUtil.hasReminded() && !TimeUtils.isGiftBiz(this.bizType)) {
                if (!(this.activity == null || getDataContext() == null)) {
                    IDMComponent addressComponent = ComponentUtils2.findComponentByTag(getDataContext().getComponents(), "wdkAddress");
                    if (addressComponent != null && addressComponent.getFields() != null) {
                        String selectedId = addressComponent.getFields().getString("selectedId");
                        if (!TextUtils.isEmpty(selectedId) && !TextUtils.equals("0", selectedId)) {
                            ILocationProvider locationProvider = com.ali.adapt.api.a_2.a().a(ILocationProvider.class);
                            if (locationProvider == null) {
                                return;
                            }
                            AddressModel currentAddress = locationProvider.findAddressById(selectedId);
                            TradeViewHelper.resetEnv("currentAddress.cityCode == " + (currentAddress != null ? currentAddress.cityCode : ""));
                            TradeViewHelper.resetEnv("getLastReminderAction == " + locationProvider.getLastReminderAction());
                            TradeViewHelper.resetEnv("getGeoCityCode == " + locationProvider.getGeoCityCode());
                            // Every condition must hold: no earlier reminder action, a known geo
                            // city, a found address with a city code, and the two codes differ.
                            // For example, address city "A" with geo city "B" shows the reminder,
                            // while an empty geo city shows none. The reminder is marked before it
                            // is shown, so it fires only once.
                            if (TextUtils.isEmpty(locationProvider.getLastReminderAction()) && !TextUtils.isEmpty(locationProvider.getGeoCityCode()) && currentAddress != null
                                    && !TextUtils.isEmpty(currentAddress.cityCode) && !TextUtils.equals(currentAddress.cityCode, locationProvider.getGeoCityCode())) {
                                ReminderUtil.markReminded();
                                this.activity.showCityChangeReminder(addressComponent);
                            }
                        }
                    }
                    return;
                }
                return;
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Cart mode only; asks CartDataManager to request the cart again with an empty first argument,
     * false and no callback.
     */
    public void refreshCart() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5dd2870", new Object[]{this});
        } else if (this.cartMode) {
            CartDataManager.getInstance().forceRequestCart("", false, null);
        }
    }

    /**
     * In cart mode the activity's cart footer is updated from the current data context and submit
     * component. The pending toast is shown and cleared only when z is false; with z true it stays
     * for a later call.
     */
    public void onReturnFromPay(boolean z) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a9d6ac0b", new Object[]{this, new Boolean(z)});
            return;
        }
        if (this.activity != null && this.cartMode) {
            IDMComponent submitComponent = ComponentUtils2.findComponentByTag(getDataManager().getDataSource().getThirdList(), "wdkSubmitOrder");
            this.activity.updateCartFooter(getDataContext(), submitComponent);
        }
        if (!TextUtils.isEmpty(this.pendingToast) && !z) {
            DialogToast.show(this.pendingToast);
            this.pendingToast = "";
        }
    }

    /**
     * Empties a staged toast without showing it, so the next onReturnFromPay shows nothing.
     */
    public void clearToast() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5eb3ff1", new Object[]{this});
        } else if (!TextUtils.isEmpty(this.pendingToast)) {
            this.pendingToast = "";
        }
    }

    /**
     * Every checkClick event is sent with an isChecked extra holding checked.
     */
    public void dispatchCheckClick(boolean checked, IDMComponent component) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("83305b68", new Object[]{this, new Boolean(checked), component});
        } else {
            // The same extras map goes with every event. A component without "checkClick" events
            // dispatches nothing.
            HashMap extraParams = new HashMap();
            extraParams.put("isChecked", String.valueOf(checked));
            List<com.taobao.android.ultron.common.model.b> checkClickEvents = (List) component.getEventMap().get("checkClick");
            if (checkClickEvents != null && !checkClickEvents.isEmpty()) {
                for (com.taobao.android.ultron.common.model.b event : checkClickEvents) {
                    if (getTradeEventHandler() != null) {
                        TradeEvent tradeEvent = getTradeEventHandler().buildEvent();
                        tradeEvent.setEventType(event.getType());
                        tradeEvent.setComponent(component);
                        tradeEvent.setTriggerArea("checkClick");
                        tradeEvent.setEventModel(event);
                        tradeEvent.setExtraParams(extraParams);
                        getTradeEventHandler().dispatchEvent(tradeEvent);
                    }
                }
            }
        }
    }

    /**
     * Same pattern as dispatchCheckClick, but for the component's "itemClick" events and with an
     * empty extras map.
     */
    public void onItemClick(IDMComponent component) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e66567ec", new Object[]{this, component});
            return;
        }
        HashMap extraParams = new HashMap();
        List<com.taobao.android.ultron.common.model.b> itemClickEvents = (List) component.getEventMap().get("itemClick");
        if (itemClickEvents != null && !itemClickEvents.isEmpty()) {
            for (com.taobao.android.ultron.common.model.b event : itemClickEvents) {
                if (getTradeEventHandler() != null) {
                    TradeEvent tradeEvent = getTradeEventHandler().buildEvent();
                    tradeEvent.setEventType(event.getType());
                    tradeEvent.setComponent(component);
                    tradeEvent.setTriggerArea("itemClick");
                    tradeEvent.setEventModel(event);
                    tradeEvent.setExtraParams(extraParams);
                    getTradeEventHandler().dispatchEvent(tradeEvent);
                }
            }
        }
    }

    /**
     * itemIds holds item ids, toast the toast shown later, operation "remove" or "split", and packageId a package
     * id. Only "remove" sends a linkage request. "split" only stages the ids in the fields.
     */
    public void removeOrSplitItems(IDMComponent component, String itemIds, String toast, String operation, String packageId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57bcc14", new Object[]{this, component, itemIds, toast, operation, packageId});
        } else if (component != null && !TextUtils.isEmpty(itemIds)) {
            TradeEvent tradeEvent = buildTradeEvent();
            tradeEvent.setComponent(component);
            if (component.getFields() != null) {
                JSONObject fields = component.getFields();
                if (TextUtils.equals(operation, "remove")) {
                    fields.put("removeItemOutIds", itemIds);
                } else if (TextUtils.equals(operation, "split")) {
                    // For "split", the ids go to the first package whose "id" equals packageId.
                    // With no packages array they go onto the component itself, and a packageId
                    // that matches no package stores nothing.
                    JSONArray packages = fields.getJSONArray("packages");
                    if (packages != null) {
                        for (int i = 0; i < packages.size(); i++) {
                            JSONObject packageInfo = packages.getJSONObject(i);
                            if (packageInfo != null && TextUtils.equals(packageId, packageInfo.getString("id"))) {
                                packageInfo.put("splitItemOutIds", itemIds);
                                break;
                            }
                        }
                    } else {
                        fields.put("splitItemOutIds", itemIds);
                    }
                }
            }
            // pendingToast is set for any operation value. onReturnFromPay shows it once.
            this.pendingToast = toast;
            if (TextUtils.equals(operation, "remove")) {
                sendLinkage(component, tradeEvent);
            }
        }
    }

    /**
     * Shows the activity's item dialog; skipped when info is null or the activity is gone.
     */
    public void showDialog(IDMComponent component, JSONObject info, String title, BuyDialogs.Callback callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6b28b14b", new Object[]{this, component, info, title, callback});
        } else if (info != null && this.activity != null) {
            this.activity.showItemDialog(component, info, title, callback);
        }
    }

    /**
     * Sets page tracking properties: joined item ids, the item total from hemaFeeHeader, the total
     * from the submit button and the addition version. Only sources that exist add keys, and any
     * throwable skips the update.
     */
    private void reportPageData() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6bea080", new Object[]{this});
            return;
        }
        try {
            HashMap properties = new HashMap();
            if (!TextUtils.isEmpty(getItemIds())) {
                properties.put("itemIds", getItemIds());
            }
            IDMComponent feeHeader = ComponentUtils2.findComponentByTag(getDataManager().getDataSource().getSecondList(), "hemaFeeHeader");
            if (!(feeHeader == null || feeHeader.getFields() == null)) {
                properties.put("totalItemPrice", feeHeader.getFields().getString("itemPriceValue"));
            }
            IDMComponent submitOrder = ComponentUtils2.findComponentByTag(getDataManager().getDataSource().getThirdList(), "wdkSubmitOrder");
            if (!(submitOrder == null || submitOrder.getFields() == null)) {
                properties.put("totalPrice", submitOrder.getFields().getString("price"));
            }
            String additionalOrderVersion = CartHelper.getAdditionalOrderVersion();
            if (!TextUtils.isEmpty(additionalOrderVersion)) {
                properties.put("additionVersion", additionalOrderVersion);
            }
            UtTracker.updatePageProperties(this.activity, properties);
        } catch (Throwable unused) {
        }
    }

    /**
     * Cart mode only. An empty cart parameter map sends nothing, and any throwable is swallowed.
     */
    public void reportUtParam() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5f95772", new Object[]{this});
        } else if (!this.cartMode) {
        } else {
            try {
                Map<String, String> utParams = TimeUtils.getCartUtParams();
                if (!utParams.isEmpty()) {
                    UtTracker.updatePageProperties(this.activity, utParams);
                }
            } catch (Throwable unused) {
            }
        }
    }

    /**
     * Looks up the "dinamicx" service from the view engine and empties its view cache when one
     * exists.
     */
    private void clearViewCache() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6ccb801", new Object[]{this});
            return;
        }
        DinamicXService dinamicXService = (DinamicXService) getViewManager().getViewEngine().u().a("dinamicx");
        if (dinamicXService.getViewCache() != null) {
            dinamicXService.getViewCache().clear();
        }
    }

    /**
     * Sends a custom "load_data_error" event when the switch allows it. The isDebugMode key is
     * added only when Env answers without an exception.
     */
    private void reportLoadError() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3a97c48", new Object[]{this});
        } else if (BuyFeatureSwitch.isLoadErrorReportEnabled()) {
            HashMap params = new HashMap();
            try {
                params.put("isDebugMode", String.valueOf(Env.isDebugMode()));
            } catch (Exception unused) {
            }
            TrackUtil.trackCustom("Page_Checkout", "load_data_error", 0L, (Map<String, String>) params);
        }
    }

    /**
     * The helper is created with the first context given. Later calls return the same helper
     * whatever context they pass, until onDestroy drops it.
     */
    public MtopRequestHelper getMtopHelper(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (MtopRequestHelper) ipChange.ipc$dispatch("ca9b048b", new Object[]{this, context});
        }
        if (this.mtopHelper == null) {
            this.mtopHelper = new MtopRequestHelper(context, this);
        }
        return this.mtopHelper;
    }

    /**
     * The address and place pickers, the invoice and the exchange page answer to the component
     * whose event opened them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4b6e8a1d", new Object[]{this, new Integer(requestCode), new Integer(resultCode), intent});
        } else if (requestCode == 39321 || requestCode == 39318) {
            CheckoutHelper.handleAddressResult(this.activity, this, this.eventComponent, requestCode, resultCode, intent, false);
        } else if (requestCode == 39320) {
            CheckoutHelper.handleInvoiceResult(this, this.eventComponent, resultCode, intent);
        } else if (requestCode == 39315) {
            CheckoutHelper.handleExchangeResult(this, this.eventComponent, resultCode, intent);
        }
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a6532022", new Object[]{this});
            return;
        }
        // The address cache is saved first, because it reads the address component from data this
        // presenter still holds. The helpers, activity and listener are then released before the
        // core's destroy, and methods reading activity see null afterwards.
        saveAddressCache();
        if (this.mtopHelper != null) {
            this.mtopHelper = null;
        }
        if (this.lineHelper != null) {
            this.lineHelper.release();
            this.lineHelper = null;
        }
        if (this.activity != null) {
            this.activity = null;
        }
        if (this.responseListener != null) {
            this.responseListener = null;
        }
        super.onDestroy();
    }

    /**
     * Joins the itemId of each wdkItemInfo and the itemIds of each wdkOrderThumb in body order
     * with "_", skipping empty ones. For example, item "11" and thumb "22_33" give "11_22_33".
     */
    private String getItemIds() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("65c54bf7", new Object[]{this});
        }
        String itemIds = "";
        for (IDMComponent component : getDataManager().getDataSource().getSecondList()) {
            String itemId;
            if (TextUtils.equals(component.getTag(), "wdkItemInfo")) {
                itemId = component.getFields().getString("itemId");
            } else {
                itemId = TextUtils.equals(component.getTag(), "wdkOrderThumb") ? component.getFields().getString("itemIds") : "";
            }
            if (!TextUtils.isEmpty(itemId)) {
                if (TextUtils.isEmpty(itemIds)) {
                    itemIds = itemId;
                } else {
                    itemIds = itemIds + "_" + itemId;
                }
            }
        }
        return itemIds;
    }

    /**
     * Reads the activity's fastBuy flag, falls back to mContext when activity is null, as after
     * onDestroy, and returns false when neither is a trade activity.
     */
    private boolean isFastBuy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("3c5ab4e", new Object[]{this})).booleanValue();
        }
        HMUltronTradeActivity tradeActivity = this.activity;
        if (tradeActivity != null) {
            return tradeActivity.fastBuy;
        }
        if (this.mContext instanceof HMUltronTradeActivity) {
            return ((HMUltronTradeActivity) this.mContext).fastBuy;
        }
        return false;
    }

    /**
     * Same fallback order as isFastBuy, but returns the activity's hmFast string and "" when none
     * is found.
     */
    private String getHmFastParam() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("72d0c135", new Object[]{this});
        }
        HMUltronTradeActivity tradeActivity = this.activity;
        if (tradeActivity != null) {
            return tradeActivity.hmFast;
        }
        return this.mContext instanceof HMUltronTradeActivity ? ((HMUltronTradeActivity) this.mContext).hmFast : "";
    }

    /**
     * Notifies the engine's list of a change at the component's position in its current item list;
     * it does nothing until that list is non-empty.
     */
    public void refreshComponent(IDMComponent component) {
        IpChange ipChange = $ipChange;
        List<IDMComponent> components;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("73527f0b", new Object[]{this, component});
        } else if (getViewManager() != null && getViewManager().getViewEngine() != null && getViewManager().getViewEngine().p() != null && CollectionUtils.isNotEmpty(components = getViewManager().getViewEngine().p().a())) {
            getViewManager().getViewEngine().p().notifyItemChanged(components.indexOf(component));
        }
    }

    /**
     * The state is stored by component key, reapplied by applyExpandStates on every later rebuild,
     * and the row is refreshed now.
     */
    public void setExpandState(IDMComponent component, boolean expanded) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e6484868", new Object[]{this, component, new Boolean(expanded)});
            return;
        }
        this.expandStates.put(component.getKey(), Boolean.valueOf(expanded));
        refreshComponent(component);
    }

    /**
     * Writes "expand" into each body component whose key has a stored state. Keys with no matching
     * component stay in the map for later rebuilds.
     */
    private void applyExpandStates(List<IDMComponent> list) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e037145b", new Object[]{this, list});
            return;
        }
        HashMap<String, Boolean> states = this.expandStates;
        if (states != null && states.size() != 0) {
            for (String key : this.expandStates.keySet()) {
                IDMComponent component = ComponentUtils2.findComponentByKey(list, key);
                if (!(component == null || component.getFields() == null)) {
                    component.getFields().put("expand", this.expandStates.get(key));
                }
            }
        }
    }

    /**
     * Stores the colour even when no footer exists yet, so the next rebuild applies it. With a
     * footer present, it is applied at once and the view engine is refreshed.
     */
    public void setPayButtonColor(String color) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3dd7e573", new Object[]{this, color});
        } else {
            this.payButtonColor = color;
            if (getDataManager() != null && getDataManager().getDataSource() != null && getDataManager().getDataSource().getThirdList() != null) {
                setPayButtonColor(this.payButtonColor, getDataManager().getDataSource().getThirdList());
                refreshViewEngine();
            }
        }
    }

    /**
     * Sets payBtn.backgroundColor on wdkSubmitOrder. An empty colour, an empty list or a missing
     * payBtn change nothing.
     */
    public void setPayButtonColor(String color, List<IDMComponent> components) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c1aa3523", new Object[]{this, color, components});
        } else if (components != null && !components.isEmpty() && !TextUtils.isEmpty(color)) {
            IDMComponent submitOrder = ComponentUtils2.findComponentByTag(components, "wdkSubmitOrder");
            if (submitOrder != null && submitOrder.getFields() != null && submitOrder.getFields().getJSONObject("payBtn") != null) {
                submitOrder.getFields().getJSONObject("payBtn").put("backgroundColor", color);
            }
        }
    }

    /**
     * Passes the component and event to the data manager's sendRespondRequest with false and two
     * null arguments; it does nothing without a data manager.
     */
    public void sendRespondRequest(IDMComponent component, TradeEvent tradeEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c27b0842", new Object[]{this, component, tradeEvent});
        } else if (this.mDataManager != null) {
            this.mDataManager.sendRespondRequest(component, tradeEvent, false, null, null);
        }
    }

    /**
     * Returns 2 in cart mode and 1 otherwise. The cart event handlers in registerEventHandlers are
     * built with this value.
     */
    public int getTradeType() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("6076ee6", new Object[]{this})).intValue();
        }
        return this.cartMode ? 2 : 1;
    }

    public void setShowRemark(boolean showRemark) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ab8b84aa", new Object[]{this, new Boolean(showRemark)});
        } else {
            this.showRemark = showRemark;
        }
    }

    public void initTracker() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6158674", new Object[]{this});
            return;
        }
        // Only with cost-time monitoring on: the tracker of OrderBuildManager is reused when it
        // has one, else a new OrderTracker is created, and the tracker is handed to c.a.
        if (CartSwitches.needCostTimeMonitor()) {
            this.tradeTracker = OrderBuildManager.getInstance().tracker;
            if (this.tradeTracker == null) {
                this.tradeTracker = new OrderTracker();
            }
            com.taobao.android.ultron.common.utils.c.a(this.tradeTracker);
        }
    }

    /**
     * Set by markAddressRemarkPending. refreshAddressRemark does nothing until it is true, and no
     * code here sets it back to false.
     */
    public boolean addressRemarkPending = false;

    public void markAddressRemarkPending() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6239df5", new Object[]{this});
        } else {
            this.addressRemarkPending = true;
        }
    }

    /** Asks the location provider, after a delay, to refresh the remark of the selected address. */
    public void refreshAddressRemark() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("631b576", new Object[]{this});
            return;
        }
        // Needs the pending flag, a data context and the switch. The selected id is read now and
        // captured, so the task refreshes the address selected at this moment even if the
        // selection changes within the 3000 ms delay.
        if (!this.addressRemarkPending) return;
        if (getDataContext() == null) return;
        if (!BuyFeatureSwitch.isAddressRemarkRefreshEnabled()) return;
        try {
            IDMComponent addressComp = ComponentUtils2.findComponentByTag(getDataContext().getComponents(), "wdkAddress");
            if (addressComp == null || addressComp.getFields() == null) return;
            final String addressId = addressComp.getFields().getString("selectedId");
            if (TextUtils.isEmpty(addressId)) return;
            TaskExecutor.postTaskDelayed(
                new NamedTask("refreshAddressRemark") {
                    public static transient volatile IpChange $ipChange;
                    @Override
                    public void run() {
                        IpChange ipChange2 = $ipChange;
                        if (ipChange2 instanceof IpChange) {
                            ipChange2.ipc$dispatch("5c510192", new Object[]{this});
                            return;
                        }
                        TradeViewHelper.resetEnv("refreshAddressRemark");
                        ILocationProvider provider = com.ali.adapt.api.a_2.a().a(ILocationProvider.class);
                        if (provider != null) {
                            provider.refreshAddressRemark(addressId);
                        }
                    }
                }, 3000L);
        } catch (Exception unused) {
        }
    }
}
