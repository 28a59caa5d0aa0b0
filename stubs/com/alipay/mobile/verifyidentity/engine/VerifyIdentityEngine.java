/* Stand-in for the verify-identity SDK's engine (verifyidentity VerifyIdentityEngine); identity checks are not rebuilt. */
package com.alipay.mobile.verifyidentity.engine;

import android.content.Context;

public class VerifyIdentityEngine {

    private static volatile VerifyIdentityEngine instance;

    public static VerifyIdentityEngine getInstance(Context context) {
        if (instance == null) {
            synchronized (VerifyIdentityEngine.class) {
                if (instance == null) {
                    instance = new VerifyIdentityEngine();
                }
            }
        }
        return instance;
    }
}
