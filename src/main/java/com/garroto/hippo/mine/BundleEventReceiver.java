package com.garroto.hippo.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hema.location.MeBotConfig;

/**
 * The address has been decided (com.garroto.hippo.location.finish, type addr): the MY page bot's
 * link, which depends on the address and shops, is asked for again.
 */
public class BundleEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getBooleanExtra("result", true)
                && "addr".equalsIgnoreCase(intent.getStringExtra("type"))) {
            MeBotConfig.getInstance().requestConfig();
        }
    }
}
