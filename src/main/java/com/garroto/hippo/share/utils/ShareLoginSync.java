package com.garroto.hippo.share.utils;

import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.share.impl.ushare.platforms.UShareConfig;

/** Tells the share kit who shares: the signed-in user's id on sign-in, none on sign-out. */
public class ShareLoginSync {

    public static void onLogin() {
        UShareConfig.setUserId(String.valueOf(HMLogin.getUserId()));
    }

    public static void onLogout() {
        UShareConfig.setUserId(null);
    }
}
