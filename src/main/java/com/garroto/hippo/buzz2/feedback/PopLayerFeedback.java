/*
 * Shows the layer a rule points to, only when there is a current activity and a non-empty "url" in
 * the params. The url and the optional "uuid" are put into a PageConfigItem, which is handed on
 * together with a value obtained from the activity.
 */
package com.garroto.hippo.buzz2.feedback;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.poplayer.trigger.InternalTriggerController;
import com.alibaba.poplayer.trigger.d;
import com.alibaba.poplayer.trigger.page.PageConfigItem;
import com.alibaba.poplayer.trigger.page.b;

import hema.location.ActivityStack;

/** The "poplayer" feedback of a behavior rule: asks PopLayer for the layer at "url" on the current page. */
public final class PopLayerFeedback {

    private PopLayerFeedback() {
    }

    /**
     * Params must not be null, since "url" is read from them before any other check.
     */
    public static void show(JSONObject params) {
        Activity activity = ActivityStack.getCurrentActivity();
        String url = params.getString("url");
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        PageConfigItem item = new PageConfigItem();
        // Stays null when the params have no "uuid".
        item.uuid = params.getString("uuid");
        item.url = url;
        b.h().a(InternalTriggerController.a(activity), new d<>(item));
    }
}
