/* Stand-in for the sign-in SDK's login answer handler (ali.user LoginDataHelper): a successful answer becomes the session. */
package com.ali.user.mobile.base.helper;

import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.taobao.login4android.Login;

import java.util.Map;

public class LoginDataHelper {

    public static void processLoginReturnData(boolean notify, LoginReturnData data, Map<String, String> extras) {
        if (data != null) {
            Login.applyLoginData(data);
        }
    }
}
