package com.garroto.hippo.push;

import com.garroto.hippo.base.login.HMLogin;
import com.taobao.accs.ILoginInfo;

/** Tells the push channel who is signed in, from the app's session. */
public class AccsLoginInfoProvider implements ILoginInfo {

    @Override
    public String getSid() {
        return HMLogin.getSid();
    }

    @Override
    public String getUserId() {
        long userId = HMLogin.getUserId();
        return userId > 0L ? String.valueOf(userId) : null;
    }

    @Override
    public String getNick() {
        return HMLogin.getNick();
    }
}
