/*
 * Every method has a default, so an implementer overrides only what it needs. onError drops its
 * message and calls onFailed, so overriding onFailed alone also covers errors.
 */
package com.garroto.hippo.base.login;

/**
 * 登录结果回调（HMLogin 按登录广播分发）：成功、取消、失败、登出，以及已在登录中。
 * 各方法默认不做事，使用方只实现关心的。
 */
public interface LoginListener {

    default void onSuccess() {
    }

    default void onCancel() {
    }

    /** 登录失败；默认交给 onFailed */
    default void onError(String message) {
        onFailed();
    }

    default void onFailed() {
    }

    default void onLogout() {
    }

    /** 已有一次登录在进行 */
    default void isInLogin() {
    }

    /** 同 LoginListener，供只关心部分回调的调用方使用 */
    interface Callback extends LoginListener {
    }

    /** 同 LoginListener，供只关心部分回调的调用方使用 */
    interface Adapter extends LoginListener {
    }
}
