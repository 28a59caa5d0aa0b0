/*
 * Passes sign-in results to a LoginCallback: success reports true, while failure and cancel both
 * report false.
 */
package com.garroto.hippo.hema_common_kmp;

import com.garroto.hippo.base.login.LoginListener;

/** Hands the sign-in listener's events to a LoginCallback. */
public class PendingLoginListener implements LoginListener {
    /**
     * Must not be null, since each event calls it directly.
     */
    private final LoginCallback callback;

    public PendingLoginListener(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        callback.onLoginResult(true);
    }

    @Override
    public void onFailed() {
        callback.onLoginResult(false);
    }

    @Override
    public void onCancel() {
        callback.onLoginResult(false);
    }
}
