package com.garroto.hippo.hema_common_kmp;

/** Told when the user signs in or the sign-in fails, through SessionService.register. */
public interface LoginCallback {
    void onLoginResult(boolean success);
}
