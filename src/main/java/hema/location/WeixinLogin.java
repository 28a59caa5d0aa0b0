/*
 * Runs a WeChat OAuth through the member SDK's OauthService under "wechat" and reports the
 * result's authCode, or a cancel or an error, to a listener. create stores the app key both in the
 * registered credential and in a static field, which oauthLogin reads when withToken is true. Both
 * a entry points save the starting activity in a static weak reference, and the OAuth callbacks
 * read it back through currentActivity. The listener overload first checks on a background task
 * whether WeChat is installed and reports error 10011 if it is not.
 */
package hema.location;

import android.app.Activity;
import android.os.AsyncTask;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.coordinator.CoordinatorWrapper;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.LoginType;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.mobile.utils.BundleUtil;
import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.oauth.AppCredential;
import com.ali.user.open.oauth.OauthCallback;
import com.ali.user.open.oauth.OauthPlatformConfig;
import com.ali.user.open.oauth.OauthService;
import com.alibaba.fastjson.JSON;
import com.quadaren.txd.retail.R;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.android.sns4android.TokenModel;
import com.taobao.android.sns4android.f;
import com.taobao.android.sns4android.g;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WeixinLogin extends f {

    public static String platformType = LoginType.ServerLoginType.LoginTypeWeixin.getType();

    /**
     * Each create call overwrites this shared value, so the key from the most recent create is the
     * one placed in TokenModel.consumerKey.
     */
    protected static String appKey;

    /**
     * Held weakly, so a finished activity can be collected; callbacks then receive null from
     * currentActivity.
     */
    private static WeakReference<Activity> activityRef;

    public static WeixinLogin create(String appKey, String appSecret) {
        try {
            AppCredential config = new AppCredential();
            WeixinLogin.appKey = appKey;
            config.appKey = appKey;
            config.appSecret = appSecret;

            OauthPlatformConfig.setOauthConfig("wechat",config);
        } catch (Throwable e) {
        }

        return new WeixinLogin();
    }

    @Override
    public void a(final Activity activity) {
        activityRef = new WeakReference<>(activity);
        UserTrackAdapter.sendControlUT("Page_Extent_Weixin", "Btn_Login");
        // This path skips the install check and uses withToken true, so the account token is a
        // JSON-serialised TokenModel instead of the bare auth code.
        oauthLogin(activity, this.a, true);
    }

    /**
     * 微信授权登录，未安装微信时通过 listener 回调错误
     */
    @Override
    public void a(final Activity activity, final g listener) {
        activityRef = new WeakReference<>(activity);
        // The install check runs in doInBackground off the main thread, and its result is handled
        // in onPostExecute.
        new CoordinatorWrapper().execute(new AsyncTask<Object, Object, Boolean>() {

            @Override
            protected Boolean doInBackground(Object[] params) {
                return isInstalled(params);
            }

            @Override
            protected void onPostExecute(Boolean installed) {
                showResult(installed);
            }

            protected Boolean isInstalled(Object[] args) {
                return BundleUtil.isAppInstalled(DataProviderFactory.getApplicationContext(), SNSPlatform.PLATFORM_WEIXIN.getPackageName());
            }

            protected void showResult(Boolean installed) {
                if (installed) {
                    // Passing withToken false makes the account token the bare authCode.
                    oauthLogin(activity, listener, false);
                } else {
                    if (listener != null) {
                        listener.onError(activity, platformType, 10011, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_wechat_uninstalled));
                    }
                }
            }

        });
    }

    /**
     * With withToken true the token is the JSON of a TokenModel holding the authCode and the
     * static appKey. With false it is the authCode string alone.
     */
    public void oauthLogin(final Activity activity, final g listener, final boolean withToken) {

        Map option = new HashMap();
        option.put("onlyAuthCode", "1");
        // When OauthService is missing, error 10012 is reported against the activity argument
        // rather than currentActivity.
        if(AliMemberSDK.getService(OauthService.class) != null) {
            AliMemberSDK.getService(OauthService.class).oauth(activity,"wechat",option,new OauthCallback(){

                @Override
                public void onSuccess(String provider, Map result) {
                    a("Page_Extent_Weixin","T");

                    if(listener!=null) {
                        SNSSignInAccount account = new SNSSignInAccount();
                        if(withToken) {
                            TokenModel tokenModel = new TokenModel();
                            tokenModel.authToken = (String) result.get("authCode");
                            tokenModel.consumerKey = WeixinLogin.appKey;
                            account.token = JSON.toJSONString(tokenModel);
                        } else {
                            account.token = (String) result.get("authCode");
                        }
                        account.snsType = platformType;
                        // Callbacks report currentActivity(), which both a(...) entry points set
                        // to the activity that started login.
                        listener.onSucceed(currentActivity(), account);
                    }
                }

                @Override
                public void onFail(String provider, int code, String message) {
                    a("Page_Extent_Weixin","F");

                    if(listener!=null) {
                        if (code == 404) {//用户取消登陆
                            listener.onCancel(currentActivity(), platformType);
                        } else {
                            // Only code 404 counts as a cancel. Every other failure becomes code
                            // 702 with the localized failure string, and the SDK's code and
                            // message are dropped.
                            listener.onError(currentActivity(), platformType, 702, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_platform_auth_fail));
                        }
                    }
                }
            });
        } else {
            if(listener!=null) {
                listener.onError(activity, platformType, 10012, activity.getString(R.string.aliuser_SNS_platform_auth_not_init_ucc));
            }
        }

    }

    /**
     * Returns null when neither a overload has run yet or when the saved activity has been
     * garbage-collected.
     */
    public static Activity currentActivity() {
        WeakReference<Activity> reference = activityRef;
        if(reference==null) {
            return null;
        }
        return reference.get();
    }
}
