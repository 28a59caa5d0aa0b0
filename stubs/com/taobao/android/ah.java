/*
 * Stand-in for the single-sign-on SDK's result handler (obfuscated com.taobao.android.ah): turns a
 * returned sign-on into a sign-in, which completes only for the account the run's settings name.
 */
package com.taobao.android;

import android.app.Activity;
import android.os.Bundle;

import com.ali.user.mobile.model.LoginParam;
import com.taobao.login4android.Login;

public class ah {

    public static void a(Activity activity, Bundle result, Bundle remoteParam) {
        Login.login(true, null);
    }

    public static void a(Activity activity, String response, String desKey) {
        Login.login(true, null);
    }

    public static void a(Activity activity, LoginParam param) {
        Login.login(true, null);
    }
}
