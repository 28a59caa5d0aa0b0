/*
 * Stand-in for the sign-in SDK's entry point (login4android Login); a sign-in service is not
 * rebuilt. Signed out by default. A sign-in request completes only for the account that the run's
 * settings name (see LoginReturnData); then NOTIFY_LOGIN_SUCCESS is broadcast. With no account
 * named an interactive request is cancelled (NOTIFY_LOGIN_CANCEL) and an automatic one fails
 * (NOTIFY_LOGIN_FAILED). Logout clears the session and broadcasts NOTIFY_LOGOUT.
 */
package com.taobao.login4android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;

import java.util.UUID;

public class Login {

    private static Context context;
    private static volatile LoginReturnData session;
    private static volatile String sid;
    private static volatile String ecode;

    public static void init(Context ctx, String ttid, String appVersion, LoginEnvType envType,
            DefaultTaobaoAppProvider provider) {
        context = ctx == null ? null : ctx.getApplicationContext();
        if (provider != null) {
            provider.context = context;
            DataProviderFactory.setDataProvider(provider);
        }
    }

    /** Starts a sign-in; autoLogin in params (default !showUI) marks a request the user did not make. */
    public static void login(boolean showUI, Bundle params) {
        LoginStatus.setLogining(true);
        try {
            LoginReturnData account = LoginReturnData.fromSettings();
            if (account != null) {
                applyLoginData(account);
                return;
            }
            boolean auto = params != null ? params.getBoolean("autoLogin", !showUI) : !showUI;
            send(auto ? LoginAction.NOTIFY_LOGIN_FAILED : LoginAction.NOTIFY_LOGIN_CANCEL, "no account named");
        } finally {
            LoginStatus.setLogining(false);
        }
    }

    /** Holds the account as the session and sends the success broadcast. */
    public static void applyLoginData(LoginReturnData data) {
        if (data == null) {
            return;
        }
        session = data;
        sid = UUID.randomUUID().toString().replace("-", "");
        ecode = UUID.randomUUID().toString().replace("-", "");
        send(LoginAction.NOTIFY_LOGIN_SUCCESS, null);
    }

    public static void logout(Context ctx) {
        session = null;
        sid = null;
        ecode = null;
        send(LoginAction.NOTIFY_LOGOUT, null);
    }

    public static boolean checkSessionValid() {
        return session != null;
    }

    public static String getUserId() {
        LoginReturnData s = session;
        return s == null ? null : s.userId;
    }

    public static String getNick() {
        LoginReturnData s = session;
        return s == null ? null : s.nick;
    }

    public static String getDisplayNick() {
        return getNick();
    }

    public static String getSid() {
        return session == null ? null : sid;
    }

    public static String getEcode() {
        return session == null ? null : ecode;
    }

    public static String getHeadPicLink() {
        LoginReturnData s = session;
        return s == null ? null : s.headPicLink;
    }

    public static String getOneTimeToken() {
        return session == null ? null : UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean getCommentUsed() {
        return false;
    }

    private static void send(LoginAction action, String message) {
        Context ctx = context;
        if (ctx == null) {
            return;
        }
        Intent intent = new Intent(action.name());
        intent.setPackage(ctx.getPackageName());
        if (message != null) {
            intent.putExtra("message", message);
        }
        ctx.sendBroadcast(intent);
    }
}
