package com.garroto.hippo.base.login;

/** The sign-in listener under the name the share setup uses; HMLogin.addLoginCallback takes it. */
public interface LoginCallback extends LoginListener {
}
