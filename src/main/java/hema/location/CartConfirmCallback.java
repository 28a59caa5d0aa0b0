/*
 * Handles the response of the cart confirm request that CartConfirmHelper.submitCartOrder sends,
 * and keeps the values that submission gathered so the response can be acted on. Both outcomes
 * first record elapsed time and the result on the presenter's monitor, then hide the loading
 * indicator shown at submit. On success it either lists sold-out items in a dialog that still lets
 * the user continue, or opens the buy page directly, and then sends a checkout click event. On
 * error it matches specific ret codes to choose a dialog and otherwise shows a toast. Most paths
 * end with CartConfirmHelper.finishTradeFlow, which ends the monitor trace.
 */
package hema.location;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.cart2.monitor.CartTrackReporter;
import com.garroto.hippo.cart2.view.widget.CartAlertDialog;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.uikit.dialog.CommonDialog;
import com.garroto.hippo.uikit.dialog.HMAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;

/**
 * submitCartOrder builds a new instance for each request it sends, so the final fields describe
 * exactly one submission and are only read, never changed, by the callbacks.
 */
public final class CartConfirmCallback
implements MtopCallback2 {
    /**
     * When this static field holds an IpChange, every method of this class except the constructor
     * passes its arguments to ipc$dispatch and returns without running its own body.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * May be null, as it is for requests started from CartConfirmHelper.confirmCart; each use here
     * checks it or hands it to helpers that check it.
     */
    public final CartPresenter presenter;
    public final String traceId;
    /**
     * Taken just before the request is sent; each callback subtracts it from the current time to
     * get the cost it records on the monitor.
     */
    public final long requestStartTime;
    public final CartDialogParams dialogParams;
    public final String shopId;
    /**
     * The checked item components that were submitted; they are passed on to the give-over dialog
     * and the buy page, which build the preset order summary from them.
     */
    public final List components;
    public final CartActionParams dataContext;
    public final IDMComponent submitComponent;
    public final Context context;
    /**
     * The JSON id array built from cartIdList by CartHelper.toJsonIdArray, which is what the
     * request sent and what the buy page receives.
     */
    public final String cartIds;
    /**
     * Holds only non-empty item ids, while cartIdList keeps one entry per submitted component;
     * both are joined with underscores for tracking.
     */
    public final List itemIds;
    public final List cartIdList;
    /**
     * Extra tracking values read from extensionMap.confirmUtParams of the submit component's
     * hidden data; null when absent.
     */
    public final JSONObject utParams;
    /**
     * Scene value from CartConfig that selects the tracking page name and spm.
     */
    public final int cartScene;

    public CartConfirmCallback(CartPresenter presenter, String traceId, long requestStartTime, CartDialogParams dialogParams, String shopId, List components, CartActionParams dataContext, IDMComponent submitComponent, Context context, String cartIds, List itemIds, List cartIdList, JSONObject utParams, int cartScene) {
        this.presenter = presenter;
        this.traceId = traceId;
        this.requestStartTime = requestStartTime;
        this.dialogParams = dialogParams;
        this.shopId = shopId;
        this.components = components;
        this.dataContext = dataContext;
        this.submitComponent = submitComponent;
        this.context = context;
        this.cartIds = cartIds;
        this.itemIds = itemIds;
        this.cartIdList = cartIdList;
        this.utParams = utParams;
        this.cartScene = cartScene;
    }

    @Override
    public void onError(boolean systemError, int type, MtopResponse mtopResponse, Object requestContext) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("2961b100", new Object[]{this, systemError, type, mtopResponse, requestContext});
            return;
        }
        // The cost and the failed result are recorded before any dialog appears, so the monitor
        // sees every error, including ones that are shown only as dialogs.
        if (this.presenter != null && this.presenter.monitor != null) {
            this.presenter.monitor.recordCost(this.traceId, "", System.currentTimeMillis() - this.requestStartTime);
            this.presenter.monitor.recordResponse(false, mtopResponse, null, this.traceId);
        }
        // Loading is hidden before branching, so each dialog or toast below appears over a cart
        // that is no longer loading.
        CartConfirmHelper.hideLoading(this.presenter, this.dialogParams);
        // An inventory error lists sold-out names in giveOverItems; they are shown with
        // canContinue false, which gives a one-button notice instead of a route to the buy page.
        if (mtopResponse != null && "inventory_not_enough_error".equals(mtopResponse.getRetCode())) {
            org.json.JSONObject dataJsonObject = mtopResponse.getDataJsonObject();
            // With no data object this branch returns without showing anything.
            if (dataJsonObject == null) {
                return;
            }
            JSONArray giveOverItems = dataJsonObject.optJSONArray("giveOverItems");
            if (giveOverItems != null) {
                CartConfirmHelper.showGiveOverDialog(dataJsonObject, this.shopId, giveOverItems, false, this.components, this.dataContext, this.submitComponent, this.context, this.presenter, this.dialogParams, this.cartIds);
            }
            CartConfirmHelper.finishTradeFlow(this.presenter);
            return;
        }
        // For the mini cart the dialogs attach to the bottom activity of ActivityStack when there
        // is one, not to the stored context; the later branches all use this choice.
        Context dialogContext = this.context;
        if (this.presenter != null && this.presenter.isMiniCart() && ActivityStack.getBottomActivity() != null) {
            dialogContext = ActivityStack.getBottomActivity();
        }
        // This code shows the server's message in a dialog with a fixed title and a single button
        // wired through CartDialogConfirmListener.
        if (mtopResponse != null && "LADING_BILL_CHECK_ERROR".equals(mtopResponse.getRetCode())) {
            HMAlertDialog ladingDialog = new HMAlertDialog(dialogContext);
            ladingDialog.setTitle("\u63d0\u793a\u4fe1\u606f");
            ladingDialog.setMessage(mtopResponse.getRetMsg());
            ladingDialog.addButton("\u786e\u5b9a", CartDialogConfirmListener.create(this.presenter, this.dialogParams, ladingDialog));
            ladingDialog.show();
            CartConfirmHelper.finishTradeFlow(this.presenter);
            return;
        }
        // The number-limit code shows the server's message with one dismiss-only button and also
        // sends a click event with a fixed spm.
        if (mtopResponse != null && "starbucks_confirm_number_limit".equals(mtopResponse.getRetCode())) {
            HMAlertDialog limitDialog = new HMAlertDialog(dialogContext);
            limitDialog.setTitle("\u6e29\u99a8\u63d0\u793a");
            limitDialog.setMessage(mtopResponse.getRetMsg());
            limitDialog.addButton("\u786e\u8ba4", CartDialogDismissListener.create(limitDialog));
            limitDialog.show();
            Map<String, String> trackParams = new HashMap<String, String>();
            trackParams.put("spm-url", "a211289.8241374.starbucks_confirm_number_limit.1");
            UtTracker.clickEvent("Page_Cart", "starbucks_confirm_number_limit", 0L, trackParams);
            CartConfirmHelper.finishTradeFlow(this.presenter);
            return;
        }
        if (mtopResponse != null && "CONFIRM_OVERWEIGHT".equals(mtopResponse.getRetCode())) {
            // The server message is preferred, and the fixed text is used only when it is empty;
            // either one goes through Html.fromHtml, so markup in the server message is rendered.
            String message = !TextUtils.isEmpty(mtopResponse.getRetMsg()) ? mtopResponse.getRetMsg() : "\u914d\u9001\u5458\u65e0\u6cd5\u4e00\u6b21\u914d\u9001\u8d85\u8fc7 30\u5343\u514b \u7684\u8ba2\u5355\u8bf7\u60a8\u8c03\u6574\u5546\u54c1\u52a0\u8d2d\u6570\u91cf\uff0c\u518d\u70b9\u51fb\u7ed3\u7b97\u3002";
            final CartAlertDialog overweightDialog = new CartAlertDialog(dialogContext);
            // The positive button only dismisses the dialog; the dialog is also cancelable, so
            // back or an outside tap closes it too.
            overweightDialog.setTitle("\u8d85\u91cd\u63d0\u793a").setMessage(Html.fromHtml(message)).setPositiveButton("\u6211\u77e5\u9053\u4e86", new DialogInterface.OnClickListener(){
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    IpChange iSurgeon = $ipChange;
                    if (iSurgeon instanceof IpChange) {
                        iSurgeon.ipc$dispatch("7e49304d", new Object[]{this, dialog, which});
                        return;
                    }
                    overweightDialog.dismiss();
                }
            }).setCancelable(true);
            overweightDialog.show();
            CartConfirmHelper.finishTradeFlow(this.presenter);
            return;
        }
        // Every other error, including a null response, goes to showResponseError, which picks a
        // network, server or generic message.
        CartConfirmHelper.showResponseError(mtopResponse);
        CartConfirmHelper.finishTradeFlow(this.presenter);
    }

    /**
     * Reloads the cart through resetCartState and then dismisses the dialog, so the user sees
     * fresh cart data after acknowledging.
     */
    public static void onConfirmClick(CartPresenter cartPresenter, CartDialogParams dialogParams, CommonDialog dialog, DialogInterface dialogInterface, int which) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("9fb85cab", new Object[]{cartPresenter, dialogParams, dialog, dialogInterface, which});
            return;
        }
        CartConfirmHelper.resetCartState(cartPresenter, dialogParams);
        dialog.dismiss();
    }

    /**
     * Only dismisses the dialog; unlike onConfirmClick it does not reload the cart.
     */
    public static void onNoticeClick(CommonDialog dialog, DialogInterface dialogInterface, int which) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("6cc2f049", new Object[]{dialog, dialogInterface, which});
            return;
        }
        dialog.dismiss();
    }

    @Override
    public void onSuccess(int type, MtopResponse mtopResponse, Object requestContext, BaseOutDo outDo) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            iSurgeon.ipc$dispatch("4dfef361", new Object[]{this, type, mtopResponse, requestContext, outDo});
            return;
        }
        if (this.presenter != null && this.presenter.monitor != null) {
            this.presenter.monitor.recordCost(this.traceId, "", System.currentTimeMillis() - this.requestStartTime);
            this.presenter.monitor.recordResponse(true, mtopResponse, null, this.traceId);
        }
        CartConfirmHelper.hideLoading(this.presenter, this.dialogParams);
        // A data object decides the route; without one the user gets a fixed failure toast and the
        // trace is still ended below.
        org.json.JSONObject dataJsonObject = mtopResponse.getDataJsonObject();
        if (dataJsonObject != null) {
            boolean hasGiveOverItems = dataJsonObject.optBoolean("hasGiveOverItems");
            JSONArray giveOverItems = dataJsonObject.optJSONArray("giveOverItems");
            // The dialog appears only when the flag is true and the array has entries; for
            // example, hasGiveOverItems true with an empty array goes straight to the buy page.
            // canContinue true gives the dialog a button that continues to checkout.
            if (hasGiveOverItems && giveOverItems != null && giveOverItems.length() > 0) {
                CartConfirmHelper.showGiveOverDialog(dataJsonObject, this.shopId, giveOverItems, true, this.components, this.dataContext, this.submitComponent, this.context, this.presenter, this.dialogParams, this.cartIds);
            } else {
                CartConfirmHelper.openBuyPage(this.presenter, dataJsonObject, this.shopId, this.components, this.dataContext, this.submitComponent, this.context, this.cartIds);
            }
            // Tracking sits inside a try whose catch ignores all exceptions, so a failure in
            // building the event never blocks navigation or finishTradeFlow.
            try {
                Map<String, String> trackParams = new HashMap<String, String>();
                trackParams.put("shopid", this.shopId);
                // Ids are joined with underscores; for example, itemIds ["11","22"] gives "11_22".
                String joinedItemIds = TextUtils.join("_", this.itemIds);
                String joinedCartIds = TextUtils.join("_", this.cartIdList);
                IDMComponent component = this.submitComponent;
                String[] path = {"pay"};
                // The price comes from the submit component's pay object and is left out when that
                // object is missing.
                JSONObject pay = ComponentUtils.getFieldValue(component, JSONObject.class, path);
                if (pay != null) {
                    trackParams.put("price", pay.getString("price"));
                }
                trackParams.put("itemIds", joinedItemIds);
                trackParams.put("cartIds", joinedCartIds);
                // The utParams entries are written after the fixed keys, so a key with the same
                // name replaces them; for example, utParams {"shopid": 5} turns shopid into "5".
                // Every value is stringified with String.valueOf.
                if (this.utParams != null) {
                    for (Map.Entry<String, Object> entry : this.utParams.entrySet()) {
                        trackParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
                if (this.presenter != null) {
                    // The tab name is looked up by the presenter's count field and is skipped when
                    // there is no presenter.
                    trackParams.put("tab", TabUtils.getInstance().getTabName(this.presenter.count));
                }
                String spm = CartSpm.buildSpm("cart_pay", "1", this.cartScene);
                UtTracker.clickWithSpm(CartSpm.getPageName(this.cartScene), "Checkout", spm, trackParams);
            }
            catch (Exception ignored) {}
        } else {
            DialogToast.show("\u7ed3\u7b97\u5931\u8d25");
        }
        // Runs on both the data and the no-data paths, so every success ends the monitor trace.
        CartConfirmHelper.finishTradeFlow(this.presenter);
    }

    @Override
    public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse) {
        IpChange iSurgeon = $ipChange;
        if (iSurgeon instanceof IpChange) {
            return (ServerConfig) iSurgeon.ipc$dispatch("eedd5252", new Object[]{this, systemError, mtopResponse});
        }
        return CartTrackReporter.buildRecordSimple(systemError, "confirm", mtopResponse);
    }
}
