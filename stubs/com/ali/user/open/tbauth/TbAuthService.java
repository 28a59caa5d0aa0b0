/*
 * Stand-in for the member SDK's store-app authorisation (ali.user.open TbAuthService). The store
 * app is not on this device: every request fails with 10011 "not installed", on the main thread.
 */
package com.ali.user.open.tbauth;

import android.os.Handler;
import android.os.Looper;

import com.ali.user.open.callback.LoginCallback;

import java.util.Map;

public class TbAuthService {

    public void auth(Map options, final LoginCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(10011, "not installed");
            }
        });
    }
}
