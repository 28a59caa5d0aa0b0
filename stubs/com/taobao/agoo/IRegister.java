/* Stand-in for the notification push SDK's registration callback (agoo IRegister): success gives the device token. */
package com.taobao.agoo;

public interface IRegister {

    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorMessage);
}
