/* Stand-in for the push channel SDK's app receiver (accs IAppReceiver): maps service ids to the app's service classes and hears bind results. */
package com.taobao.accs;

import java.util.Map;

public interface IAppReceiver {

    Map<String, String> getAllServices();

    String getService(String serviceId);

    void onBindApp(int errorCode);

    void onBindUser(String userId, int errorCode);

    void onData(String userId, String dataId, byte[] data);

    void onSendData(String dataId, int errorCode);

    void onUnbindApp(int errorCode);

    void onUnbindUser(int errorCode);
}
