package com.garroto.hippo.launcher.init.nav.preprocessor;

import android.content.Context;
import android.content.Intent;

import com.garroto.hippo.nav.NavBuilder;

/**
 * Redirects are made by the RedirectInterceptor before it; pages go on as asked.
 */
public class NavRedirectPreprocessor implements NavBuilder.NavInterceptor {

    @Override
    public boolean shouldHandle(Context context, Intent intent) {
        return true;
    }
}
