package com.garroto.hippo.buzz2.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.nav.NavBuilder;

import hema.location.ActivityStack;

/**
 * The "popup" feedback of a behavior rule: a dialog with the "title" and "content" of its params
 * on the current page; its button opens "url" when there is one. False when nothing was shown.
 */
public final class PopupFeedback {

    private PopupFeedback() {
    }

    public static boolean show(JSONObject params) {
        final Activity activity = ActivityStack.getCurrentActivity();
        String content = params.getString("content");
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(content)) {
            return false;
        }
        final String url = params.getString("url");
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(params.getString("title"))
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (!TextUtils.isEmpty(url)) {
                        NavBuilder.from(activity).openString(url);
                    }
                })
                .show());
        return true;
    }
}
