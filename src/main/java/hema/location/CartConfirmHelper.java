/*
 * Drives cart checkout: it checks the checked items, sends the cart confirm request and, from the
 * response, opens the buy page with order parameters and a preset order summary. submitCartOrder
 * is the main entry point. It may stop first at a dialog of items that cannot be added to the
 * order, or at a submit intercept, and the dialog's continue action drops those items and submits
 * again. CartConfirmCallback reacts to the response through the thin public wrappers here, each of
 * which forwards to a private method. confirmCart and requestConfirm cover a mixed-trade path that
 * has its own callback.
 */
package hema.location;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.android.ultron.trade.data.request.TradeRequest;
import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.AdditionalOrder.IAdditionalOrderProvider;
import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.alicart.data.model.CartGlobal;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.location.LocationInfo;
import com.garroto.hippo.base.mtop.model.location.AddressModel;
import com.garroto.hippo.business.AdditionActionCallback;
import com.garroto.hippo.business.IBuyBusinessProvider;
import com.garroto.hippo.cart2.CartConfig;
import com.garroto.hippo.cart2.monitor.CartTrackReporter;
import com.garroto.hippo.cart2.mtop.request.CartRequestManager;
import com.garroto.hippo.cart2.mtop.request.confirm.MtopWdkCartConfirmRequestNew;
import com.garroto.hippo.cart2.submitintercept.SubmitInterceptHelper;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.uikit.dialog.CommonDialog;
import com.garroto.hippo.uikit.dialog.HMAlertDialog;
import com.garroto.hippo.uikit.dialog.base.HMBaseSheetDialogFragment;
import com.garroto.hippo.uikit.price.PriceFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartConfirmHelper {
    /**
     * When this static field holds an IpChange, every method here passes its arguments to
     * ipc$dispatch and returns without running its own body; the anonymous callbacks below have
     * their own such field.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Called from the additional-order dialog's continue action; it removes the blocked items from
     * components and then submits again.
     */
    public static void filterAndSubmit(IDMComponent submitComponent, List components, CartActionParams dataContext, Context context, CartPresenter cartPresenter, CartDialogParams dialogParams, List blockedItems) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("f9306e26", new Object[]{submitComponent, components, dataContext, context, cartPresenter, dialogParams, blockedItems});
        } else {
            CartConfirmHelper.removeAdditionalItems(submitComponent, components, dataContext, context, cartPresenter, dialogParams, blockedItems);
        }
    }

    /**
     * Ends only the monitor trace; hiding the loading indicator is a separate call, which
     * CartConfirmCallback makes first.
     */
    public static void finishTradeFlow(CartPresenter cartPresenter) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("e16f0397", new Object[]{cartPresenter});
        } else {
            CartConfirmHelper.clearTradeLoading(cartPresenter);
        }
    }

    public static void hideLoading(CartPresenter cartPresenter, CartDialogParams dialogParams) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("b75b3ac6", new Object[]{cartPresenter, dialogParams});
        } else {
            CartConfirmHelper.hideLoading2(cartPresenter, dialogParams);
        }
    }

    public static void openBuyPage(CartPresenter cartPresenter, JSONObject dataJson, String shopId, List components, CartActionParams dataContext, IDMComponent submitComponent, Context context, String cartIds) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("f88cbd34", new Object[]{cartPresenter, dataJson, shopId, components, dataContext, submitComponent, context, cartIds});
        } else {
            CartConfirmHelper.openBuyPage2(cartPresenter, dataJson, shopId, components, dataContext, submitComponent, context, cartIds);
        }
    }

    public static void showResponseError(MtopResponse mtopResponse) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("ab3bce2d", new Object[]{mtopResponse});
        } else {
            CartConfirmHelper.showResponseError2(mtopResponse);
        }
    }

    public static void openMixedBuyPage(JSONObject dataJson, String shopId, String cartIds, Context context, com.alibaba.fastjson.JSONObject buyExtParams) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("cf6e6812", new Object[]{dataJson, shopId, cartIds, context, buyExtParams});
        } else {
            CartConfirmHelper.openMixedBuyPage2(dataJson, shopId, cartIds, context, buyExtParams);
        }
    }

    /**
     * canContinue picks between a two-button dialog that can go on to the buy page (true) and a
     * one-button notice (false).
     */
    public static void showGiveOverDialog(JSONObject dataJson, String shopId, JSONArray giveOverItems, boolean canContinue, List components, CartActionParams dataContext, IDMComponent submitComponent, Context context, CartPresenter cartPresenter, CartDialogParams dialogParams, String cartIds) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("bc54ce1b", new Object[]{dataJson, shopId, giveOverItems, canContinue, components, dataContext, submitComponent, context, cartPresenter, dialogParams, cartIds});
        } else {
            CartConfirmHelper.showGiveOverDialog2(dataJson, shopId, giveOverItems, canContinue, components, dataContext, submitComponent, context, cartPresenter, dialogParams, cartIds);
        }
    }

    /**
     * Resets by reloading the whole cart through the presenter; nothing happens when the presenter
     * is null.
     */
    public static void resetCartState(CartPresenter cartPresenter, CartDialogParams dialogParams) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("1e33fa87", new Object[]{cartPresenter, dialogParams});
        } else {
            CartConfirmHelper.resetSelection(cartPresenter, dialogParams);
        }
    }

    /**
     * Returns true when it has shown the additional-order dialog, which tells submitCartOrder to
     * stop; false lets the submission go on.
     */
    public static boolean tryAdditionalOrder(IDMComponent submitComponent, List<IDMComponent> components, CartActionParams dataContext, Context context, CartPresenter cartPresenter, CartDialogParams dialogParams) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            return (Boolean) iSurgeon.ipc$dispatch("c44ceb39", new Object[]{submitComponent, components, dataContext, context, cartPresenter, dialogParams});
        }
        int canNotAddition = 1;
        ArrayList<com.alibaba.fastjson.JSONObject> blockedItems = new ArrayList<com.alibaba.fastjson.JSONObject>();
        try {
            com.alibaba.fastjson.JSONObject globalFields = CartDataUtils.getGlobalData(dataContext);
            if (globalFields != null) {
                com.alibaba.fastjson.JSONObject customData = globalFields.getJSONObject("customData");
                if (customData != null) {
                    com.alibaba.fastjson.JSONObject notAdditionalItems = customData.getJSONObject("notAdditionalItems");
                    if (notAdditionalItems != null) {
                        com.alibaba.fastjson.JSONArray items = notAdditionalItems.getJSONArray("items");
                        if (items != null) {
                            int index = 0;
                            while (index < items.size()) {
                                // Only items whose id matches a submitted component are kept; the
                                // others are dropped, so after removeAdditionalItems drops those
                                // components, the same items no longer count.
                                com.alibaba.fastjson.JSONObject item = CartConfirmHelper.fillComponentFields(items.getJSONObject(index), components);
                                if (item != null) {
                                    blockedItems.add(item);
                                }
                                ++index;
                            }
                        }
                        canNotAddition = notAdditionalItems.getIntValue("canNotAddition");
                    }
                }
            }
        }
        catch (Throwable ignored) {
        }
        boolean shown = false;
        IAdditionalOrderProvider additionalOrderProvider = ServiceLocator.getInstance().findService(IAdditionalOrderProvider.class);
        // The dialog is shown when there are blocked items and either no IAdditionalOrderProvider
        // is registered or the provider reports an additional order in progress.
        if (!blockedItems.isEmpty() && (additionalOrderProvider == null || additionalOrderProvider.isAdditionalOrder())) {
            shown = true;
            CartConfirmHelper.showAdditionalDialog(submitComponent, components, dataContext, context, cartPresenter, dialogParams, blockedItems, canNotAddition);
        }
        return shown;
    }

    /**
     * Finds the first component whose id equals the item's id and writes its picture, title, title
     * icon and price into the item in place; returns null when either argument is null or nothing
     * matches.
     */
    private static com.alibaba.fastjson.JSONObject fillComponentFields(com.alibaba.fastjson.JSONObject item, List<IDMComponent> components) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            return (com.alibaba.fastjson.JSONObject) iSurgeon.ipc$dispatch("e793ff99", new Object[]{item, components});
        }
        if (components != null && item != null) {
            String id = item.getString("id");
            for (IDMComponent component : components) {
                com.alibaba.fastjson.JSONObject fields;
                // Components that are null, have another id or have no fields are skipped, so the
                // search goes on to the next component.
                if (component == null || !TextUtils.equals(id, component.getId()) || (fields = component.getFields()) == null) continue;
                item.put("pic", fields.getString("pic"));
                item.put("name", fields.getString("title"));
                com.alibaba.fastjson.JSONObject titleIcon = fields.getJSONObject("titleIcon");
                // bizIcons is set only when the title icon has a non-empty pic, and it is wrapped
                // as a one-element array.
                if (titleIcon != null && !TextUtils.isEmpty(titleIcon.getString("pic"))) {
                    com.alibaba.fastjson.JSONArray bizIcons = new com.alibaba.fastjson.JSONArray();
                    bizIcons.add(titleIcon);
                    item.put("bizIcons", bizIcons);
                }
                if (fields.getJSONObject("pay") != null) {
                    item.put("price", fields.getJSONObject("pay").getString("nowTitle"));
                }
                return item;
            }
        }
        return null;
    }

    /**
     * Builds the dialog through IBuyBusinessProvider and shows it only on a live FragmentActivity
     * while the cart page or the mini cart is active; any exception is ignored, so the user then
     * sees no dialog and the submission simply stays stopped.
     */
    private static void showAdditionalDialog(final IDMComponent submitComponent, final List<IDMComponent> components, final CartActionParams dataContext, final Context context, final CartPresenter cartPresenter, final CartDialogParams dialogParams, final List<com.alibaba.fastjson.JSONObject> blockedItems, final int canNotAddition) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("2cddc99d", new Object[]{submitComponent, components, dataContext, context, cartPresenter, dialogParams, blockedItems, canNotAddition});
            return;
        }
        try {
            IBuyBusinessProvider buyProvider = ServiceLocator.getInstance().findService(IBuyBusinessProvider.class);
            if (buyProvider != null) {
                HMBaseSheetDialogFragment dialogFragment = buyProvider.createAdditionDialog(CartConfirmHelper.buildAdditionalDialogInfo(canNotAddition), blockedItems, new AdditionActionCallback() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onAction(String code, String value, String extra) {
                        IpChange iSurgeon = $ipChange;
                        if (iSurgeon instanceof IpChange) {
                            iSurgeon.ipc$dispatch("929ad046", new Object[]{this, code, value, extra});
                        } else if (TextUtils.equals(code, "additionQuit")) {
                            IAdditionalOrderProvider additionalOrderProvider = ServiceLocator.getInstance().findService(IAdditionalOrderProvider.class);
                            if (additionalOrderProvider != null) {
                                additionalOrderProvider.quitAdditionalOrder();
                            }
                        } else if (TextUtils.equals(code, "addition") && canNotAddition != 1) {
                            CartConfirmHelper.filterAndSubmit(submitComponent, components, dataContext, context, cartPresenter, dialogParams, blockedItems);
                        }
                    }
                });
                Activity activity = ActivityStack.getCurrentActivity();
                // The config value defaults to "true"; any other value keeps the mini cart dialog
                // on the current activity.
                boolean enableBottomActivity = Boolean.parseBoolean(ConfigCenter.getConfig("hema_cartnew", "enable_bottom_activity", "true"));
                if (cartPresenter != null && cartPresenter.isMiniCart() && enableBottomActivity) {
                    activity = ActivityStack.getBottomActivity();
                }
                // The isAdded check keeps the same fragment from being shown twice; finishing or
                // destroyed activities are skipped to avoid showing on a dead window.
                if (activity instanceof FragmentActivity && !activity.isFinishing() && !activity.isDestroyed() && dialogFragment != null && !dialogFragment.isAdded() && (CartHelper.isCartPage() || cartPresenter != null && cartPresenter.isMiniCart())) {
                    dialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "additionDialog");
                }
            }
        }
        catch (Throwable ignored) {}
    }

    /**
     * Removes from components, in place, every component whose id belongs to a blocked item, then
     * runs submitCartOrder again on what is left.
     */
    private static void removeAdditionalItems(IDMComponent submitComponent, List<IDMComponent> components, CartActionParams dataContext, Context context, CartPresenter cartPresenter, CartDialogParams dialogParams, List<com.alibaba.fastjson.JSONObject> blockedItems) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("cf4fab27", new Object[]{submitComponent, components, dataContext, context, cartPresenter, dialogParams, blockedItems});
            return;
        }
        int index;
        if (components != null && blockedItems != null) {
            List<String> blockedIds = new ArrayList<String>();
            Iterator<com.alibaba.fastjson.JSONObject> iterator = blockedItems.iterator();
            while (iterator.hasNext()) {
                blockedIds.add(iterator.next().getString("id"));
            }
            // The loop runs from the end so that removing at an index does not shift entries not
            // yet visited; for example, removing index 3 of 5 leaves indexes 0 to 2 unchanged.
            index = components.size() - 1;
            while (index >= 0) {
                IDMComponent component = components.get(index);
                String id = component != null ? component.getId() : "";
                if (blockedIds.contains(id)) {
                    components.remove(index);
                }
                --index;
            }
        }
        // The blocked components are now gone, so tryAdditionalOrder finds no matching items on
        // this pass and does not show the dialog again.
        CartConfirmHelper.submitCartOrder(submitComponent, components, dataContext, context, cartPresenter, dialogParams);
    }

    /**
     * Builds the dialog description with two actions in a fixed order, quit first and then
     * continue; both continue variants use code "addition", and only the label changes with
     * canNotAddition.
     */
    private static com.alibaba.fastjson.JSONObject buildAdditionalDialogInfo(int canNotAddition) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            return (com.alibaba.fastjson.JSONObject) iSurgeon.ipc$dispatch("eef312bb", new Object[]{canNotAddition});
        }
        com.alibaba.fastjson.JSONObject dialogInfo = new com.alibaba.fastjson.JSONObject();
        dialogInfo.put("title", "\u4ee5\u4e0b\u5546\u54c1\u65e0\u6cd5\u8ffd\u52a0");
        com.alibaba.fastjson.JSONArray actions = new com.alibaba.fastjson.JSONArray();
        com.alibaba.fastjson.JSONObject quitAction = new com.alibaba.fastjson.JSONObject();
        com.alibaba.fastjson.JSONObject continueAction = new com.alibaba.fastjson.JSONObject();
        quitAction.put("btnTitle", "\u9000\u51fa\u8ffd\u52a0");
        quitAction.put("code", "additionQuit");
        if (canNotAddition == 1) {
            continueAction.put("btnTitle", "\u8fd4\u56de\u91cd\u9009");
            continueAction.put("code", "addition");
        } else {
            continueAction.put("btnTitle", "\u79fb\u51fa\u5546\u54c1\u7ee7\u7eed\u7ed3\u7b97");
            continueAction.put("code", "addition");
        }
        actions.add(quitAction);
        actions.add(continueAction);
        dialogInfo.put("actions", actions);
        return dialogInfo;
    }

    /**
     * Sends the cart confirm request for the given components after the additional-order and
     * intercept checks pass. It starts the monitor trace and shows loading, and
     * CartConfirmCallback later hides the loading and ends the trace.
     */
    public static void submitCartOrder(final IDMComponent submitComponent, final List<IDMComponent> components, final CartActionParams dataContext, final Context context, final CartPresenter cartPresenter, final CartDialogParams dialogParams) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("c6604a36", new Object[]{submitComponent, components, dataContext, context, cartPresenter, dialogParams});
            return;
        }
        // These two early returns happen before the trace starts and before loading is shown, so
        // nothing needs undoing.
        if (CartConfirmHelper.tryAdditionalOrder(submitComponent, components, dataContext, context, cartPresenter, dialogParams)) {
            return;
        }
        if (SubmitInterceptHelper.showIntercept(dataContext, cartPresenter != null && cartPresenter.isMiniCart())) {
            return;
        }
        ILocationProvider locationProvider = ServiceLocator.getInstance().findService(ILocationProvider.class);
        if (locationProvider != null && submitComponent != null) {
            boolean applyCoupons = false;
            // The trace id is a fixed prefix followed by the current time in milliseconds, so
            // requests sent in different milliseconds get different ids.
            String traceId = "HMTrade-mtop.wdk.hema.cart.confirm-" + System.currentTimeMillis();
            if (cartPresenter != null && cartPresenter.monitor != null) {
                cartPresenter.monitor.startTrace((TradeRequest) null, traceId);
            }
            int cartScene = CartConfig.getInstance().getCartScene();
            // Loading is shown from here on, so any return before the request is sent must hide it
            // again, as the empty-shop branch does.
            CartConfirmHelper.showLoading(cartPresenter, dialogParams);
            List<String> cartIdList = new ArrayList<String>();
            List<String> itemIds = new ArrayList<String>();
            // Every component adds its cart id, but only non-empty item ids are kept; for example,
            // three components, one without an item id, give three cart ids and two item ids.
            Iterator<IDMComponent> iterator = components.iterator();
            while (iterator.hasNext()) {
                IDMComponent component = iterator.next();
                cartIdList.add(CartDataUtils.getCartId(component));
                if (TextUtils.isEmpty(CartDataUtils.getItemId(component))) continue;
                itemIds.add(CartDataUtils.getItemId(component));
            }
            HashMap<String, String> securityParams = new HashMap<String, String>();
            HashMap<String, String> extParams = new HashMap<String, String>();
            com.alibaba.fastjson.JSONObject hidden = submitComponent.getHidden();
            com.alibaba.fastjson.JSONObject utParams;
            if (hidden != null && hidden.get("extensionMap") != null) {
                com.alibaba.fastjson.JSONObject extensionMap = hidden.getJSONObject("extensionMap");
                // The applyCoupons key turns on coupon application: it adds an asac security
                // parameter, passes the value in extParams and sets the flag sent with the
                // request.
                if (extensionMap != null && extensionMap.containsKey("applyCoupons")) {
                    securityParams.put("asac", "YOUR_ASAC_CODE");
                    extParams.put("applyCoupons", extensionMap.getString("applyCoupons"));
                    applyCoupons = true;
                }
                // confirmUtParams is read only when extensionMap is present; every other case
                // leaves utParams null, which the callback allows.
                utParams = extensionMap != null && extensionMap.containsKey("confirmUtParams") ? extensionMap.getJSONObject("confirmUtParams") : null;
            } else {
                utParams = null;
                applyCoupons = false;
            }
            String serviceableShopIds = "";
            String serviceableLocationIds = "";
            if (cartPresenter != null && !TextUtils.isEmpty(cartPresenter.tabKey)) {
                extParams.put("activity", cartPresenter.tabKey);
                AddressModel defaultAddress;
                // For national delivery with a tab key, the default address's serviceable shop and
                // location ids take priority over the provider's user-address values.
                if (cartPresenter.isNationalDelivery() && (defaultAddress = locationProvider.getDefaultAddress()) != null && !TextUtils.isEmpty(defaultAddress.getServiceableShopIds())) {
                    serviceableShopIds = defaultAddress.getServiceableShopIds();
                    serviceableLocationIds = defaultAddress.getServiceableLocationIds();
                }
            }
            String shopIds = serviceableShopIds;
            // When no serviceable ids were found, shop ids fall back to the provider's
            // user-address lookup and location ids to its address id.
            if (TextUtils.isEmpty(serviceableShopIds)) {
                shopIds = locationProvider.getShopIdsByUserAddr();
            }
            String locationIds = serviceableLocationIds;
            if (TextUtils.isEmpty(serviceableLocationIds)) {
                locationIds = locationProvider.getAddressId();
            }
            // Without shop ids the request is not sent: a toast and a custom event are shown, and
            // then loading is hidden and the trace ended directly.
            if (TextUtils.isEmpty(shopIds)) {
                DialogToast.show("\u7cfb\u7edf\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                try {
                    Map<String, String> trackParams = new HashMap<String, String>();
                    trackParams.put("cart_new", "true");
                    UtTracker.customEvent(CartSpm.getPageName(cartScene), "cart_submit_shopid_error", 0L, trackParams);
                }
                catch (Throwable ignored) {
                }
                CartConfirmHelper.hideLoading2(cartPresenter, dialogParams);
                CartConfirmHelper.clearTradeLoading(cartPresenter);
                return;
            }
            String cartIds = CartHelper.toJsonIdArray(cartIdList);
            if (cartPresenter != null && cartPresenter.monitor != null) {
                // The monitor's start mark is recorded before requestStartTime is taken, and the
                // callback measures its cost from requestStartTime.
                cartPresenter.monitor.recordStart(traceId, "", System.currentTimeMillis());
            }
            long requestStartTime = System.currentTimeMillis();
            // Request type 0 with everything gathered above; the callback instance keeps these
            // values so the response can open the buy page or the give-over dialog.
            CartRequestManager.getInstance().requestCartConfirm(0, applyCoupons, securityParams, extParams, shopIds, locationIds, 0, cartIds, new CartConfirmCallback(cartPresenter, traceId, requestStartTime, dialogParams, shopIds, components, dataContext, submitComponent, context, cartIds, itemIds, cartIdList, utParams, cartScene));
            try {
                Map<String, String> trackParams = new HashMap<String, String>();
                // The event compares the provider's own shop ids with the ids actually submitted,
                // with commas turned into underscores; for example, "101,102" becomes "101_102".
                String nativeShopIds = locationProvider != null ? locationProvider.getShopIdsByUserAddr() : "";
                trackParams.put("shopId_native", nativeShopIds.replaceAll(",", "_"));
                trackParams.put("shopId_submit", shopIds.replaceAll(",", "_"));
                trackParams.put("cart_new", "true");
                UtTracker.customEvent(CartSpm.getPageName(cartScene), "cart_submit", 0L, trackParams);
                return;
            }
            catch (Throwable ignored) {
                return;
            }
        }
        // Reached when no ILocationProvider is registered or there is no submit component; loading
        // was never shown on this path.
        DialogToast.show("\u7cfb\u7edf\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002");
    }

    /**
     * Ends the presenter monitor's trace when there is a monitor; it touches neither the UI nor
     * the loading indicator.
     */
    private static void clearTradeLoading(CartPresenter cartPresenter) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("1ac01458", new Object[]{cartPresenter});
            return;
        }
        if (cartPresenter != null && cartPresenter.monitor != null) {
            cartPresenter.monitor.endTrace();
        }
    }

    /**
     * Joins the sold-out names into one message and shows it either as a continue-or-back dialog
     * or as a notice; when the joined names are empty it opens the buy page instead.
     */
    private static void showGiveOverDialog2(JSONObject dataJson, String shopId, JSONArray giveOverItems, boolean canContinue, List<IDMComponent> components, CartActionParams dataContext, IDMComponent submitComponent, Context context, CartPresenter cartPresenter, CartDialogParams dialogParams, String cartIds) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("3c46cf5c", new Object[]{dataJson, shopId, giveOverItems, canContinue, components, dataContext, submitComponent, context, cartPresenter, dialogParams, cartIds});
            return;
        }
        String alertTitle = "";
        String itemNames = "";
        int index = 0;
        // Names are joined with a fixed separator until the text exceeds 30 characters, and then
        // the hippo_fix_more string is appended; for example, four names of 10 characters each
        // reach lengths 10, 21 and 32, so the fourth is replaced by the suffix. The check runs
        // before each name is added, so three such names end with no suffix.
        while (index < giveOverItems.length()) {
            String itemName = giveOverItems.optString(index);
            if (itemNames.length() > 30) {
                itemNames = itemNames + context.getString(R.string.hippo_fix_more);
                break;
            }
            itemNames = TextUtils.isEmpty(itemNames) ? itemNames + itemName : itemNames + "\uff0c" + itemName;
            ++index;
        }
        // For example, an array whose entries are all empty strings gives an empty text, so the
        // user goes straight to the buy page without a dialog.
        if (itemNames.length() > 0) {
            String message = itemNames;
            if (itemNames.endsWith(",")) {
                message = itemNames.substring(0, itemNames.length() - 1);
            }
            if (dataJson != null) {
                // The title comes from confirmAlertTitle in the response when it is present and
                // falls back to a fixed title.
                alertTitle = dataJson.optString("confirmAlertTitle");
            }
            String title = alertTitle;
            if (TextUtils.isEmpty(alertTitle)) {
                title = "\u4ee5\u4e0b\u5546\u54c1\u5df2\u552e\u5b8c\u6216\u5e93\u5b58\u4e0d\u8db3";
            }
            // The mini cart shows this dialog on the bottom activity when there is one, as
            // CartConfirmCallback.onError does.
            Context dialogContext = cartPresenter != null && cartPresenter.isMiniCart() && ActivityStack.getBottomActivity() != null ? ActivityStack.getBottomActivity() : context;
            if (canContinue) {
                HMAlertDialog continueDialog = new HMAlertDialog(dialogContext);
                continueDialog.setTitle(title);
                continueDialog.setMessage(message);
                continueDialog.setNegativeButton("\u518d\u770b\u770b", CartCancelListener.create(cartPresenter, dialogParams, continueDialog));
                // The go-to-checkout button carries everything the buy page needs, so its listener
                // can open the page without the callback.
                continueDialog.addButton("\u53bb\u7ed3\u7b97", CartOptionClickListener.create(cartPresenter, dataJson, shopId, components, dataContext, submitComponent, context, cartIds, continueDialog));
                continueDialog.show();
            } else {
                HMAlertDialog noticeDialog = new HMAlertDialog(dialogContext);
                noticeDialog.setTitle(title);
                noticeDialog.setMessage(message);
                noticeDialog.addButton("\u77e5\u9053\u4e86", CartDialogClickListener.create(cartPresenter, dialogParams, noticeDialog));
                noticeDialog.show();
            }
        } else {
            CartConfirmHelper.openBuyPage2(cartPresenter, dataJson, shopId, components, dataContext, submitComponent, context, cartIds);
        }
    }

    /**
     * Reloads the cart, dismisses the dialog and records a checkout-failure event; this is the
     * same sequence as onDialogClick.
     */
    public static void onDialogDismiss(CartPresenter cartPresenter, CartDialogParams dialogParams, CommonDialog dialog, DialogInterface dialogInterface) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("aa504158", new Object[]{cartPresenter, dialogParams, dialog, dialogInterface});
            return;
        }
        CartConfirmHelper.resetSelection(cartPresenter, dialogParams);
        dialog.dismiss();
        CartConfirmHelper.recordCheckoutFailure();
    }

    /**
     * Opens the buy page first and then dismisses the dialog that offered it.
     */
    public static void onConfirmBuy(CartPresenter cartPresenter, JSONObject dataJson, String shopId, List components, CartActionParams dataContext, IDMComponent submitComponent, Context context, String cartIds, CommonDialog dialog, DialogInterface dialogInterface, int which) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("dea19efd", new Object[]{cartPresenter, dataJson, shopId, components, dataContext, submitComponent, context, cartIds, dialog, dialogInterface, which});
            return;
        }
        CartConfirmHelper.openBuyPage2(cartPresenter, dataJson, shopId, components, dataContext, submitComponent, context, cartIds);
        dialog.dismiss();
    }

    public static void onDialogClick(CartPresenter cartPresenter, CartDialogParams dialogParams, CommonDialog dialog, DialogInterface dialogInterface, int which) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("9fb85cab", new Object[]{cartPresenter, dialogParams, dialog, dialogInterface, which});
            return;
        }
        CartConfirmHelper.resetSelection(cartPresenter, dialogParams);
        dialog.dismiss();
        CartConfirmHelper.recordCheckoutFailure();
    }

    /**
     * Sends a checkoutfailure custom event; the scene comes from CartConfig at the time of the
     * call, not from the request.
     */
    private static void recordCheckoutFailure() {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("56c6c68", new Object[0]);
            return;
        }
        int cartScene = CartConfig.getInstance().getCartScene();
        String spm = CartSpm.buildSpm("checkoutfailure", "1", cartScene);
        UtTracker.customWithSpm(CartSpm.getPageName(cartScene), "checkoutfailure", spm, null);
    }

    /**
     * Builds the buy intent, optionally preloads the buy page, attaches a preset order summary of
     * at most two bundles, and then navigates to the buy page with the intent's extras.
     */
    private static void openBuyPage2(CartPresenter cartPresenter, JSONObject dataJson, String shopId, List<IDMComponent> components, CartActionParams dataContext, IDMComponent submitComponent, Context context, String cartIds) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("7128e453", new Object[]{cartPresenter, dataJson, shopId, components, dataContext, submitComponent, context, cartIds});
            return;
        }
        Intent intent = CartConfirmHelper.buildBuyIntent(cartPresenter, dataJson, shopId, cartIds);
        // buildBuyIntent returns null when the response has no exParams, and then nothing is
        // opened.
        if (intent == null) {
            return;
        }
        Context targetContext = context != null ? context : AppContextHolder.getAppContext();
        IBuyBusinessProvider buyProvider = ServiceLocator.getInstance().findService(IBuyBusinessProvider.class);
        // With a buy provider and the preload switch on, the intent is marked with a timestamp
        // preload id and dispatched early, before the preset data below is added.
        if (buyProvider != null && CartSwitches.needBuyPreLoad()) {
            intent.putExtra("buyPreloadId", System.currentTimeMillis());
            buyProvider.dispatchIntent(targetContext, intent);
        }
        try {
            com.alibaba.fastjson.JSONObject presetData = new com.alibaba.fastjson.JSONObject();
            // Both configs default to "true"; the two-bundle check comes first, so one-bundle mode
            // applies only when the two-bundle value is not "true".
            String onlyOneBundle = ConfigCenter.getConfig("hema_cartnew", "only_one_bundle_data_pre", "true");
            String onlyTwoBundles = ConfigCenter.getConfig("hema_cartnew", "only_two_bundle_data_pre", "true");
            List<IDMComponent> firstBundle = new ArrayList<IDMComponent>();
            List<IDMComponent> secondBundle = new ArrayList<IDMComponent>();
            String firstBundleId = null;
            String secondBundleId = null;
            if (components != null) {
                if (TextUtils.equals("true", onlyTwoBundles)) {
                    // Split the items into at most two bundles, skipping cross-border items as bundle starters
                    for (IDMComponent component : components) {
                        // For example, with A(b1), B(cross-border, b2), C(b2), D(b1) and E(b3): A
                        // starts the first bundle, B is skipped as a starter, C starts the second
                        // bundle, D joins the first and E is ignored, giving [A,D] and [C].
                        if (component.getFields() == null) continue;
                        if (TextUtils.isEmpty(firstBundleId)) {
                            if (TextUtils.equals(component.getFields().getString("mutex"), "EXPRESS_CROSS_BORDER_HEMA")) continue;
                            firstBundleId = component.getFields().getString("bundleId");
                            firstBundle.add(component);
                            continue;
                        }
                        if (TextUtils.equals(firstBundleId, component.getFields().getString("bundleId"))) {
                            firstBundle.add(component);
                            continue;
                        }
                        if (TextUtils.isEmpty(secondBundleId)) {
                            if (TextUtils.equals(component.getFields().getString("mutex"), "EXPRESS_CROSS_BORDER_HEMA")) continue;
                            secondBundleId = component.getFields().getString("bundleId");
                            secondBundle.add(component);
                            continue;
                        }
                        if (!TextUtils.equals(secondBundleId, component.getFields().getString("bundleId"))) continue;
                        secondBundle.add(component);
                    }
                } else if (TextUtils.equals("true", onlyOneBundle)) {
                    // Takes the bundle id of the first component whose fields are present and not
                    // cross-border; firstBundleId stays null when there is none.
                    Iterator<IDMComponent> iterator = components.iterator();
                    while (iterator.hasNext()) {
                        IDMComponent component = iterator.next();
                        if (component.getFields() == null || TextUtils.equals(component.getFields().getString("mutex"), "EXPRESS_CROSS_BORDER_HEMA")) continue;
                        firstBundleId = component.getFields().getString("bundleId");
                        break;
                    }
                    // Removes entries from the list that was passed in, so the caller's components
                    // list, for example the callback's field, shrinks to the chosen bundle.
                    Iterator<IDMComponent> removeIterator = components.iterator();
                    while (removeIterator.hasNext()) {
                        if (TextUtils.equals(firstBundleId, removeIterator.next().getFields().getString("bundleId"))) continue;
                        removeIterator.remove();
                    }
                    firstBundle.addAll(components);
                } else {
                    // With both configs off, every component goes into one bundle whose id stays
                    // null.
                    firstBundle.addAll(components);
                }
            }
            // Each bundle key is written only when its list has entries, so a summary can have
            // orderFirst alone or neither key.
            if (!firstBundle.isEmpty()) {
                presetData.put("orderFirst", CartConfirmHelper.buildBundleData(dataContext, firstBundle, firstBundleId));
            }
            if (!secondBundle.isEmpty()) {
                presetData.put("orderSecond", CartConfirmHelper.buildBundleData(dataContext, secondBundle, secondBundleId));
            }
            if (submitComponent != null && submitComponent.getFields() != null) {
                presetData.put("priceTitle", submitComponent.getFields().getJSONObject("pay").getString("priceTitle"));
            }
            intent.putExtra("presetData", presetData.toJSONString());
        }
        catch (Throwable ignored) {
        }
        // Only the intent's extras travel to the page; the Intent object itself is not started
        // here.
        NavBuilder.from(targetContext).withExtras(intent.getExtras()).openString("https://h5.market.example/buy");
    }

    /**
     * Returns null for null input. One component gives its summary object, or a two-element array
     * [summary, attach] when it has an attach. Several components give an array with a picUrl
     * object per component, each followed by its attach summary if there is one.
     */
    private static Object buildItemData(List<IDMComponent> components) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            return iSurgeon.ipc$dispatch("8e00aaf9", new Object[]{components});
        }
        if (components == null) {
            return null;
        }
        if (components.size() == 1) {
            com.alibaba.fastjson.JSONObject fields = components.get(0).getFields();
            com.alibaba.fastjson.JSONObject summary = CartConfirmHelper.buildItemSummary(fields);
            com.alibaba.fastjson.JSONObject attach = CartConfirmHelper.getAttachInfo(fields);
            if (attach != null) {
                com.alibaba.fastjson.JSONArray itemArray = new com.alibaba.fastjson.JSONArray();
                itemArray.add(summary);
                itemArray.add(attach);
                return itemArray;
            }
            return summary;
        }
        com.alibaba.fastjson.JSONArray itemArray = new com.alibaba.fastjson.JSONArray();
        Iterator<IDMComponent> iterator = components.iterator();
        while (iterator.hasNext()) {
            com.alibaba.fastjson.JSONObject picItem = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject fields = iterator.next().getFields();
            // Components without fields add nothing, so the array can be shorter than the
            // component list.
            if (fields == null) continue;
            picItem.put("picUrl", fields.getString("pic"));
            itemArray.add(picItem);
            com.alibaba.fastjson.JSONObject attach = CartConfirmHelper.getAttachInfo(fields);
            if (attach == null) continue;
            itemArray.add(attach);
        }
        return itemArray;
    }

    /**
     * Returns a summary of the non-empty attach object in the fields, or null when the fields or
     * the attach object are missing or empty.
     */
    private static com.alibaba.fastjson.JSONObject getAttachInfo(com.alibaba.fastjson.JSONObject fields) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            return (com.alibaba.fastjson.JSONObject) iSurgeon.ipc$dispatch("429586a8", new Object[]{fields});
        }
        if (fields != null && fields.getJSONObject("attach") != null && !fields.getJSONObject("attach").isEmpty()) {
            return CartConfirmHelper.buildItemSummary(fields.getJSONObject("attach"));
        }
        return null;
    }

    /**
     * Copies title, quantity, pic (as picUrl) and the pay object; null fields give an empty object
     * rather than null.
     */
    private static com.alibaba.fastjson.JSONObject buildItemSummary(com.alibaba.fastjson.JSONObject fields) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            return (com.alibaba.fastjson.JSONObject) iSurgeon.ipc$dispatch("7b75e747", new Object[]{fields});
        }
        com.alibaba.fastjson.JSONObject summary = new com.alibaba.fastjson.JSONObject();
        if (fields != null) {
            summary.put("title", fields.getString("title"));
            summary.put("quantity", fields.getString("quantity"));
            summary.put("picUrl", fields.getString("pic"));
            summary.put("pay", fields.getJSONObject("pay"));
        }
        return summary;
    }

    /**
     * Adds up the integer afterPromPrice of each pay object and formats the total with
     * PriceFormatter after a fixed prefix; components without a pay object add 0, and a null list
     * gives the prefix alone.
     */
    private static String formatPriceTotal(List<IDMComponent> components) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            return (String) iSurgeon.ipc$dispatch("e2162506", new Object[]{components});
        }
        if (components == null) {
            return "\u00a5";
        }
        int total = 0;
        if (components.size() == 1) {
            if (components.get(0).getFields() != null && components.get(0).getFields().getJSONObject("pay") != null) {
                total = components.get(0).getFields().getJSONObject("pay").getIntValue("afterPromPrice");
            }
        } else {
            Iterator<IDMComponent> iterator = components.iterator();
            while (iterator.hasNext()) {
                IDMComponent component = iterator.next();
                if (component.getFields() != null && component.getFields().getJSONObject("pay") != null) {
                    total += component.getFields().getJSONObject("pay").getIntValue("afterPromPrice");
                }
            }
        }
        return "\u00a5" + PriceFormatter.format(total, false);
    }

    /**
     * Returns the fields of the bundle component that CartDataUtils finds for this id, or null
     * when there is no such component or it has no fields.
     */
    private static com.alibaba.fastjson.JSONObject findBundleFields(CartActionParams dataContext, String bundleId) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            return (com.alibaba.fastjson.JSONObject) iSurgeon.ipc$dispatch("646f0246", new Object[]{dataContext, bundleId});
        }
        IDMComponent bundleComponent = CartDataUtils.findBundleComponent(dataContext, bundleId);
        if (bundleComponent != null && bundleComponent.getFields() != null) {
            return bundleComponent.getFields();
        }
        return null;
    }

    /**
     * Builds one bundle's summary for the preset data: item data, item count, formatted total and,
     * when the bundle component is found, its icon, titles and id.
     */
    private static com.alibaba.fastjson.JSONObject buildBundleData(CartActionParams dataContext, List<IDMComponent> components, String bundleId) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            return (com.alibaba.fastjson.JSONObject) iSurgeon.ipc$dispatch("8cdb58f7", new Object[]{dataContext, components, bundleId});
        }
        com.alibaba.fastjson.JSONObject bundleData = new com.alibaba.fastjson.JSONObject();
        bundleData.put("itemData", CartConfirmHelper.buildItemData(components));
        // itemCount is the array length when itemData is an array and the component count
        // otherwise; for example, two components that each have an attach give an array of 4 and
        // an itemCount of 4, while one component with an attach gives 2.
        if (CartConfirmHelper.buildItemData(components) instanceof com.alibaba.fastjson.JSONArray) {
            bundleData.put("itemCount", Integer.valueOf(((com.alibaba.fastjson.JSONArray) CartConfirmHelper.buildItemData(components)).size()));
        } else {
            bundleData.put("itemCount", Integer.valueOf(components.size()));
        }
        bundleData.put("priceTitle", CartConfirmHelper.formatPriceTotal(components));
        com.alibaba.fastjson.JSONObject bundleFields = CartConfirmHelper.findBundleFields(dataContext, bundleId);
        if (bundleFields != null) {
            bundleData.put("picUrl", bundleFields.getString("icon"));
            bundleData.put("title", bundleFields.getString("title"));
            bundleData.put("titlePic", bundleFields.getString("titlePic"));
            bundleData.put("bundleId", bundleId);
        }
        return bundleData;
    }

    /**
     * Reloads the cart through the presenter and does nothing when it is null.
     */
    private static void resetSelection(CartPresenter cartPresenter, CartDialogParams dialogParams) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("850cba48", new Object[]{cartPresenter, dialogParams});
            return;
        }
        if (cartPresenter != null) {
            cartPresenter.reload();
        }
    }

    /**
     * showLoading and hideLoading2 pass the same value to the cart loader, so a hide clears the
     * indicator a show has set.
     */
    private static void showLoading(CartPresenter cartPresenter, CartDialogParams dialogParams) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("ebe57a09", new Object[]{cartPresenter, dialogParams});
            return;
        }
        if (cartPresenter != null && cartPresenter.getCartLoader() != null) {
            cartPresenter.getCartLoader().showLoading(4609);
        }
    }

    private static void hideLoading2(CartPresenter cartPresenter, CartDialogParams dialogParams) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("52be39ca", new Object[]{cartPresenter, dialogParams});
            return;
        }
        if (cartPresenter != null && cartPresenter.getCartLoader() != null) {
            cartPresenter.getCartLoader().hideLoading(4609);
        }
    }

    /**
     * Builds the confirm parameter object from optional JSON, adding defaults, tab and
     * national-delivery flags, the chosen address and location, and the shop ids. Any exception
     * leaves the object as built so far, which is still returned.
     */
    public static com.alibaba.fastjson.JSONObject buildConfirmParams(CartPresenter cartPresenter, String paramsJson, int subBizType, String shopIds) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            return (com.alibaba.fastjson.JSONObject) iSurgeon.ipc$dispatch("18319ec", new Object[]{cartPresenter, paramsJson, subBizType, shopIds});
        }
        com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
        try {
            params = TextUtils.isEmpty(paramsJson) ? new com.alibaba.fastjson.JSONObject() : JSON.parseObject(paramsJson);
            // For subBizType 7 useXmp is removed even when the input had it; for any other type it
            // is set to true only if missing.
            if (subBizType == 7) {
                params.remove("useXmp");
            } else {
                CartConfirmHelper.putIfAbsent(params, "useXmp", true);
            }
            // These defaults are added only when the input lacks the keys, so values given by the
            // caller win.
            CartConfirmHelper.putIfAbsent(params, "wdk_channel", "APP");
            CartConfirmHelper.putIfAbsent(params, "orgCode", "91");
            ILocationProvider locationProvider = ServiceLocator.getInstance().findService(ILocationProvider.class);
            if (locationProvider != null) {
                AddressModel address = locationProvider.getCurrentAddress();
                if (cartPresenter != null) {
                    if (!TextUtils.isEmpty(cartPresenter.tabKey)) {
                        params.put("activity", cartPresenter.tabKey);
                    }
                    params.put("needAtmosphere", cartPresenter.isNationalDelivery());
                    // National delivery uses the default address instead of the current one, and
                    // needAtmosphere records which mode applies.
                    if (cartPresenter.isNationalDelivery()) {
                        address = locationProvider.getDefaultAddress();
                    }
                }
                if (address != null) {
                    params.put("wdksgll", address.geoCode);
                    params.put("wdk_addressId", Long.valueOf(address.addreid));
                    params.put("wdk_mobile", address.linkPhone);
                    // addrDetail and addrName are joined with no separator between them.
                    params.put("wdk_addressDetail", address.addrDetail + address.addrName);
                    params.put("wdk_fullName", address.linkMan);
                    params.put("wdksgp", address.addrDetail);
                    params.put("addressType", address.addressType);
                    params.put("deliveryDockId", address.deliveryDockId);
                    params.put("wdkInShop", locationProvider.isCitySupported(shopIds));
                    params.put("allLocatedShopIds", address.getServiceableShopIds());
                    LocationInfo location = locationProvider.getLocationInfo();
                    if (location != null) {
                        // Longitude comes first, then latitude, each with six decimals; for
                        // example, 120.5 and 30.25 give "120.500000,30.250000".
                        params.put("wdkul", String.format("%f,%f", location.getLongitude(), location.getLatitude()));
                    }
                }
                if (!TextUtils.isEmpty(shopIds)) {
                    // Commas become underscores; for example, "1,2" gives "1_2". An empty shopIds
                    // adds no wdksi.
                    params.put("wdksi", shopIds.replaceAll(",", "_"));
                }
            }
        }
        catch (Exception ignored) {
        }
        return params;
    }

    /**
     * Adds the value only when the key is absent; a key that is present with a null value keeps
     * that null. Exceptions, such as from a null target, are ignored.
     */
    public static void putIfAbsent(com.alibaba.fastjson.JSONObject target, String key, Object value) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("47cfd2ae", new Object[]{target, key, value});
            return;
        }
        try {
            if (!target.containsKey(key)) {
                target.put(key, value);
            }
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Entry point for checking out the checked cart items. A mixed trade sends a type-3 confirm
     * request whose response opens the mixed buy page; otherwise it enforces the charge-count
     * limit and goes through submitCartOrder with no presenter, which means no loading, monitor or
     * tab parameters.
     */
    public static void confirmCart(CartActionParams dataContext, Context context, boolean mixedTrade, HashMap<String, String> extParams, CartDialogParams dialogParams) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("c5f0827a", new Object[]{dataContext, context, mixedTrade, extParams, dialogParams});
            return;
        }
        if (dataContext == null) {
            return;
        }
        Context targetContext = context == null ? AppContextHolder.getAppContext() : context;
        List<IDMComponent> checkedComponents = ComponentUtils.getCheckedComponents(dataContext);
        // It goes on when something is checked or when mixedTrade is set; a mixed trade can
        // therefore be sent with an empty cart id list.
        if (checkedComponents != null && !checkedComponents.isEmpty() || mixedTrade) {
            if (mixedTrade) {
                if (SubmitInterceptHelper.showIntercept(dataContext, true)) {
                    return;
                }
                List<String> cartIdList = new ArrayList<String>();
                if (checkedComponents != null) {
                    for (IDMComponent component : checkedComponents) {
                        cartIdList.add(CartDataUtils.getCartId(component));
                    }
                }
                CartConfirmHelper.requestConfirm(targetContext, cartIdList, 3, extParams, null);
            } else {
                // This branch is reached only when the check above found checked components, so
                // checkedComponents is not null here.
                CartGlobal cartGlobal = CartGlobal.parseCartGlobal(dataContext.getGlobal());
                if (cartGlobal != null) {
                    int maxChargeCount = CartDataUtils.getMaxChargeCount(cartGlobal);
                    // A limit of 0 or less means no limit; for example, a limit of 5 with 6
                    // checked items shows a tips toast that includes 5 and stops.
                    if (checkedComponents.size() > maxChargeCount && maxChargeCount > 0) {
                        DialogToast.show(targetContext.getResources().getString(R.string.ack_charge_max_tips, maxChargeCount));
                        return;
                    }
                }
                CartConfirmHelper.submitCartOrder(ComponentUtils.findSubmitComponent(dataContext), checkedComponents, dataContext, targetContext, null, dialogParams);
            }
            return;
        }
        DialogToast.show("\u60a8\u8fd8\u6ca1\u6709\u9009\u62e9\u5546\u54c1\u54e6\uff01");
    }

    /**
     * Sends a confirm request for the given cart ids with user-address shop and location ids and
     * no coupons. The anonymous callback opens the mixed buy page on data and shows an error
     * otherwise, without loading or trace handling.
     */
    public static void requestConfirm(final Context context, List<String> cartIdList, int requestType, HashMap<String, String> extParams, final com.alibaba.fastjson.JSONObject buyExtParams) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("5317726f", new Object[]{context, cartIdList, requestType, extParams, buyExtParams});
            return;
        }
        final String shopIds = CartHelper.getShopIdsByUserAddr();
        final String cartIds = CartHelper.toJsonIdArray(cartIdList);
        String locationIds = CartHelper.getLocationId();
        CartRequestManager.getInstance().requestCartConfirm(requestType, false, null, extParams, shopIds, locationIds, 0, cartIds, new MtopCallback2(){
            public static transient volatile IpChange $ipChange;

            @Override
            public void onError(boolean systemError, int type, MtopResponse mtopResponse, Object requestContext) {
                IpChange iSurgeon = $ipChange;
                if (iSurgeon instanceof IpChange) {
                    iSurgeon.ipc$dispatch("2961b100", new Object[]{this, systemError, type, mtopResponse, requestContext});
                    return;
                }
                CartConfirmHelper.showResponseError(mtopResponse);
            }

            @Override
            public void onSuccess(int type, MtopResponse mtopResponse, Object requestContext, BaseOutDo outDo) {
                IpChange iSurgeon = $ipChange;
                if (iSurgeon instanceof IpChange) {
                    iSurgeon.ipc$dispatch("4dfef361", new Object[]{this, type, mtopResponse, requestContext, outDo});
                    return;
                }
                JSONObject dataJsonObject = mtopResponse.getDataJsonObject();
                if (dataJsonObject != null) {
                    CartConfirmHelper.openMixedBuyPage(dataJsonObject, shopIds, cartIds, context, buyExtParams);
                } else {
                    CartConfirmHelper.showResponseError(mtopResponse);
                }
            }

            @Override
            public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse) {
                IpChange iSurgeon = $ipChange;
                if (iSurgeon instanceof IpChange) {
                    return (ServerConfig) iSurgeon.ipc$dispatch("eedd5252", new Object[]{this, systemError, mtopResponse});
                }
                return CartTrackReporter.buildRecordSimple(systemError, "confirm", mtopResponse);
            }
        });
    }

    /**
     * Opens the buy page with the built intent plus buyExtParams when present and isMixedTrade
     * set; as in openBuyPage2, preloading can dispatch the intent first.
     */
    private static void openMixedBuyPage2(JSONObject dataJson, String shopId, String cartIds, Context context, com.alibaba.fastjson.JSONObject buyExtParams) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("2ede42f1", new Object[]{dataJson, shopId, cartIds, context, buyExtParams});
            return;
        }
        // A null presenter makes buildConfirmParams use the current address and skip the tab and
        // national-delivery fields.
        Intent intent = CartConfirmHelper.buildBuyIntent(null, dataJson, shopId, cartIds);
        if (intent == null) {
            return;
        }
        Context targetContext = context != null ? context : AppContextHolder.getAppContext();
        IBuyBusinessProvider buyProvider = ServiceLocator.getInstance().findService(IBuyBusinessProvider.class);
        if (buyProvider != null && CartSwitches.needBuyPreLoad()) {
            intent.putExtra("buyPreloadId", System.currentTimeMillis());
            buyProvider.dispatchIntent(targetContext, intent);
        }
        if (buyExtParams != null) {
            intent.putExtra("buyExtParams", buyExtParams);
        }
        intent.putExtra("isMixedTrade", true);
        NavBuilder.from(targetContext).withExtras(intent.getExtras()).openString("https://h5.market.example/buy");
    }

    /**
     * Turns a confirm response into buy-page extras: it parses exParams, rebuilds the confirm
     * parameters for the selected shops and puts them, serialized, into buildOrderParams. It
     * returns null when the response has no exParams key.
     */
    private static Intent buildBuyIntent(CartPresenter cartPresenter, JSONObject dataJson, String shopId, String cartIds) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            return (Intent) iSurgeon.ipc$dispatch("f12aee98", new Object[]{cartPresenter, dataJson, shopId, cartIds});
        }
        Intent intent = new Intent();
        HashMap<String, String> buildOrderParams = new HashMap<String, String>();
        if (!dataJson.has("exParams")) {
            return null;
        }
        String selectedShopIds = dataJson.optString("selectedShopIds");
        com.alibaba.fastjson.JSONObject exParams = com.alibaba.fastjson.JSONObject.parseObject(dataJson.optString("exParams"));
        // The sub-business type comes from the wdksbt key and is 0 when missing; it goes both to
        // buildConfirmParams and into the intent.
        int subBizType = exParams.getIntValue("wdksbt");
        String buyParam = dataJson.optString("buyParam");
        com.alibaba.fastjson.JSONObject confirmParams = CartConfirmHelper.buildConfirmParams(cartPresenter, null, subBizType, selectedShopIds);
        confirmParams.put("newUltron", "true");
        confirmParams.put("sptCashier", "1");
        JSONObject confirmAlertInfo = dataJson.optJSONObject("confirmAlertInfo");
        // applyCouponResult is copied only when confirmAlertInfo exists and holds a non-empty
        // value.
        String applyCouponResult = confirmAlertInfo != null ? confirmAlertInfo.optString("applyCouponResult") : null;
        if (!TextUtils.isEmpty(applyCouponResult)) {
            confirmParams.put("applyCouponResult", applyCouponResult);
        }
        // exParams and the new confirm parameters are handed to
        // MtopWdkCartConfirmRequestNew.newExtraOthersParams before confirmParams is serialized
        // below.
        MtopWdkCartConfirmRequestNew.newExtraOthersParams(exParams, confirmParams);
        buildOrderParams.put("buyParam", buyParam);
        buildOrderParams.put("exParams", confirmParams.toString());
        buildOrderParams.put("shopId", selectedShopIds);
        intent.putExtra("purchase_from", 1);
        intent.putExtra("buildOrderParams", buildOrderParams);
        // The shopId extra is the ids the request was sent with, while selectedShopIds and
        // buildOrderParams' shopId come from the response.
        intent.putExtra("shopId", shopId);
        intent.putExtra("subBizType", subBizType);
        intent.putExtra("selectedShopIds", selectedShopIds);
        intent.putExtra("cartIds", cartIds);
        return intent;
    }

    /**
     * A null response gives a generic retry message and no network gives a network retry message;
     * any other response with a non-empty message shows the text mapped by MtopErrorMessages, and
     * an empty message shows nothing.
     */
    private static void showResponseError2(MtopResponse mtopResponse) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("743cc56e", new Object[]{mtopResponse});
            return;
        }
        if (mtopResponse != null) {
            if (mtopResponse.isNoNetwork()) {
                DialogToast.show(AppContextHolder.getAppContext().getString(R.string.cart_retry_by_network));
            } else if (!TextUtils.isEmpty(mtopResponse.getRetMsg())) {
                DialogToast.show(MtopErrorMessages.getErrorMessage(mtopResponse));
            }
        } else {
            DialogToast.show(AppContextHolder.getAppContext().getString(R.string.hippo_err_service_error_retry));
        }
    }
}
