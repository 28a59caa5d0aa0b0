/* Stand-in for the real-identity SDK's entry (realidentity RPVerify): keeps the environment it is started with; no identity is ever verified. */
package com.alibaba.security.realidentity;

import android.content.Context;

public class RPVerify {

    private static volatile RPEnv env;

    public static void init(Context context, RPEnv rpEnv) {
        env = rpEnv;
    }
}
