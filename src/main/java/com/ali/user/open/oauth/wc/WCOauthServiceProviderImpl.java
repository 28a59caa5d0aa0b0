/*
 * Runs an external authorization flow through AuthClient and reports the outcome to an
 * OauthCallback. oauth checks its inputs, keeps the callback in a field, builds AuthParams from
 * the credential's secret and key plus the fixed BIZ_SEQ, and starts the client. The listener
 * passes each response to handleResult, which turns the success code into a JSON token, or turns a
 * failure code into an error number. Each oauth call replaces the stored callback, so a result
 * still pending from an earlier call reaches the newer callback.
 */
package com.ali.user.open.oauth.wc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ali.user.open.core.trace.SDKLogger;
import com.ali.user.open.core.util.CommonUtils;
import com.ali.user.open.oauth.AppCredential;
import com.ali.user.open.oauth.OauthCallback;
import com.ali.user.open.oauth.base.BaseOauthServiceProviderImpl;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import hema.location.AuthListener;
import hema.location.AuthClient;
import hema.location.AuthResponse;
import hema.location.AuthParams;

import java.util.HashMap;
import java.util.Map;

public class WCOauthServiceProviderImpl extends BaseOauthServiceProviderImpl {

    public static final String TAG = "oa.WCOauthServiceProviderImpl";

    private final static String BIZ_SEQ = "00520211229094537128225673984632";

    /**
     * Written by oauth and read later by handleResult, when the client's asynchronous result
     * arrives.
     */
    private OauthCallback mCallback;

    @Override
    public void oauth(final Activity activity, String ctid, AppCredential appCredential, Map<String, String> extParams, OauthCallback callback) {
        // These checks report 501 or 502 and return before any client is built; the callback
        // itself must not be null.
        if(activity == null){
            callback.onFail("ctid", 501, "activity is null");
            return;
        }
        if(appCredential == null){
            callback.onFail("ctid", 502, "appCredential is null");
            return;
        }
        try {
            // Stored before auth starts so that handleResult can reach the callback from inside
            // the listener.
            mCallback = callback;
            AuthParams authParams = new AuthParams(appCredential.appSecret, appCredential.appKey, BIZ_SEQ, 0);
            AuthClient client = new AuthClient(activity, authParams);
            client.auth(new AuthListener() {
                @Override
                public void onResult(AuthResponse result) {
                    handleResult(activity, result);
                }
            });
        } catch (Throwable t) {
            // Failures while starting auth are logged and reported to the callback.
            SDKLogger.e(TAG, "auth error", t);
            callback.onFail("ctid", 503, t.getMessage());
        }
    }

    @Override
    public boolean isLoginUrl(String url) {
        return false;
    }

    @Override
    public void logout(Context ctx, String ctid) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //no-op
    }


    private void handleResult(Activity activity, AuthResponse result) {
        // A null response, an empty code or a missing callback is only logged, and no callback
        // method is called.
        if (result != null && !TextUtils.isEmpty(result.getCode()) && mCallback != null) {
            String code = result.getCode();
            String desc = result.getDesc();
            SDKLogger.e(TAG, "auth result:" + code + " desc:" + desc);
            // Only this code counts as success.
            if ("C0000000".equals(code)) {
                String authcode = result.getAuthInfo().getAuthCode();
                Map<String, String> authinfo = new HashMap<>();
                // If building the JSON throws, the token stays empty and onSuccess is still
                // called.
                String token = "";
                try {
                    JSONObject authObj = new JSONObject();
                    // The token holds the Base64 form of the auth code together with the same
                    // BIZ_SEQ that was sent in AuthParams.
                    authObj.put("authorizationCode", CommonUtils.base64Encode(authcode));
                    authObj.put("bizSeq", BIZ_SEQ);
                    token = JSON.toJSONString(authObj);
                }catch (Exception e) {
                    SDKLogger.e(TAG, "generate token fail", e);
                }
                authinfo.put("token", token);
                mCallback.onSuccess("ctid", authinfo);
            } else {
                // Codes other than the two below map to 503, the same number used when starting
                // auth throws; the response's desc becomes the message.
                int errorCode = 503;
                if ("C0412003".equals(code)) {
                    errorCode = 504;
                } else if ("C0412002".equals(code)) {
                    errorCode = 505;
                }
                mCallback.onFail("ctid", errorCode, desc);
            }
        } else {
            SDKLogger.e(TAG, "handleResult back");
        }

    }

    private void finishAct(Activity activity) {
        try {
            // Skips activities that are already finishing; any exception here is only logged at
            // debug level.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        } catch (Exception e) {
            SDKLogger.d(TAG, "finishAct failed");
        }
    }
}
