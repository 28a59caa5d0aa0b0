/* Stand-in for the member SDK's third-party authorisation callback (ali.user.open OauthCallback). */
package com.ali.user.open.oauth;

import java.util.Map;

public interface OauthCallback {

    void onSuccess(String provider, Map result);

    void onFail(String provider, int code, String message);
}
