/*
 * Runs a single payment through PayTask for one activity. Callers set an optional result listener
 * and an optional payment channel through chainable setters, then call pay, which stores the
 * request and starts the task. On success the listener gets the success return URL. On failure the
 * result code selects either a pending outcome or a failed outcome, each with its own return URL
 * and monitor call. Every outcome finishes the activity.
 */
package hema.location;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.app.pay.PayTask;
import com.garroto.hippo.cashier.pay.PayRequest;
import com.garroto.hippo.cashier.pay.PayResultInfo;
import com.garroto.hippo.cashier.pay.PayResultListener;

public class PayExecutor {

    /**
     * This activity builds the PayTask and is finished after any result.
     */
    private Activity activity;

    private PayRequest payRequest;

    private PayResultListener callback;

    /**
     * Null or empty selects the two-argument pay call; otherwise the channel is passed through.
     */
    private String paymentChannel;

    public PayExecutor(final Activity activity) {
        this.activity = activity;
    }

    public PayExecutor setCallback(PayResultListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * launchPay reads the channel at the moment it runs, so it must be set before pay is called.
     */
    public PayExecutor setPaymentChannel(String paymentChannel) {
        this.paymentChannel = paymentChannel;
        return this;
    }

    public void pay(PayRequest payRequest) {
        // The callbacks read this field rather than a captured copy, so a second pay call changes
        // the request that earlier callbacks report.
        this.payRequest = payRequest;
        launchPay();
    }

    private void launchPay() {
        PayTask aliPay = new PayTask(activity, new PayTask.OnPayListener() {
            @Override
            public void onPaySuccess(Context context, String resultStatus, String resultInfo, String message) {
                // The listener is optional; the monitor call and finish still run without it.
                if (callback != null) {
                    callback.onSuccess(payRequest.getSuccessReturnUrl(), new PayResultInfo(resultStatus, resultInfo, message, payRequest));
                }
                com.alibaba.android.halo.monitor.a_2.h();
                activity.finish();
            }

            @Override
            public void onPayFailed(Context context, String resultStatus, String resultInfo, String message) {
                // These four result codes (pending, cancelled, network error) report onPayPending
                // with the unknown return URL and use a separate monitor call. Any other code calls
                // onFailed with the fail return URL.
                if (TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "6004") || TextUtils.equals(resultStatus, "6006") || TextUtils.equals(resultStatus, "6001")) {
                    if (callback != null) {
                        callback.onPayPending(payRequest.getUnknownReturnUrl(), new PayResultInfo(resultStatus, resultInfo, message, payRequest));
                    }
                    com.alibaba.android.halo.monitor.a_2.c(message);
                } else {
                    if (callback != null) {
                        callback.onFailed(payRequest.getFailReturnUrl(), new PayResultInfo(resultStatus, resultInfo, message, payRequest));
                    }
                    com.alibaba.android.halo.monitor.a_2.b(message);
                }
                // Both failure branches end by finishing the activity.
                activity.finish();
            }
        });
        // With a null channel this calls pay(actionParams, successUrl); with channel "x" it calls
        // pay(actionParams, "x", successUrl).
        if (TextUtils.isEmpty(paymentChannel)){
            aliPay.pay(payRequest.getActionParams(), payRequest.getSuccessReturnUrl());
        } else {
            aliPay.pay(payRequest.getActionParams(), paymentChannel, payRequest.getSuccessReturnUrl());
        }
    }
}
