/*
 * Runs a Weibo OAuth through the member SDK's OauthService. create first registers the app key,
 * secret and redirect URL under "weibo". The outcome reaches a listener as an SNSSignInAccount
 * built from the result's accessToken and openId, or as a cancel or an error. The constructor is
 * private, so instances come only from create.
 */
package hema.location;

import android.app.Activity;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.LoginType;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.oauth.AppCredential;
import com.ali.user.open.oauth.OauthCallback;
import com.ali.user.open.oauth.OauthPlatformConfig;
import com.ali.user.open.oauth.OauthService;
import com.quadaren.txd.retail.R;
import com.taobao.android.sns4android.f;
import com.taobao.android.sns4android.g;

import java.util.HashMap;
import java.util.Map;

public class WeiboLogin extends f {

    /**
     * This string is used as snsType on success and as the platform argument for cancel and error
     * callbacks.
     */
    public static String platformType = LoginType.ServerLoginType.LoginTypeWeibo.getType();

    public static WeiboLogin create(String appKey, String appSecret, String redirectUrl) {
        try {
            AppCredential config = new AppCredential();
            config.appKey = appKey;
            config.appSecret = appSecret;
            config.redirectUrl = redirectUrl;
            // Any failure while registering is swallowed, and create still returns an instance.
            OauthPlatformConfig.setOauthConfig("weibo",config);
        } catch (Throwable e) {
        }

        return new WeiboLogin();
    }

    private WeiboLogin() {
    }

    @Override
    public void a(final Activity activity) {
        // Delegates to the listener overload, with the inherited field a as the listener.
        a(activity,this.a);
    }

    @Override
    public void a(final Activity activity, final g listener) {
        UserTrackAdapter.sendControlUT("Page_Extent_Weibo","Btn_Login");

        Map option = new HashMap();
        option.put("onlyAuthCode", "1");
        // When OauthService is not registered, nothing is sent and no listener callback fires.
        if(AliMemberSDK.getService(OauthService.class) != null) {
            AliMemberSDK.getService(OauthService.class).oauth(activity, "weibo", option, new OauthCallback() {
                @Override
                public void onSuccess(String provider, Map result) {
                    a("Page_Extent_Weibo","T");

                    if(listener!=null) {
                        SNSSignInAccount account = new SNSSignInAccount();
                        // The token is taken from "accessToken" and the user id from "openId" in
                        // the SDK result map.
                        account.token = (String)result.get("accessToken");
                        account.userId = (String)result.get("openId");
                        account.snsType = platformType;
                        listener.onSucceed(activity,account);
                    }
                }

                @Override
                public void onFail(String provider, int code, String message) {
                    a("Page_Extent_Weibo","F");

                    if(listener!=null) {
                        if (code == 604) {//用户取消登陆
                            listener.onCancel(activity, platformType);
                        } else {
                            // Only code 604 counts as a cancel. Every other failure is reported as
                            // code 702 with the localized failure string, so the SDK's own code
                            // and message are dropped.
                            listener.onError(activity, platformType, 702, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_platform_auth_fail));
                        }
                    }
                }
            });
        }
    }
}
