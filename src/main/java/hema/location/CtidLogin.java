/*
 * Starts an OAuth login for the "ctid" provider through the member SDK's OauthService and turns
 * the outcome into callbacks on a g listener. create registers the app key and secret under "ctid"
 * before it returns an instance, so that registration precedes any login. Every entry point
 * funnels into oauthLogin. oauthLogin merges the caller's options, asks the SDK for an auth code,
 * and on success reports the result's "token" as an SNSSignInAccount.
 */
package hema.location;

import android.app.Activity;
import android.text.TextUtils;

import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.oauth.AppCredential;
import com.ali.user.open.oauth.OauthCallback;
import com.ali.user.open.oauth.OauthPlatformConfig;
import com.ali.user.open.oauth.OauthService;
import com.taobao.android.sns4android.f;
import com.taobao.android.sns4android.g;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CtidLogin extends f {

    public static String tag = "login.CTID";

    public static CtidLogin create(String appKey, String appSecret) {
        try {
            AppCredential config = new AppCredential();
            config.appKey = appKey;
            config.appSecret = appSecret;
            // A registration failure is only logged, and create still returns a new instance.
            OauthPlatformConfig.setOauthConfig("ctid", config);
        } catch (Throwable e) {
            TLogAdapter.e(tag, "auth error:"+e.getMessage());
        }

        return new CtidLogin();
    }

    @Override
    public void a(Activity activity) {
        // The cast selects the two-argument overload, which then runs with no options.
        a(activity,(Map)null);
    }

    @Override
    public void a(Activity activity, Map<String,String> options) {
        // Reports to the inherited field a, so login stops at the null check in oauthLogin when
        // that field is null.
        oauthLogin(true, activity, this.a, null, options);
    }

    @Override
    public void a(Activity activity, g listener, JSONObject jsonObjectArgs) {
        loginWithListener(false, activity, listener, jsonObjectArgs);
    }

    private void loginWithListener(boolean isThreeClick, Activity activity, g listener, JSONObject jsonObjectArgs) {
        oauthLogin(isThreeClick, activity, listener, jsonObjectArgs, null);
    }

    private void oauthLogin(boolean isThreeClick, final Activity activity, final g listener, JSONObject jsonObjectArgs, Map<String,String> options) {
        // With no listener there is nowhere to report the outcome, so it logs and returns before
        // contacting the SDK.
        if(listener ==null) {
            TLogAdapter.e(tag, "empty listener");
            return;
        }

        final String pageName;
        Map option = new HashMap();
        option.put("onlyAuthCode", "1");
        // Any throwable from tracking or merging is swallowed, and login continues with whatever
        // option already holds.
        try {
            if(options!=null && !options.isEmpty()) {
                if(options.containsKey("ut_key_page_name")) {
                    // The page name is removed from the caller's own map so it is not forwarded to
                    // the SDK. For example, options {"ut_key_page_name":"P","x":"1"} send a
                    // tracking event for page P and leave option as {"onlyAuthCode":"1","x":"1"}.
                    // When options are null or empty, no event is sent.
                    pageName = options.remove("ut_key_page_name");
                } else {
                    pageName = "Page_Extent_CTID";
                }

                if (!TextUtils.isEmpty(pageName)) {
                    UserTrackAdapter.sendControlUT(pageName, "Btn_Login");
                }
                option.putAll(options);
            }

        } catch (Throwable e) {
        }

        try {
            // When OauthService is not registered, this reports error 503 "ucc no init" instead of
            // calling into the SDK.
            if(AliMemberSDK.getService(OauthService.class) == null) {
                listener.onError(activity, "ctid", 503, "ucc no init");
                return;
            }

            // This is put again after the merge, so an "onlyAuthCode" entry in the caller's
            // options cannot replace "1".
            option.put("onlyAuthCode", "1");
            AliMemberSDK.getService(OauthService.class).oauth(activity, "ctid", option, new OauthCallback() {

                @Override
                public void onSuccess(String provider, Map result) {

                    if(listener!=null) {
                        SNSSignInAccount account = new SNSSignInAccount();
                        account.token = (String) result.get("token");
                        account.snsType = "ctid";
                        listener.onSucceed(activity, account);
                    }
                }

                @Override
                public void onFail(String provider, int code, String message) {

                    if(listener!=null) {
                        if (code == 504) {//用户取消登陆
                            listener.onCancel(activity, "ctid");
                        } else {
                            // Any code other than 504 is passed through unchanged, together with
                            // the SDK's message.
                            listener.onError(activity, "ctid", code, message);
                        }
                    }
                }
            });
        } catch (Throwable e) {
            // Any throwable from the SDK call is reported as error 503 with the exception's
            // message.
            listener.onError(activity, "ctid", 503, e.getMessage());
        }
    }
}
