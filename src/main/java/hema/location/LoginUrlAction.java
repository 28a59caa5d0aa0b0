/*
 * Opens the configured url only after the user is logged in, using a login callback.
 */
package hema.location;

import android.text.TextUtils;

import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener2;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.nav.NavBuilder;

public class LoginUrlAction extends ActionBase {

    public LoginUrlAction(String url, UltronContext host) {
        super(url, host);
    }


    @Override
    public void onAction(int id, Object[] args) {

        // A detail model is required before login is requested, even though the callback uses only
        // url and context.
        if (host.getDetailModel() == null) {
            return;
        }

        HMLogin.requireLogin(new LoginListener2() {
            @Override
            public void onLogin() {
                // With an empty or null url, login is still requested but nothing is opened.
                if (!TextUtils.isEmpty(url)) {
                    NavBuilder.from(host.getContext()).openString(url);
                }
            }
        });
    }
}
