/*
 * Holds back navigation to a login-only page while signed out: it starts an interactive sign-in
 * and, on success, opens the same URL again with the original extras through a new NavBuilder.
 */
package com.garroto.hippo.launcher.init.nav.preprocessor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener;
import com.garroto.hippo.nav.NavUtil;

import com.garroto.hippo.nav.NavBuilder;

/**
 * A page that NavUtil.URL_PROPERTIES marks needLogin, opened while signed out: the sign-in comes
 * first, and the page opens once it succeeds.
 */
public class NavLoginPreprocessor implements NavBuilder.NavInterceptor {

    @Override
    public boolean shouldHandle(Context context, Intent intent) {
        String url = intent.getDataString();
        // Empty URLs and valid sessions pass straight through, with no lookup.
        if (TextUtils.isEmpty(url) || HMLogin.isSessionValid()) {
            return true;
        }
        NavUtil.UrlProperties properties = NavUtil.URL_PROPERTIES.get(NavUtil.stripQuery(url));
        // Pages missing from the table, or not flagged needLogin, open as asked.
        if (properties == null || !properties.needLogin) {
            return true;
        }
        // The extras are read now because the page reopens later, inside the listener.
        final Bundle extras = intent.getExtras();
        HMLogin.loginInteractive(new LoginListener() {
            @Override
            public void onSuccess() {
                NavBuilder.from(context).withExtras(extras).openString(url);
            }

            @Override
            public void onLogout() {
            }

            @Override
            public void isInLogin() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed() {
            }
        });
        // False stops this navigation; after a cancelled or failed sign-in the page stays
        // unopened, since those callbacks do nothing.
        return false;
    }
}
