/*
 * Runs a Taobao auth through the member SDK's TbAuthService. The result goes to a listener as an
 * SNSSignInAccount holding the session's topAuthCode, or as a cancel or an error. The one- and
 * two-argument a overloads share doLogin and report to the inherited field a. The overload that
 * takes a g listener repeats the same flow for that listener. Each path sends a tracking event
 * before the request, then calls the inherited a(...) with "T" or "F" when the result arrives.
 */
package hema.location;

import android.app.Activity;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.open.callback.LoginCallback;
import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.session.Session;
import com.ali.user.open.tbauth.TbAuthService;
import com.quadaren.txd.retail.R;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.android.sns4android.f;
import com.taobao.android.sns4android.g;

import java.util.HashMap;
import java.util.Map;

public class TaobaoLogin extends f {

    /**
     * This string is used as snsType on success and as the platform argument for cancel and error
     * callbacks.
     */
    public static String platformType = SNSPlatform.PLATFORM_TAOBAO.getPlatform();

    public static TaobaoLogin create() {
        return new TaobaoLogin();
    }

    @Override
    public void a(Activity activity) {
        doLogin(activity, new HashMap());
    }

    @Override
    public void a(final Activity activity, Map<String,String> options) {
        doLogin(activity, options);
    }

    private void doLogin(final Activity activity, Map<String,String> options) {
        UserTrackAdapter.sendControlUT("Page_Extent_Taobao", "Btn_Login");
        // A null map is replaced so the put below does not throw. A non-null caller map has
        // "onlyAuthCode" written into it.
        if(options == null) {
            options = new HashMap<>();
        }
        options.put("onlyAuthCode", "1");
        TbAuthService tbAuthService = AliMemberSDK.getService(TbAuthService.class);
        tbAuthService.auth(options, new LoginCallback() {

            @Override
            public void onSuccess(Session session) {
                a("Page_Extent_Taobao","T");
                // A success with a null session, or with the field a unset, produces no callback
                // at all.
                if(a!=null && session!=null) {
                    SNSSignInAccount account = new SNSSignInAccount();
                    account.token = session.topAuthCode;
                    account.snsType = platformType;
                    a.onSucceed(activity,account);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                a("Page_Extent_Taobao","F");
                if(a!=null) {
                    // SDK codes 10003 and 10004 both count as a cancel. Every other code becomes
                    // an error with the localized failure string, and the SDK's message is not
                    // passed on.
                    if(code == 10003 || code == 10004) {
                        a.onCancel(activity, platformType);
                    } else {
                        a.onError(activity, platformType, code, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_platform_auth_fail));
                    }
                }
            }
        });
    }

    /**
     * This overload takes no caller options, so only onlyAuthCode is sent. Its result goes to the
     * listener argument instead of the inherited field a.
     */
    @Override
    public void a(final Activity activity, final g listener) {
        UserTrackAdapter.sendControlUT("Page_Extent_Taobao","Btn_Login");
        Map options = new HashMap();
        options.put("onlyAuthCode", "1");
        TbAuthService tbAuthService =  AliMemberSDK.getService(TbAuthService.class);
        tbAuthService.auth(options, new LoginCallback() {

            @Override
            public void onSuccess(Session session) {
                a("Page_Extent_Taobao", "T");

                if(listener!=null && session !=null) {
                    SNSSignInAccount account = new SNSSignInAccount();
                    account.token = session.topAuthCode;
                    account.snsType = platformType;
                    listener.onSucceed(activity, account);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                a("Page_Extent_Taobao","F");
                if(listener!=null) {
                    if (code == 10003 || code == 10004) {
                        listener.onCancel(activity, platformType);
                    } else {
                        listener.onError(activity, platformType, code, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_platform_auth_fail));
                    }
                }
            }
        });
    }
}
