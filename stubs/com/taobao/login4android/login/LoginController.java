/*
 * Stand-in for the sign-in SDK's controller (login4android LoginController). A token is issued
 * only for the signed-in user; otherwise the request fails.
 */
package com.taobao.login4android.login;

import com.taobao.login4android.Login;

import java.util.UUID;

public class LoginController {

    private static final LoginController INSTANCE = new LoginController();

    public static LoginController getInstance() {
        return INSTANCE;
    }

    public void applyTokenWithRemoteBiz(int site, String userId, InternalTokenCallback callback) {
        if (callback == null) {
            return;
        }
        if (Login.checkSessionValid() && userId != null && userId.equals(Login.getUserId())) {
            callback.onSucess(UUID.randomUUID().toString().replace("-", ""));
        } else {
            callback.onFail("SESSION_EXPIRED", "not signed in as " + userId);
        }
    }
}
