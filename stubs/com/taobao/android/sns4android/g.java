/* Stand-in for the third-party sign-in SDK's result listener (obfuscated sns4android g). */
package com.taobao.android.sns4android;

import android.app.Activity;

import com.ali.user.mobile.model.SNSSignInAccount;

public interface g {

    void onSucceed(Activity activity, SNSSignInAccount account);

    void onCancel(Activity activity, String platform);

    void onError(Activity activity, String platform, int code, String message);
}
