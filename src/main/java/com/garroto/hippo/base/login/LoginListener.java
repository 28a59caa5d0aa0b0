package com.garroto.hippo.base.login;

/**
 * 登录结果回调（HMLogin 按登录广播分发）：成功、取消、失败、登出，以及已在登录中。
 * 各方法默认不做事，使用方只覆盖关心的。
 */
public class LoginListener {

    public void onSuccess() {
    }

    public void onCancel() {
    }

    /** 登录失败；默认转给 onFailed */
    public void onError(String message) {
        onFailed();
    }

    public void onFailed() {
    }

    public void onLogout() {
    }

    /** 已有一次登录在进行 */
    public void isInLogin() {
    }

    /** 同 LoginListener，供只关心部分回调的调用方使用 */
    public static class Callback extends LoginListener {
    }

    /** 同 LoginListener，供只关心部分回调的调用方使用 */
    public static class Adapter extends LoginListener {
    }
}
