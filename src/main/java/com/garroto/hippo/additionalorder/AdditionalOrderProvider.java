/*
 * Runs an add-on order session for an order that was already placed: it starts the session, checks
 * that the user's current address and shop match the order, shows a floating countdown view, and
 * later quits the session. Starting goes through AdditionOrderManager, whose JSON reply is parsed
 * into tip texts and a KAdditionalOrderContext. The reply must then pass the address check before
 * the context is stored in the AdditionOrderState singleton. initAdditionalOrder then notifies
 * listeners, posts a delayed task that schedules the countdown and attaches the view, and
 * registers the login and location receivers; quitAdditionalOrder ends the session, removes the
 * view and guide, notifies listeners and unregisters those receivers. Session data is kept in
 * AdditionOrderState and AdditionalOrderStateHolder, while each instance holds only its listener
 * list, its add type and its guide, tracking and view helpers.
 */
package com.garroto.hippo.additionalorder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.AdditionalOrder.AdditionalOrderLifecycleListener;
import com.garroto.hippo.AdditionalOrder.AdditionalOrderListener;
import com.garroto.hippo.AdditionalOrder.IAdditionalOrderProvider;
import com.garroto.hippo.additionalorder.guide.GuideManager;
import com.garroto.hippo.additionalorder.utils.AddressHelper;
import com.garroto.hippo.additionalorder.utils.LocationChangeEventReceiver;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener;
import com.garroto.hippo.base.mtop.model.location.AddressModel;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.growth.IGrowthProvider;
import com.garroto.hippo.hema_order_kmp.additionorder.AdditionOrderApi;
import com.garroto.hippo.hema_order_kmp.additionorder.AdditionOrderManager;
import com.garroto.hippo.hema_order_kmp.additionorder.AdditionOrderState;
import com.garroto.hippo.hema_order_kmp.additionorder.KAdditionalOrderContext;
import com.garroto.hippo.hema_order_kmp.additionorder.ResultCallback;
import com.garroto.hippo.hema_order_kmp.additionorder.TimeoutListener;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.order.jsbridge.AdditionalOrderJsBridge;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.ActivityStack;
import hema.location.AddressSwitchCallback;
import hema.location.AppContextHolder;
import hema.location.CollectionUtils;
import com.garroto.hippo.category.utils.ShopUtils;
import hema.location.NamedTask;
import hema.location.StringPairConsumer;
import hema.location.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming the class. It is
 * also a LoginListener, but only onLogout does anything; the other login callbacks are empty.
 */
@Keep
public class AdditionalOrderProvider implements IAdditionalOrderProvider, LoginListener {

    /**
     * Listeners are added without a duplicate check, so a listener registered twice is called
     * twice. Only AdditionalOrderLifecycleListener instances get onEnter; all listeners hear about
     * quitting.
     */
    private final List<AdditionalOrderListener> additionalOrderListeners = new ArrayList<>();

    /**
     * Read only when the start result is reported to the JS bridge; it holds ADDITION_TYPE_NORMAL
     * or ADDITION_TYPE_FEEDS as set by setCurrentAddType.
     */
    private int currentAddType = ADDITION_TYPE_NORMAL;

    public void setCurrentAddType(int currentAddType) {
        this.currentAddType = currentAddType;
    }

    public static final int ADDITION_TYPE_NORMAL = 0;

    public static final int ADDITION_TYPE_FEEDS = 1;

    private final GuideManager guideManager = new GuideManager();

    private final EventTracker eventTracker = new EventTracker();

    private final ViewManager2 viewManager = new ViewManager2();

    @Override
    public void startAdditionalOrder(long bizOrderId, Context context, Activity curActivity) {
        // Opens the home page route once the session has started.
        doStartAdditionalOrder(bizOrderId, context, curActivity, true);
    }

    @Override
    public void startAdditionalOrderWithoutNavigation(long bizOrderId, Context context, Activity curActivity) {
        // Same start flow as the overload above, except that the current page stays as it is.
        doStartAdditionalOrder(bizOrderId, context, curActivity, false);
    }

