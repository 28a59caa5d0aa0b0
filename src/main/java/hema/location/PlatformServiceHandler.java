/*
 * Shows a platform service dialog for an action and handles what the user does inside it. handle
 * accepts a map whose type is "alert", shows the dialog with that map's data, and records a
 * tracking event. The dialog's listener sends URL clicks to openUrl. It sends service actions to
 * queryServiceData, which applies for a guarantee through GuaranteeApplier and, on success, closes
 * the dialog and opens the URL. The dialog field keeps the most recently shown dialog so that this
 * later success step can dismiss it. The static dispatch methods are how the anonymous classes
 * reach the private methods.
 */
package hema.location;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.hema_common_kmp.ActionHandler;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.order.detailUltron.OrderDetailPresenter;
import com.garroto.hippo.order.detailUltron.widget.PlatformServiceDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class PlatformServiceHandler implements ActionHandler {
    public static transient volatile IpChange $ipChange;
    private PlatformServiceDialog dialog;
    private OrderDetailPresenter detail;

    /**
     * Static route that the guarantee callback uses to reach the private dismissAndOpen.
     */
    public static void dispatchServiceAction(PlatformServiceHandler handler, JSONObject data, String url, String sourceCode, String scene, String orderId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("c6b58db2", new Object[]{handler, data, url, sourceCode, scene, orderId});
            return;
        }
        handler.dismissAndOpen(data, url, sourceCode, scene, orderId);
    }

    /**
     * Static route from the dialog listener's onOpenUrl to the private openUrl.
     */
    public static void dispatchUrl(PlatformServiceHandler handler, String url) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("7b1f6c70", new Object[]{handler, url});
            return;
        }
        handler.openUrl(url);
    }

    /**
     * Static route from the dialog listener's onServiceAction to the private queryServiceData. The
     * arguments keep the same order in both: serviceCode, orderId, url, scene, sourceCode.
     */
    public static void dispatchEvent(PlatformServiceHandler handler, String serviceCode, String orderId, String url, String scene, String sourceCode) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("41f4ec98", new Object[]{handler, serviceCode, orderId, url, scene, sourceCode});
            return;
        }
        handler.queryServiceData(serviceCode, orderId, url, scene, sourceCode);
    }

    public PlatformServiceHandler(OrderDetailPresenter detail) {
        this.detail = detail;
    }

    @Override
    @Nullable
    public Object handle(@Nullable List<?> list) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ipChange.ipc$dispatch("8e00aaf9", new Object[]{this, list});
        }
        // An absent or empty list does nothing, and the method returns true either way.
        if (list != null && !list.isEmpty()) {
            try {
                Map map = (Map) list.get(0);
                Object data = map.get("data");
                // A map without a type key throws NullPointerException, which the catch below
                // absorbs, so such maps are ignored. The data is round-tripped through a JSON
                // string so that it becomes a fastjson JSONObject whatever type it arrived as.
                if (map.get("type").toString().equals("alert") && data != null) {
                    showPlatformService(JSON.parseObject(JSON.toJSONString(data)));
                }
            } catch (Exception ignored) {
            }
        }
        return true;
    }

    private void queryServiceData(String serviceCode, final String orderId, final String url, final String scene, final String sourceCode) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("d9b9da5a", new Object[]{this, serviceCode, orderId, url, scene, sourceCode});
        } else {
            // GuaranteeApplier takes scene, orderId and serviceCode in that order. Its callback
            // receives a Boolean success flag and a Map. The url, sourceCode, scene and orderId
            // captured here are used only if the application succeeds.
            GuaranteeApplier.INSTANCE.applyGuarantee(scene, orderId, serviceCode, new StringPairConsumer() {
                public static transient volatile IpChange $ipChange;

                @Override
                public Object invoke(Object first, Object second) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        return handleResult((Boolean) first, (Map) second);
                    }
                    return ipChange2.ipc$dispatch("77c951db", new Object[]{this, first, second});
                }

                public Unit handleResult(Boolean success, Map<String, Object> map) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                        return (Unit) ipChange2.ipc$dispatch("ee303344", new Object[]{this, success, map});
                    }
                    // A failed application does nothing and leaves the dialog open. On success the
                    // result map is converted to a JSONObject and handed to dismissAndOpen.
                    if (success.booleanValue()) {
                        PlatformServiceHandler.dispatchServiceAction(PlatformServiceHandler.this, JSON.parseObject(JSON.toJSONString(map)), url, sourceCode, scene, orderId);
                    }
                    return null;
                }
            });
        }
    }

    private void openUrl(String url) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{this, url});
        } else if (!TextUtils.isEmpty(url)) {
            NavBuilder.from(this.detail.getActivity()).startForResult(1006).openString(url);
        }
    }

    private void dismissAndOpen(JSONObject data, String url, String sourceCode, String scene, String orderId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("296323b0", new Object[]{this, data, url, sourceCode, scene, orderId});
        } else if (data != null && !TextUtils.isEmpty(url)) {
            PlatformServiceDialog platformServiceDialog = this.dialog;
            // Only a dialog that is currently showing gets dismissed, so a success that arrives
            // after the user closed it just opens the URL.
            if (platformServiceDialog != null && platformServiceDialog.getDialog() != null && this.dialog.getDialog().isShowing()) {
                this.dialog.dismiss();
            }
            openUrl(url);
        }
    }

    private void showPlatformService(JSONObject data) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("266fb88", new Object[]{this, data});
        } else if (this.detail != null && this.detail.getActivity() != null) {
            PlatformServiceDialog newInstance = PlatformServiceDialog.newInstance(data.toJSONString());
            // Kept so that a later successful guarantee can dismiss this dialog. A second call
            // replaces the reference.
            this.dialog = newInstance;
            newInstance.setListener(new PlatformServiceDialog.ServiceActionListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onOpenUrl(String url) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                        ipChange2.ipc$dispatch("f3a64c32", new Object[]{this, url});
                        return;
                    }
                    PlatformServiceHandler.dispatchUrl(PlatformServiceHandler.this, url);
                }

                @Override
                public void onServiceAction(String serviceCode, String orderId, String url, String scene, String sourceCode) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                        ipChange2.ipc$dispatch("d9b9da5a", new Object[]{this, serviceCode, orderId, url, scene, sourceCode});
                        return;
                    }
                    PlatformServiceHandler.dispatchEvent(PlatformServiceHandler.this, serviceCode, orderId, url, scene, sourceCode);
                }
            });
            // The dialog is shown only on a TrackFragmentActivity, which provides the fragment
            // manager. On other activities it is built but not shown, and the tracking below still
            // runs.
            if (this.detail.getActivity() instanceof TrackFragmentActivity) {
                this.dialog.show(((TrackFragmentActivity) this.detail.getActivity()).getSupportFragmentManager(), "PlatformServiceDialog");
            }
            // The tracking parameters are a fixed spm-url, the order id when a presenter exists,
            // and the serviceId from the dialog data. They are sent as a guaranteewindow event on
            // Page_OrderDetail.
            Map<String, String> trackParams = new HashMap<>(6);
            trackParams.put("spm-url", "a211289.9739000.guaranteewindow.window");
            if (this.detail != null) {
                trackParams.put("outOrderId", this.detail.getOrderId());
            }
            trackParams.put("serviceId", data.getString("serviceId"));
            UtTracker.track("Page_OrderDetail", "guaranteewindow", 0L, trackParams);
        }
    }
}
