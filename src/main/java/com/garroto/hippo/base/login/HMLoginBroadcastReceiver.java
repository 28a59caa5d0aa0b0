/*
 * Subclasses implement the four callbacks. onReceive parses the intent action as a LoginAction
 * constant name and calls the one matching callback, ignoring anything else.
 */
package com.garroto.hippo.base.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.login4android.broadcast.LoginAction;

/**
 * Receives the sign-in SDK's login broadcasts (registered through LoginBroadcastHelper) and turns
 * each action into one callback; a failure hands on the broadcast's "message" extra.
 */
public abstract class HMLoginBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or action is dropped before parsing, since Enum.valueOf throws on a null
        // name.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        final LoginAction action;
        try {
            // An action that is not a LoginAction constant name throws IllegalArgumentException
            // and is dropped quietly.
            action = LoginAction.valueOf(intent.getAction());
        } catch (IllegalArgumentException other) {
            return;
        }
        switch (action) {
            case NOTIFY_LOGIN_SUCCESS:
                onLoginSuccess();
                break;
            case NOTIFY_LOGIN_FAILED:
                onLoginFailed(intent.getStringExtra("message"));
                break;
            case NOTIFY_LOGIN_CANCEL:
                onLoginCancel();
                break;
            case NOTIFY_LOGOUT:
                onLoggedOut();
                break;
            // Other LoginAction values are received but trigger no callback.
            default:
                break;
        }
    }

    public abstract void onLoginSuccess();

    public abstract void onLoginCancel();

    public abstract void onLoginFailed(String message);

    public abstract void onLoggedOut();
}
