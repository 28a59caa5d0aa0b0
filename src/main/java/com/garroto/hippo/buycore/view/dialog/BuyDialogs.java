/*
 * Shows one confirm-or-cancel alert for an item notice; ok calls onConfirm and cancel calls
 * onCancel, each only when a callback was given.
 */
package com.garroto.hippo.buycore.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSONObject;

/** The checkout's item dialogs: a notice about an item (its title and text) the user confirms or cancels. */
public final class BuyDialogs {
    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    private BuyDialogs() {
    }

    public static void showItemDialog(Activity activity, JSONObject info, String title, final Callback callback) {
        // With no activity, a finishing one, or no info, nothing is shown and neither callback
        // runs; closing the dialog with the back key also calls neither.
        if (activity == null || activity.isFinishing() || info == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title != null ? title : info.getString("title"))
                .setMessage(info.getString("content") != null ? info.getString("content") : info.getString("desc"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .show();
    }
}
