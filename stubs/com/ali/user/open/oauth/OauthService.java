/*
 * Stand-in for the member SDK's third-party authorisation service (ali.user.open OauthService).
 * A platform whose provider the SDK ships (PROVIDERS: "ctid", the identity authentication, by
 * its provider class) gets the request with the credential OauthPlatformConfig keeps for it. The
 * other third-party apps are not on this device: their requests fail with 10011 "not installed",
 * on the main thread.
 */
package com.ali.user.open.oauth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class OauthService {

    private static final Map<String, String> PROVIDERS =
            java.util.Collections.singletonMap("ctid", "com.ali.user.open.oauth.wc.WCOauthServiceProviderImpl");

    public void oauth(Activity activity, final String platform, Map options, final OauthCallback callback) {
        if (callback == null) {
            return;
        }
        String provider = platform == null ? null : PROVIDERS.get(platform);
        if (provider != null) {
            try {
                com.ali.user.open.oauth.base.BaseOauthServiceProviderImpl impl =
                        (com.ali.user.open.oauth.base.BaseOauthServiceProviderImpl) Class.forName(provider)
                                .getDeclaredConstructor().newInstance();
                impl.oauth(activity, platform, OauthPlatformConfig.getOauthConfig(platform), options, callback);
                return;
            } catch (ReflectiveOperationException | LinkageError e) {
                // the provider is not in this build: the platform is not installed
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(platform, 10011, platform + " is not installed");
            }
        });
    }
}
