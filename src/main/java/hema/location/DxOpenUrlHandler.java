/*
 * Opens a URL carried by a detail-page template event. It first requires login when the event asks
 * for it, and reports a click when tracking parameters are present.
 */
package hema.location;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener2;
import com.garroto.hippo.bizcomponent.dx.DxEventHandler;
import com.garroto.hippo.detail.ultron.utils.TrackUtils;
import com.garroto.hippo.dx.DxEvent;
import com.garroto.hippo.nav.NavBuilder;

import java.util.Map;

public class DxOpenUrlHandler extends DxEventHandler {
    public static transient volatile IpChange $ipChange;

    @Override
    public String getEventName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("adef98ca", new Object[]{this});
        }
        return "detailDxOpenUrl";
    }

    @Override
    public void handleEvent(DxEvent dxEvent, final Context context, View view, Map<String, Object> map) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8ebd4460", new Object[]{this, dxEvent, context, view, map});
            return;
        }

        final String url = (String) map.get("url");
        // String.valueOf lets a Boolean true or the string "true" turn the check on; "TRUE", a
        // missing key or any other value leaves it off.
        boolean needCheckLogin = "true".equals(String.valueOf(map.get("needCheckLogin")));
        Object o = map.get("trackParams");
        // An empty or missing URL ends the call before navigation and before tracking.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (needCheckLogin) {
            // With the check on, navigation waits for the login callback; the URL and context are
            // captured as finals for it.
            HMLogin.requireLogin(new LoginListener2() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onLogin() {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("979dd451", new Object[]{this});
                        return;
                    }

                    NavBuilder.from(context).openString(url);
                }
            });
        } else {
            NavBuilder.from(context).openString(url);
        }

        // Tracking runs right after login is requested, without waiting for its result.
        if (o instanceof JSONObject) {
            TrackUtils.trackClick((JSONObject) o, true);
        }
    }
}
