/*
 * Stand-in for the member SDK's third-party authorisation service (ali.user.open OauthService).
 * The third-party apps are not on this device: every request fails with 10011 "not installed",
 * on the main thread.
 */
package com.ali.user.open.oauth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class OauthService {

    public void oauth(Activity activity, final String platform, Map options, final OauthCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(platform, 10011, platform + " is not installed");
            }
        });
    }
}
