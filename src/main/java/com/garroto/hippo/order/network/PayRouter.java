package com.garroto.hippo.order.network;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.pay.IPayProvider;
import com.garroto.hippo.base.pay.PayCallback;
import com.garroto.hippo.order.manager.OrderPayHelper;
import com.garroto.hippo.uikit.HMLoadingView;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.quadaren.txd.retail.R;

/**
 * Pays orders whose cashier is Alipay (cashierType=pp in the cashier URL) through the pay provider,
 * with the page's loading view up meanwhile: paid opens the pay result, anything else says the
 * payment failed.
 */
public class PayRouter {
    private static PayRouter instance;
    private HMLoadingView loadingView;

    public static synchronized PayRouter getInstance() {
        if (instance == null) {
            instance = new PayRouter();
        }
        return instance;
    }

    public void pay(final Activity activity, HMLoadingView loadingView, final String bizOrderIds, String cashierUrl, final String cashierType) {
        IPayProvider provider = ServiceLocator.getInstance().getService(IPayProvider.class);
        if (activity == null || provider == null) {
            return;
        }
        this.loadingView = loadingView;
        showLoading(true);
        JSONObject status = new JSONObject();
        status.put("bizOrderIds", bizOrderIds);
        status.put("cashierType", cashierType);
        provider.payByUrl(activity, cashierUrl, new PayCallback() {
            @Override
            public void onSuccess(Context context, JSONObject result) {
                showLoading(false);
                OrderPayHelper.notifyPayResult(bizOrderIds, null, activity, 0, cashierType, null);
            }

            @Override
            public void onFailure(Context context, JSONObject result) {
                showLoading(false);
                DialogToast.show(activity.getString(R.string.pay_task_fail));
            }
        }, status);
    }

    private void showLoading(boolean show) {
        if (loadingView != null) {
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Lets go of the page's loading view when the page closes. */
    public void release() {
        loadingView = null;
    }
}