    /**
     * An order id of zero or less is ignored without a message, and a second start while a session
     * is active only shows a toast, so only one session runs at a time.
     */
    private void doStartAdditionalOrder(long bizOrderId, Context context, Activity curActivity, boolean startNavigation) {
        if (bizOrderId <= 0) {
            return;
        }
        if (AdditionOrderState.INSTANCE.isActive()) {
            showErrorToast("您已在追单中，无法再次开启追单");
            return;
        }

        // This fallback only feeds the tracking page name and spm; the callback passes the
        // original curActivity, which may be null and falls back to the top activity again later.
        final Activity targetActivity = curActivity == null ? ActivityStack.getTopActivity() : curActivity;
        AdditionOrderManager.INSTANCE.startAddOrder(
            eventTracker.getPageName(targetActivity),
            eventTracker.getSpmUrl(targetActivity),
            bizOrderId,
            new StringPairConsumer() {

                @Override
                public Object invoke(Object isSuccess, Object res) {
                    // The manager reports through a generic two-argument callback, so the
                    // arguments are cast to the Boolean success flag and the String reply.
                    return handleResult((Boolean) isSuccess, (String) res);
                }

                public Unit handleResult(Boolean isSuccess, String res) {
                    if (isSuccess) {
                        KAdditionalOrderContext orderContext = dealNetAdditionData(res);
                        // A false check means either that no current address is known, with
                        // nothing shown, or that there is a mismatch; in that case a dialog is
                        // shown that may still start the session after an address switch.
                        if (orderContext != null && canAdditionalOrder(orderContext, context, curActivity, res, startNavigation)) {
                            // Kept for a restart (restoreFromLocal); it also sets the rule icon that the guide needs.
                            AdditionOrderManager.INSTANCE.saveLocalData(res);
                            // The context is stored before the view work starts, because
                            // refreshAdditionalOrderView and the getters read it back from
                            // AdditionOrderState.
                            AdditionOrderState.INSTANCE.setContext(orderContext);
                            AdditionOrderManager.INSTANCE.showToast(AdditionOrderState.INSTANCE.getTipsHead());
                            startAdditionalOrder(curActivity, startNavigation);
                        }
                    } else {
                        // On failure the reply string is the message shown, and both holder states
                        // are reset before the manager is told the session ended, with an empty
                        // reason.
                        showErrorToast(res);
                        AdditionalOrderStateHolder.getInstance().clearOrderState();
                        AdditionalOrderStateHolder.resetState();
                        AdditionOrderManager.INSTANCE.endAddOrder("", null);
                    }
                    // Reports the result of the network call even when the address check held the
                    // session back.
                    AdditionalOrderJsBridge.onAdditionalOrderStart(currentAddType, isSuccess);
                    // Returns null as the Kotlin callback's result.
                    return null;
                }
            }
        );
    }

    @Override
    public boolean tryHideGuide() {
        return guideManager.hideGuide();
    }

    @Nullable
    private KAdditionalOrderContext dealNetAdditionData(String res) {
        JSONObject jsonObject = JSON.parseObject(res);
        //update tips
        AdditionOrderState.INSTANCE.setTipsHead(jsonObject.getString("tipsHead"));
        AdditionOrderState.INSTANCE.setTipsContent(jsonObject.getString("tipsContent"));
        AdditionOrderState.INSTANCE.setQuitTips(jsonObject.getString("quitTips"));

        KAdditionalOrderContext orderContext = new KAdditionalOrderContext();
        // The nested object is turned back into a string because initFromStrMap parses its own
        // input.
        orderContext.initFromStrMap(jsonObject.getJSONObject("additionalOrderContext").toJSONString());
        return orderContext;
    }

    public void startAdditionalOrder(long bizOrderId, Context context) {
        // A null activity makes the start flow use the top activity.
        startAdditionalOrder(bizOrderId, context, null);
    }

    /**
     * Always shows the guide, which initAdditionalOrder gets as true; navigation depends on the
     * flag.
     */
    private void startAdditionalOrder(Activity curActivity, boolean startNavigation) {
        Activity targetActivity = curActivity == null ? ActivityStack.getTopActivity() : curActivity;
        initAdditionalOrder(targetActivity, true);
        if (startNavigation) {
            NavBuilder.from(targetActivity).openString("https://h5.shop.example/main?index=0");
        }
    }

