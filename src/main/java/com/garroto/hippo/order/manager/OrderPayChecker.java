package com.garroto.hippo.order.manager;

import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener;

/**
 * The check before an order is paid: a payment needs a signed-in user. With a session the check
 * completes at once; otherwise the user is asked to sign in and the check completes with whether
 * that succeeded.
 */
public final class OrderPayChecker {
    private OrderPayChecker() {
    }

    public interface PayActionCallback {
        void onComplete(boolean isComplete);
    }

    public static void check(final PayActionCallback callback, String page) {
        if (HMLogin.isSessionValid()) {
            callback.onComplete(true);
            return;
        }
        HMLogin.loginInteractive(new LoginListener() {
            @Override
            public void onSuccess() {
                callback.onComplete(true);
            }

            @Override
            public void onCancel() {
                callback.onComplete(false);
            }

            @Override
            public void onFailed() {
                callback.onComplete(false);
            }
        });
    }
}
