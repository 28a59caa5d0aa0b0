package com.garroto.hippo.pay.model;

import org.json.JSONObject;

/**
 * The user's Alipay account answer for pay settings: whether an Alipay account is bound, whether
 * pay-code validation is on, and the URL (with its token) of the flow that turns validation off.
 */
public class PayOnSiteModel {
    public boolean hasAlipay;
    public boolean validatePayCode;
    public String enterFlowUrl;
    public JSONObject token;

    public PayOnSiteModel(JSONObject data) {
        if (data == null) {
            return;
        }
        hasAlipay = data.optBoolean("hasAlipay");
        validatePayCode = data.optBoolean("validatePayCode");
        enterFlowUrl = data.optString("enterFlowUrl", null);
        token = data.optJSONObject("token");
    }
}
