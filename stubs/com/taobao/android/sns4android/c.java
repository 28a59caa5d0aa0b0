/*
 * Stand-in for the third-party sign-in SDK's entry (obfuscated sns4android c). A sign-in through a
 * platform completes only for the account the run's settings name (as Login.login does); the
 * platform settings are kept.
 */
package com.taobao.android.sns4android;

import android.app.Activity;
import android.content.Intent;

import com.taobao.login4android.Login;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class c {

    private static final Map<SNSPlatform, d> configs = new ConcurrentHashMap<>();

    public static void a(d config) {
        if (config != null && config.a != null) {
            configs.put(config.a, config);
        }
    }

    public static void a(SNSPlatform platform, Activity activity) {
        Login.login(true, null);
    }

    public static void a(SNSPlatform platform, int requestCode, int resultCode, Intent data) {
        // results come from no other app here
    }
}
