/* Stand-in for the sign-in SDK's broadcast actions (login4android LoginAction): each login broadcast's Intent action is one of these names. */
package com.taobao.login4android.broadcast;

public enum LoginAction {
    NOTIFY_LOGIN_SUCCESS,
    NOTIFY_LOGIN_FAILED,
    NOTIFY_LOGIN_CANCEL,
    NOTIFY_LOGOUT
}
