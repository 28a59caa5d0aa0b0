/*
 * Feedback service contract: isEnabled reports availability, openFeedback opens the page for an
 * activity with JSON params, and listeners are added and removed in pairs.
 */
package com.garroto.hippo.base.feedback;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

/**
 * 用户反馈服务：是否开放、打开反馈页，以及页面登记。
 */
public interface IFeedbackProvider {

    boolean isEnabled();

    void openFeedback(Activity activity, JSONObject params);

    void addFeedbackListener(FeedbackListener listener);

    void removeFeedbackListener(FeedbackListener listener);
}
