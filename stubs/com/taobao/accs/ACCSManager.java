/* Stand-in for the push channel SDK's static manager (accs ACCSManager): keeps the app key, environment and bound user. */
package com.taobao.accs;

import android.content.Context;

public class ACCSManager {

    private static volatile String appKey;
    private static volatile int environment;
    private static volatile String boundUser;

    public static void setAppkey(Context context, String key, int env) {
        appKey = key;
        environment = env;
    }

    public static void bindUser(Context context, String userId) {
        boundUser = userId;
    }

    public static void unbindUser(Context context) {
        boundUser = null;
    }
}
