/* Stand-in for the sign-in SDK's token callback (login4android InternalTokenCallback). */
package com.taobao.login4android.login;

public interface InternalTokenCallback {

    void onSucess(String token);

    void onFail(String errorCode, String errorMessage);
}
