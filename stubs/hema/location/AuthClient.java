/*
 * Stand-in for the identity-authentication client (obfuscated into hema.location). Identity
 * authentication is a sign-in service and is not rebuilt: it succeeds ("C0000000") only with the
 * auth code the run's setting retail.ctid.authCode names, else it answers that the authentication
 * app is unavailable. The answer comes on the main thread.
 */
package hema.location;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AuthClient {

    public static final String CODE_SUCCESS = "C0000000";
    public static final String CODE_UNAVAILABLE = "UNAVAILABLE";

    private final Activity activity;
    private final AuthParams params;

    public AuthClient(Activity activity, AuthParams params) {
        this.activity = activity;
        this.params = params;
    }

    public void auth(final AuthListener listener) {
        final String authCode = System.getProperty("retail.ctid.authCode");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(authCode) && params != null && !TextUtils.isEmpty(params.appKey)) {
                    listener.onResult(new AuthResponse(CODE_SUCCESS, "ok", new AuthResponse.AuthInfo(authCode)));
                } else {
                    listener.onResult(new AuthResponse(CODE_UNAVAILABLE, "identity authentication is not available", null));
                }
            }
        });
    }
}
