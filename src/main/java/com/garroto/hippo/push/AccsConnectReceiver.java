/*
 * Logs the broadcast's extras at debug level under the push tag; a broadcast with no intent or no
 * extras is ignored.
 */
package com.garroto.hippo.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garroto.hippo.log.HMLog;

/** Hears the push channel's connection broadcasts (com.taobao.accs.intent.action.CONNECTINFO) and logs them. */
public class AccsConnectReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            HMLog.d("push", "AccsConnectReceiver", "connect info: " + intent.getExtras());
        }
    }
}
