package com.garroto.hippo.base.pay;

import org.json.JSONObject;

/**
 * The result of an Alipay authorisation page, posted on the event bus: the page's result URL (its
 * query's code 1000 means passed) and the auth code the pay code is asked with, when the page gave one.
 */
public class AlipayVerifyEvent {
    public final String resultUrl;
    public final Long authCode;

    /** resultUrl may be empty: it is then read from the result's "resultUrl". */
    public AlipayVerifyEvent(String resultUrl, JSONObject result) {
        String url = resultUrl;
        if ((url == null || url.isEmpty()) && result != null) {
            url = result.optString("resultUrl", "");
        }
        this.resultUrl = url;
        this.authCode = result != null && result.has("authCode") ? result.optLong("authCode") : null;
    }
}
