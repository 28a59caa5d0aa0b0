/* Stand-in for the third-party sign-in SDK's provider base (obfuscated sns4android f): a provider signs in for one platform and reports to its listener a. */
package com.taobao.android.sns4android;

import android.app.Activity;

import com.ali.user.mobile.log.UserTrackAdapter;

import java.util.Map;

public abstract class f {

    /** The listener that a(Activity) reports to. */
    public g a;

    public abstract void a(Activity activity);

    public void a(Activity activity, Map<String, String> options) {
        a(activity);
    }

    public void a(Activity activity, g listener) {
        this.a = listener;
        a(activity);
    }

    public void a(Activity activity, g listener, org.json.JSONObject args) {
        a(activity, listener);
    }

    /** Tracks the outcome of a sign-in on a page: "T" success, "F" failure. */
    public void a(String page, String result) {
        UserTrackAdapter.sendControlUT(page, "Result_" + result);
    }
}
