/* Stand-in for the payment app's sign-in callback (alipay auth IAlipayAuthEventHandler). */
package com.alipay.auth.mobile.api;

public interface IAlipayAuthEventHandler {

    void alipayAuthSuccess(String response);

    void alipayAuthDidCancel();

    void alipayAuthFailure();
}