    private void notifyAdditionalEnter() {
        if (!CollectionUtils.isNotEmpty(additionalOrderListeners)) {
            return;
        }
        for (AdditionalOrderListener additionalOrderListener : additionalOrderListeners) {
            if (additionalOrderListener instanceof AdditionalOrderLifecycleListener) {
                ((AdditionalOrderLifecycleListener) additionalOrderListener).onEnter();
            }
        }
    }

    /**
     * curActivity is used only for tracking values. After 400 ms the posted task attaches the view
     * to whatever activity is on top at that moment.
     */
    private void initAdditionalOrder(final Activity curActivity, final boolean showGuideOnView) {
        notifyAdditionalEnter();

        TaskExecutor.postTaskDelayed(new NamedTask("additional_order_view_add_or_remove") {
            @Override
            public void run() {
                AdditionOrderManager.INSTANCE.scheduleTimeout(
                    eventTracker.getPageName(curActivity), eventTracker.getSpmUrl(curActivity), new TimeoutListener() {
                        @Override
                        public void onTick(String leftTimeStr) {
                            AdditionalDragOrderView addOrderView = viewManager.getView();
                            if (addOrderView != null) {
                                addOrderView.onCountdownTick(leftTimeStr);
                            }
                        }

                        @Override
                        public void onTimeout(boolean isTimeout) {
                            // On timeout the guide is hidden first, then the session quits with
                            // needClearState true, so AdditionalOrderStateHolder is reset as well.
                            guideManager.hideGuide();
                            quitAdditionalOrder(true);
                        }
                    }
                );
                // The view is attached before the guide is shown, because showGuideDelayed is
                // given the view that now exists.
                addAdditionalOrderView(ActivityStack.getTopActivity());
                if (showGuideOnView) {
                    guideManager.showGuideDelayed(viewManager.getView());
                }
            }
        }, 400L);
        // Paired with removeLoginCallback and unregister in quitAdditionalOrder.
        HMLogin.addLoginCallback(this);
        LocationChangeEventReceiver.register();
    }

    private void addAdditionalOrderView(Activity activity) {
        // Only a live TrackFragmentActivity can host the view; null or finishing activities are
        // skipped.
        if (activity == null || activity.isFinishing() || !(activity instanceof TrackFragmentActivity)) {
            return;
        }
        // Only a TrackFragmentActivity gets the view. Any other activity type is skipped.
        dealAdditionalViewAddOrRemove((TrackFragmentActivity) activity);
    }

    @Override
    public void quitAdditionalOrder() {
        quitAdditionalOrder(false);
    }

    /**
     * When no IGrowthProvider service is registered, the method returns right after ending the
     * session. The view, guide, listeners and receivers are then left as they are.
     */
    public void quitAdditionalOrder(boolean needClearState) {
        try {
            AdditionOrderManager.INSTANCE.endAddOrder("", null);
            IGrowthProvider growthProvider = ServiceLocator.getInstance().getService(IGrowthProvider.class);
            if (growthProvider == null) {
                return;
            }

            // getLocationOnScreen fills the array with the view's x and y, which are kept in the
            // static lastLocation before the view is handed to the growth provider and removed.
            if (viewManager.getView() != null) {
                int[] offset = new int[2];
                viewManager.getView().getLocationOnScreen(offset);
                ViewManager2.lastLocation = offset;
                growthProvider.onAdditionalOrderQuit(viewManager.getView());
            }

            viewManager.removeView();
            guideManager.hideGuide();
            // Lifecycle listeners get onExit with a null argument and the clear flag; all other
            // listeners get onQuit.
            for (AdditionalOrderListener additionalOrderListener : additionalOrderListeners) {
                if (additionalOrderListener instanceof AdditionalOrderLifecycleListener) {
                    ((AdditionalOrderLifecycleListener) additionalOrderListener).onExit(null, needClearState);
                } else {
                    additionalOrderListener.onQuit();
                }
            }
            //清除JS相关数据
            AdditionalOrderJsBridge.clear();
            HMLogin.removeLoginCallback(this);
            LocationChangeEventReceiver.unregister();
            // Holder state is reset only for a quit caused by timeout; onLogout clears it on its
            // own.
            if (needClearState) {
                AdditionalOrderStateHolder.resetState();
            }
        } catch (Throwable e) {
            // If any step throws, the view is still removed so the overlay is not left on screen;
            // the rest of the steps are skipped.
            if (viewManager != null) {
                viewManager.removeView();
            }

        }
    }

