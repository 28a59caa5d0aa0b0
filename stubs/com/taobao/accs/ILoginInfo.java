/* Stand-in for the push channel SDK's source of the signed-in user (accs ILoginInfo), which the app hands to ACCSClient.setLoginInfo. */
package com.taobao.accs;

public interface ILoginInfo {

    String getSid();

    String getUserId();

    String getNick();
}
