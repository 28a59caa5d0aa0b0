/*
 * Has a single abstract method, so it can be given as a lambda.
 */
package com.garroto.hippo.base.login;

/**
 * 需要登录的操作在登录成功（或本来已登录）后继续。
 */
public interface LoginListener2 {
    void onLogin();
}
