/*
 * Opens a banner link when the third action argument is a JSON object, and first asks the user to
 * log in if its resources flag says so. Both the login path and the direct path append the same
 * spm tracking parameter to the url before opening it.
 */
package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener2;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.nav.NavBuilder;

public class BannerUrlAction extends ActionBase {

    public BannerUrlAction(String url, UltronContext host) {
        super(url, host);
    }

    @Override
    public void onAction(int id, Object[] args) {
        // Nothing happens unless args has at least three entries and the third is a JSONObject;
        // shorter or differently typed args are ignored.
        if (args.length >= 3 && args[2] instanceof JSONObject) {
            JSONObject extendVal = (JSONObject) args[2];
            JSONObject resources = (JSONObject) extendVal.get("resources");
            // Login is not required when resources or its needlogin key is absent.
            boolean needLogin = false;
            if (resources != null && resources.containsKey("needlogin")) {
                needLogin = resources.getBoolean("needlogin");
            }
            if (needLogin) {
                HMLogin.requireLogin(new LoginListener2() {
                    @Override
                    public void onLogin() {
                        // Runs only once login completes. It joins with & when the url already has
                        // a query, so a?b=1 becomes a?b=1&spm=..., and with ? otherwise.
                        String segment = url.contains("?") ? "&" + "spm=a211289.8208021.recommend.banner" : "?" + "spm=a211289.8208021.recommend.banner";
                        NavBuilder.from(host.getContext()).openString(url + segment);
                    }
                });
            } else {
                String segment = url.contains("?") ? "&" + "spm=a211289.8208021.recommend.banner" : "?" + "spm=a211289.8208021.recommend.banner";
                NavBuilder.from(host.getContext()).openString(url + segment);
            }
        }
    }
}
