/*
 * Stand-in for the single-sign-on SDK (sso SsoLogin): signing in through another app on the
 * device. Neither the store app nor the payment app is on this device, so single sign-on is not
 * supported, a launch fails and a returned result is a failure.
 */
package com.taobao.android.sso.v2.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.auth.mobile.api.IAlipayAuthEventHandler;
import com.taobao.android.sso.v2.launch.exception.SSOException;

public class SsoLogin {

    public static boolean isSupportTBSsoV2(Context context) {
        return false;
    }

    public static Bundle getSsoRemoteParam() {
        return new Bundle();
    }

    public static void launchTao(Activity activity, Bundle remoteParam) throws SSOException {
        throw new SSOException("single sign-on app not installed");
    }

    public static boolean isAlipayAuthCallBack(Intent intent) {
        return false;
    }

    public static void handleAlipaySSOIntent(Intent intent, IAlipayAuthEventHandler handler) {
        if (handler != null) {
            handler.alipayAuthFailure();
        }
    }

    public static void handleResultIntent(ILoginListener listener, Intent intent) {
        if (listener != null) {
            listener.onFail(new SSOException("no single sign-on result"));
        }
    }
}
