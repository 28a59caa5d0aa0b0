package com.garroto.hippo.feedback;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.feedback.FeedbackListener;
import com.garroto.hippo.base.feedback.IFeedbackProvider;
import com.garroto.hippo.nav.NavBuilder;

import hema.location.RateAppDialog;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The feedback module (registered at start by ServiceHub): feedback is open, the feedback page is the
 * one the rating dialog (RateAppDialog) opens, with the caller's params added to its link, and the pages
 * that may raise feedback register while they show (DetailUltronFragment, FeedbackManager).
 */
public class FeedbackProviderImpl implements IFeedbackProvider {

    private final CopyOnWriteArrayList<FeedbackListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void openFeedback(Activity activity, JSONObject params) {
        Uri.Builder link = Uri.parse(RateAppDialog.FEEDBACK_URL).buildUpon();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                link.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        NavBuilder.from(activity).openString(link.build().toString());
    }

    @Override
    public void addFeedbackListener(FeedbackListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeFeedbackListener(FeedbackListener listener) {
        listeners.remove(listener);
    }
}
