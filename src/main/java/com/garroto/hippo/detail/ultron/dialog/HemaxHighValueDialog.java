package com.garroto.hippo.detail.ultron.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/** The card the page offers after an add to cart of a high-value item: its title, text and button. */
public class HemaxHighValueDialog {
    private final Activity activity;

    public HemaxHighValueDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(JSONObject card) {
        if (activity == null || activity.isFinishing() || card == null) {
            return;
        }
        String button = card.getString("buttonText");
        new AlertDialog.Builder(activity)
                .setTitle(card.getString("title"))
                .setMessage(card.getString("subTitle"))
                .setPositiveButton(TextUtils.isEmpty(button) ? activity.getString(android.R.string.ok) : button, null)
                .show();
    }
}
