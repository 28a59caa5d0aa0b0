package com.garroto.hippo.homepage2.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quadaren.txd.retail.R;

/**
 * Offers elder mode to a user it suits. Accepting switches it on through the app's elder-mode
 * broadcast, which the home page and the other screens listen to.
 */
public class ElderModeDialog {
    public static final String ACTION_ELDER_MODE_SWITCH = "com.garroto.hippo.elder.mode.switch";

    private final Activity activity;

    public ElderModeDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.home_elder_mode_dialog_message)
                .setPositiveButton(R.string.home_elder_mode_dialog_open, (dialog, which) -> {
                    Intent intent = new Intent(ACTION_ELDER_MODE_SWITCH);
                    intent.putExtra("isOpen", true);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                })
                .setNegativeButton(R.string.home_elder_mode_dialog_cancel, null)
                .show();
    }
}
