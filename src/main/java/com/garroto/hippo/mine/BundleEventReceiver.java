package com.garroto.hippo.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hema.location.MeBotConfig;

/**
 * The location has been decided (com.garroto.hippo.location.finish): the MY page bot's link,
 * which depends on the address and shops, is asked for again.
 */
public class BundleEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getBooleanExtra("result", true)) {
            MeBotConfig.getInstance().requestConfig();
        }
    }
}
