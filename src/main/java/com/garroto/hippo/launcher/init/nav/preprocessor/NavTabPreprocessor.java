/*
 * Turns a tab-host link into a local tab switch. When the context is a BaseTabActivity and the
 * link has a non-negative index and no url parameter, that tab is selected and the navigation
 * stops; every other case goes on unchanged.
 */
package com.garroto.hippo.launcher.init.nav.preprocessor;

import android.content.Context;
import android.content.Intent;
import android.app.Activity;

import com.garroto.hippo.navigation2.BaseTabActivity;
import com.garroto.hippo.nav.NavUtil;

import hema.location.StringCodec;

import com.garroto.hippo.nav.NavBuilder;

/**
 * txdhema://main?index=N (no page url) opened from the tab host itself selects tab N there.
 */
public class NavTabPreprocessor implements NavBuilder.NavInterceptor {

    @Override
    public boolean shouldHandle(Context context, Intent intent) {
        String url = intent.getDataString();
        if (url == null || !url.startsWith("txdhema://main") || !(context instanceof BaseTabActivity)) {
            return true;
        }
        java.util.HashMap<String, String> params = NavUtil.getQueryParams(intent);
        // -1 is the fallback here, and any negative index lets the link go on as normal
        // navigation.
        int index = StringCodec.parseIntOr(params.get("index"), -1);
        if (index < 0 || params.containsKey("url")) {
            return true;
        }
        ((BaseTabActivity) context).getTabManager().selectTabAt(index);
        // False stops navigation, because the tab switch has already handled the link.
        return false;
    }
}