    public void addAdditionalOrderView(Context context, int paddingBottom, int marginBottom) {
        viewManager.addView();
    }

    /**
     * The context stores the order id as a string, so "123" is parsed to 123L; a non-numeric id
     * throws, which dealAdditionalViewAddOrRemove catches.
     */
    public void refreshAdditionalOrderView(int type) {
        AdditionalDragOrderView addOrderView = viewManager.getView();
        if (addOrderView == null) {
            return;
        }
        if (AdditionOrderState.INSTANCE.getContext() != null) {
            addOrderView.setBizOrderId(Long.parseLong(AdditionOrderState.INSTANCE.getContext().getBizOrderId()));
            addOrderView.start(AdditionOrderState.INSTANCE.getContext().getAdditionExpireTime());
        }
    }

    @Override
    public boolean isAdditionalOrder() {
        return AdditionOrderState.INSTANCE.isActive();
    }

    public void removeAdditionalOrderView(int type) {
        viewManager.hideView();
    }

    @Override
    public String getAdditionalOrderContextStr() {
        if (!AdditionOrderState.INSTANCE.isActive()) {
            return null;
        }
        return JSON.toJSONString(AdditionOrderState.INSTANCE.getOrderContextData());
    }

    @Override
    public void addAdditionalOrderListener(AdditionalOrderListener listener) {
        additionalOrderListeners.add(listener);
    }

    @Override
    public void removeAdditionalOrderListener(AdditionalOrderListener listener) {
        additionalOrderListeners.remove(listener);
    }

    @Override
    public void tryReStartAdditionalOrder() {
        if (!AdditionOrderState.INSTANCE.needRestart()) {
            return ;
        }
        try {
            // 环境判断
            Activity curActivity = ActivityStack.getTopActivity();
            if (curActivity == null || curActivity.isFinishing()
                    || !AdditionOrderManager.INSTANCE.restoreFromLocal()
                    || !AddressHelper.isSameAddress(AdditionOrderState.INSTANCE.getContext())) {
                return ;
            }
            // 开始再次拉起追单
            startAdditionalOrder(curActivity, true);
        } catch (Exception ex) {

        }
    }

    @Override
    public String getAdditionOrderId() {
        if (!AdditionOrderState.INSTANCE.isActive()) {
            return "";
        }
        if (AdditionOrderState.INSTANCE.getContext() != null) {
            return AdditionOrderState.INSTANCE.getContext().getBizOrderId();
        }
        return "";
    }

    @Override
    public boolean isAdditionOrderV2() {
        if (!AdditionOrderState.INSTANCE.isActive()) {
            return false;
        }
        return AdditionOrderState.INSTANCE.isAdditionOrderV2();
    }

    @Override
    public String getAdditionOrderFullFillInfo() {
        if (AdditionOrderState.INSTANCE.getContext() == null) {
            return "";
        }
        return AdditionOrderState.INSTANCE.getContext().getFulfillInfo();
    }

    /**
     * Example: if the current address id equals the order's address id and the order's shop id is
     * among ShopUtils.getShopIds(), the result is true. If the address matches but the shop id is
     * missing from the list, the result is false and the help dialog is shown.
     */
    private boolean canAdditionalOrder(KAdditionalOrderContext orderContext,
                                       Context context, Activity curActivity, String res, boolean startNavigation) {
        AddressModel curAddress = AddressHelper.getCurrentAddress();
        if (curAddress == null) {
            return false;
        }
        if (curAddress.addreid == orderContext.getAddressId()
                && ShopUtils.getShopIds().contains(orderContext.getShopId())) {
            return true;
        }
        showAdditionalOrderHelpDialog(orderContext, context, curActivity, res, startNavigation);
        eventTracker.trackAddressMismatch(curAddress, orderContext);
        return false;
    }

