package com.garroto.hippo.cashier.pay;

import androidx.annotation.NonNull;

/**
 * What the cashier reports to the page that opened it: pay with the chosen option, switch option,
 * and the payment's success, failure or pending result. PayExecutor reports success and failure
 * as onSuccess/onFailed, which reach the same handlers, and a pending, cancelled or network-error
 * result as onPayPending.
 */
public interface PayResultListener {
    void onContinuePay(@NonNull String options, @NonNull PayRequest payRequest);

    void onChangePay(@NonNull String options, @NonNull PayRequest payRequest);

    void onPaySuccess(String paymentType, PayResultInfo result);

    void onPayFailed(String paymentType, PayResultInfo result);

    void onPayPending(String paymentType, PayResultInfo result);

    default void onSuccess(String returnUrl, PayResultInfo result) {
        onPaySuccess(returnUrl, result);
    }

    default void onFailed(String returnUrl, PayResultInfo result) {
        onPayFailed(returnUrl, result);
    }
}
