/*
 * Handles "goodReminder" by toggling an item's subscription on the server and rendering the card
 * again with the new state. Subscribing first requires notifications to be enabled; otherwise a
 * dialog offers to open the settings and no request is made. On success, the action in the
 * response picks the toast and the new g_vars.subscribed value. The card is then rendered with a
 * force-render flag.
 */
package com.garroto.hippo.bizcomponent.dx;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.android.dinamicx.ar;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.detail.mtop.MtopWdkItemsubscribeRequest;
import com.garroto.hippo.dx.DxEvent;
import com.garroto.hippo.dx.RenderCacheUtil;
import com.garroto.hippo.uikit.dialog.HMDialog;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.AppContextHolder;
import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;
import hema.location.NotificationHelper;
import hema.location.ServerConfig;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class GoodReminderHandler extends DxEventHandler {

    @Override
    public void handleEvent(final DxEvent dxEvent, final Context context, final View view, Map<String, Object> params) {

        final String itemId = String.valueOf(params.get("itemId"));
        final String shopId = String.valueOf(params.get("shopId"));
        Boolean subscribed = (Boolean) params.get("subscribed");
        // A subscribed value of null or false sends 2 (subscribe), and true sends 3 (cancel).
        int action = subscribed != null && subscribed ? 3 : 2;
        // Only the subscribe path checks notifications, so cancelling goes ahead even when they
        // are off.
        if (action == 2 && !NotificationHelper.isEnabled(context)) {
            new HMDialog(context)
                    .setMessage("通知服务未开启")
                    .setTitle(context.getString(R.string.notification))
                    .addButton("开启", (dialog, which) -> openNotificationSettings(context, dialog,
                            which))
                    .addButton(context.getString(R.string.cancle), (dialog, which) -> dialog.dismiss())
                    .show();
            return;
        }

        final MtopWdkItemsubscribeRequest request = new MtopWdkItemsubscribeRequest();
        request.setItemId(Long.parseLong(itemId));
        request.setShopId(shopId);
        // The user id comes from the login helper at the moment of the click.
        request.setUserId(HMLogin.getUserId());
        request.setAction(action);
        request.setType(1);

        MtopRequestBuilder2.build(request, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestContext, BaseOutDo baseOutDo) {
                // The payload is unwrapped from a nested "data" object when one is present;
                // otherwise the top level is used.
                JSONObject dataJsonObject = JSONObject.parseObject(mtopResponse.getDataJsonObject().toString());
                if (dataJsonObject != null && dataJsonObject.getJSONObject("data") != null) {
                    dataJsonObject = dataJsonObject.getJSONObject("data");
                }
                if (dataJsonObject == null) {
                    return;
                }
                JSONObject data = new JSONObject(dxEvent.data);
                JSONObject g_vars = data.getJSONObject("g_vars");
                // This action comes from the server response, not from the request. Any value
                // other than 2 or 3 leaves g_vars unchanged, but the card is still rendered again.
                int action = dataJsonObject.getIntValue("action");
                if (action == 2) {
                    DialogToast.show(AppContextHolder.getInstance().getResources().getString(R.string.hippo_subscription_succ));
                    g_vars.put("subscribed", true);
                } else if (action == 3) {
                    DialogToast.show(AppContextHolder.getInstance().getResources().getString(R.string.hippo_subscription_cancel));
                    g_vars.put("subscribed", false);
                }
                // The flag is set both on the event's own data and on the object handed to render.
                dxEvent.data.put("__DX_VIEW_FORCE_RENDER__", true);
                data.put("__DX_VIEW_FORCE_RENDER__", true);
                ar.a_2 builder = new ar.a_2()
                        .a(dxEvent.dxData.getWidth())
                        .b(dxEvent.dxData.getHeight())
                        .a(dxEvent.template)
                        .a(true);
                // The render uses the event's width, height and template, together with the
                // updated data.
                RenderCacheUtil.render(dxEvent.context, builder.a(), data);
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse mtopResponse, Object requestContext) {
                DialogToast.show(AppContextHolder.getInstance().getApplicationContext().getString(R.string
                        .hippo_operating_failed));
            }

            @Override
            public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse) {
                return null;
            }
        }).execute();
    }

    /**
     * Opens the notification settings, then closes the dialog.
     */
    private static void openNotificationSettings(Context context, DialogInterface dialog, int which) {
        NotificationHelper.openSettings(context);
        dialog.dismiss();
    }

    @Override
    public String getEventName() {
        return "goodReminder";
    }
}
