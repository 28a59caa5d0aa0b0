/*
 * Stand-in for the sign-in server's login answer (ali.user LoginReturnData). The stand-in's only
 * source of accounts is the run's settings, as Java system properties:
 *   retail.account.userId    the user id of the one account that may sign in (required)
 *   retail.account.nick      its nick (defaults to the user id)
 *   retail.account.password  if set, a password sign-in must give it
 *   retail.account.headPic   optional head picture link
 */
package com.ali.user.mobile.rpc.login.model;

import android.text.TextUtils;

import java.io.Serializable;

public class LoginReturnData implements Serializable {

    public String userId;
    public String nick;
    public String headPicLink;

    /** The account the run's settings name, or null when none is named. */
    public static LoginReturnData fromSettings() {
        String userId = System.getProperty("retail.account.userId");
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        LoginReturnData data = new LoginReturnData();
        data.userId = userId.trim();
        String nick = System.getProperty("retail.account.nick");
        data.nick = TextUtils.isEmpty(nick) ? data.userId : nick;
        data.headPicLink = System.getProperty("retail.account.headPic");
        return data;
    }

    /** True when loginId names this account and the password matches the setting, if one is set. */
    public boolean accepts(String loginId, String password) {
        if (loginId == null || !(loginId.equals(userId) || loginId.equals(nick))) {
            return false;
        }
        String required = System.getProperty("retail.account.password");
        return TextUtils.isEmpty(required) || required.equals(password);
    }
}
