/*
 * Stand-in for the push channel SDK's service base (accs TaoBaseService). The app's services
 * extend it; ACCSClient hands them the messages a run or a test gives, through onData.
 */
package com.taobao.accs.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class TaoBaseService extends Service {

    public static class ExtraInfo {
    }

    public static class ConnectInfo {
    }

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo);

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo);

    public void onConnected(ConnectInfo info) {
    }

    public void onDisconnected(ConnectInfo info) {
    }

    public void onAntiBrush(boolean isBlocked, ExtraInfo extraInfo) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Used by the stand-in's ACCSClient to start an instance it created on the app's context. */
    public void attach(Context context) {
        attachBaseContext(context);
        onCreate();
    }
}
