package com.garroto.hippo.buzz2.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.buzz2.model.db.UserBehavior;
import com.garroto.hippo.nav.NavBuilder;

import hema.location.ActivityStack;

/**
 * The "suggestion" feedback of a behavior rule: opens the suggested page ("url") for the page the
 * user is on, passing that page's scene and business id.
 */
public final class SuggestionFeedback {

    private SuggestionFeedback() {
    }

    public static void show(JSONObject params, UserBehavior behavior) {
        Activity activity = ActivityStack.getCurrentActivity();
        String url = params.getString("url");
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Bundle extras = new Bundle();
        if (behavior != null) {
            extras.putString("scene", behavior.scene);
            extras.putString("bizId", behavior.bizId);
        }
        NavBuilder.from(activity).withExtras(extras).openString(url);
    }
}
