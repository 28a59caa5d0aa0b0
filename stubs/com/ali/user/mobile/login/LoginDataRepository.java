/*
 * Stand-in for the sign-in SDK's request client (ali.user LoginDataRepository). A password
 * sign-in succeeds (code 3000) only for the account the run's settings name; otherwise it fails.
 * The answer arrives on the main thread.
 */
package com.ali.user.mobile.login;

import android.os.Handler;
import android.os.Looper;

import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;

public class LoginDataRepository {

    private static final LoginDataRepository INSTANCE = new LoginDataRepository();

    public static LoginDataRepository getInstance() {
        return INSTANCE;
    }

    public void unifyLoginWithTaobaoGW(final LoginParam param, final RpcRequestCallback callback) {
        if (callback == null) {
            return;
        }
        final LoginReturnData account = LoginReturnData.fromSettings();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account != null && param != null && account.accepts(param.loginId, param.password)) {
                    callback.onSuccess(new RpcResponse(3000, "", account));
                } else {
                    callback.onError(new RpcResponse(-1, "account or password wrong", null));
                }
            }
        });
    }
}