    /**
     * A null context falls back to the application context. The positive button tries an address
     * switch; the negative button shows a toast and unlocks fulfilment for the order.
     */
    private void showAdditionalOrderHelpDialog(final KAdditionalOrderContext orderContext,
                                               @Nullable Context context, final Activity curActivity, final String res, final boolean startNavigation) {
        context = context == null ? AppContextHolder.getAppContext() : context;
        AdditionalOrderHelpDialog helpDialog = new AdditionalOrderHelpDialog(context);
        helpDialog.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dealSwitchToSelectAddress(orderContext, curActivity, res, startNavigation);
            }
        }).setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DialogToast.show("追单地址不一致，无法进行追单哦～");
                AdditionOrderApi api = new AdditionOrderApi();
                api.unlockFulfillment(orderContext.getBizOrderId());
            }
        }).setMessage(orderContext.getAddressDetail()).show();
    }

    /**
     * Builds an AddressModel that carries only the order's address id. On success it repeats the
     * steps of the success path in doStartAdditionalOrder and also tracks the switch. Without a
     * location provider nothing happens and no message is shown.
     */
    private void dealSwitchToSelectAddress(final KAdditionalOrderContext orderContext, final Activity curActivity,
                                           final String res, final boolean startNavigation) {
        ILocationProvider locationProvider = ServiceLocator.getInstance().getService(ILocationProvider.class);
        if (locationProvider != null) {
            final AddressModel address = new AddressModel();
            address.addreid = orderContext.getAddressId();
            locationProvider.switchAddress(address, new AddressSwitchCallback() {
                @Override
                public void onSuccess(MtopResponse response) {
                    AdditionOrderManager.INSTANCE.saveLocalData(res);
                    AdditionOrderState.INSTANCE.setContext(orderContext);
                    AdditionOrderManager.INSTANCE.showToast(AdditionOrderState.INSTANCE.getTipsHead());
                    startAdditionalOrder(curActivity, startNavigation);
                    eventTracker.trackAddressSwitched(address, orderContext);
                }

                @Override
                public void onError(MtopResponse mtopResponse, String errMsg, boolean isAddressOutOfRange) {
                    // An empty error message is replaced by the default failure text.
                    DialogToast.show(TextUtils.isEmpty(errMsg)?"切换失败，请稍后再试":errMsg);
                }
            });
        }
    }

    private void showErrorToast(String msg) {
        // A null or empty message falls back to the default failure text.
        DialogToast.show(TextUtils.isEmpty(msg) ? "追单失败，请稍后再试" : msg);
    }

    /**
     * Adds the view if none exists yet, otherwise refreshes the existing one. It does nothing
     * while no session is active, and exceptions are swallowed.
     */
    public void dealAdditionalViewAddOrRemove(TrackFragmentActivity curActivity) {
        if (!AdditionOrderState.INSTANCE.isActive() || curActivity == null) {
            return;
        }
        try {
            if (viewManager.getView() == null) {
                addAdditionalOrderView(curActivity, 0, 0);
            } else {
                refreshAdditionalOrderView(0);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void quitAdditionalAlert() {
        // Needs a top activity that is neither finishing nor destroyed.
        Activity curActivity = ActivityStack.getTopActivity();
        if (curActivity == null || curActivity.isFinishing() || curActivity.isDestroyed()) {
            return;
        }

        try {
            AdditionOrderManager.INSTANCE.quitAddition(new ResultCallback<String>() {
                @Override
                public void onResult(String state) {
                    // Quits through the provider registered with ServiceLocator, not through this
                    // instance, and ignores the returned state value.
                    ServiceLocator.getInstance().getService(IAdditionalOrderProvider.class).quitAdditionalOrder();
                }
            });
        } catch (Exception ex) {
        }
    }

    @Override
    public void onLogout() {
        // 1. quit
        quitAdditionalOrder();

        // 2. remove state
        AdditionalOrderStateHolder.getInstance().clearOrderState();
        AdditionalOrderStateHolder.getInstance().clearCacheState();
        AdditionalOrderStateHolder.resetState();
    }

    public View getAdditionalOrderView(int addorderSourceType) {
        // Returns null for every source type.
        return null;
    }

    @Override
    public void isInLogin() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onSuccess() {

    }

    public void tryShowGuide(Activity curActivity) {

    }
}
