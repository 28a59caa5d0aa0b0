/*
 * Stand-in for the notification push SDK's message service base (agoo TaobaoBaseIntentService).
 * A message reaches onMessage as an Intent whose extras hold "body" (the message JSON) and "id"
 * (the message id); see TaobaoRegister.deliver.
 */
package com.taobao.agoo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class TaobaoBaseIntentService extends Service {

    public abstract void onMessage(Context context, Intent intent);

    public abstract void onError(Context context, String errorId);

    public abstract void onRegistered(Context context, String deviceToken);

    public abstract void onUnregistered(Context context, String message);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("body")) {
            onMessage(this, intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Used by the stand-in's TaobaoRegister to start an instance it created on the app's context. */
    public void attach(Context context) {
        attachBaseContext(context);
        onCreate();
    }
}
