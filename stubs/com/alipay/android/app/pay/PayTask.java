/*
 * Stand-in for the payment SDK's pay task (alipay PayTask); a billing service is not rebuilt. A
 * payment answers unpaid: onPayFailed with resultStatus "6001" (cancelled by the user), on the main
 * thread. Only a test may set another answer, with setTestResultStatus ("9000" is paid).
 */
package com.alipay.android.app.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PayTask {

    public interface OnPayListener {

        void onPaySuccess(Context context, String resultStatus, String memo, String result);

        void onPayFailed(Context context, String resultStatus, String memo, String result);
    }

    private static volatile String testResultStatus;

    private final Activity activity;
    private final OnPayListener listener;

    public PayTask(Activity activity, OnPayListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** For tests only: the resultStatus later payments answer with; null restores the unpaid answer. */
    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    public void pay(String orderInfo, String returnUrl) {
        answer();
    }

    public void pay(String orderInfo, String extParams, String returnUrl) {
        answer();
    }

    private void answer() {
        if (listener == null) {
            return;
        }
        final String status = testResultStatus != null ? testResultStatus : "6001";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if ("9000".equals(status)) {
                    listener.onPaySuccess(activity, status, "paid", "");
                } else {
                    listener.onPayFailed(activity, status, "6001".equals(status) ? "cancelled" : "not paid", "");
                }
            }
        });
    }
}
