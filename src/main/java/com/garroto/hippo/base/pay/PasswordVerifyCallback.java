package com.garroto.hippo.base.pay;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.hybrid.HybridPageController;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Result of a pay-password check: the verify (or set-password) URL is ready, with the web container
 * to open it in when one was made, or the check failed.
 */
public interface PasswordVerifyCallback {
    void onVerifyUrlReady(Context context, MtopResponse response, JSONObject result, HybridPageController pageController);

    void onFailure(Context context, MtopResponse response, JSONObject request);
}
