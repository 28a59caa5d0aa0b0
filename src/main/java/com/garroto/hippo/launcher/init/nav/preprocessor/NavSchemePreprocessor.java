package com.garroto.hippo.launcher.init.nav.preprocessor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garroto.hippo.nav.NavUtil;

import com.garroto.hippo.nav.NavBuilder;

/**
 * Only the app's own schemes and web pages are opened; any other scheme stops here. A URL with no
 * scheme goes on, to the page lookup that reports it (PageException -2).
 */
public class NavSchemePreprocessor implements NavBuilder.NavInterceptor {

    @Override
    public boolean shouldHandle(Context context, Intent intent) {
        String url = intent.getDataString();
        if (TextUtils.isEmpty(url) || intent.getData().getScheme() == null) {
            return true;
        }
        return NavUtil.isSupportedScheme(url) || url.startsWith("http://") || url.startsWith("https://");
    }
}
