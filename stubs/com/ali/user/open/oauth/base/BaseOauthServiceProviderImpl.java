/* Stand-in for the member SDK's base of a third-party authorisation provider (ali.user.open BaseOauthServiceProviderImpl). */
package com.ali.user.open.oauth.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ali.user.open.oauth.AppCredential;
import com.ali.user.open.oauth.OauthCallback;

import java.util.Map;

public abstract class BaseOauthServiceProviderImpl {

    public abstract void oauth(Activity activity, String platform, AppCredential credential,
            Map<String, String> extParams, OauthCallback callback);

    public abstract boolean isLoginUrl(String url);

    public abstract void logout(Context context, String platform);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
