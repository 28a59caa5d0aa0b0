/*
 * Builds a two-button alert from the fields title, content, stayText and leaveText, and missing
 * button texts fall back to the platform cancel and ok strings. The stay button has no listener,
 * so it only closes the dialog; the leave button is the only path to onLeave.
 */
package com.garroto.hippo.buycore.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSONObject;

/**
 * The reminder shown when the user leaves the checkout while a buy-back offer runs: its title and
 * text from the component's fields; staying closes it, leaving tells the listener.
 */
public final class BuyBackReminderView {
    public interface OnLeaveListener {
        void onLeave();
    }

    private BuyBackReminderView() {
    }

    public static void showBuyBackReminderDialog(Activity activity, JSONObject fields, final OnLeaveListener listener) {
        // A finishing activity can't host a dialog and without fields there is nothing to show, so
        // in those cases the call does nothing and the listener is never told.
        if (activity == null || activity.isFinishing() || fields == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(fields.getString("title"))
                .setMessage(fields.getString("content"))
                .setPositiveButton(fields.getString("stayText") != null ? fields.getString("stayText") : activity.getString(android.R.string.cancel), null)
                .setNegativeButton(fields.getString("leaveText") != null ? fields.getString("leaveText") : activity.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.onLeave();
                                }
                            }
                        })
                .show();
    }
}
