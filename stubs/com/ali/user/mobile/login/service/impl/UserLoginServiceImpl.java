/* Stand-in for the sign-in SDK's login service (ali.user UserLoginServiceImpl): a token sign-in completes only for the account the run's settings name. */
package com.ali.user.mobile.login.service.impl;

import android.text.TextUtils;

import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;

public class UserLoginServiceImpl {

    private static final UserLoginServiceImpl INSTANCE = new UserLoginServiceImpl();

    public static UserLoginServiceImpl getInstance() {
        return INSTANCE;
    }

    public RpcResponse unifySsoTokenLogin(LoginParam param) {
        LoginReturnData account = LoginReturnData.fromSettings();
        if (account == null || param == null || TextUtils.isEmpty(param.token)) {
            return new RpcResponse(-1, "token not accepted", null);
        }
        return new RpcResponse(3000, "", account);
    }
}
