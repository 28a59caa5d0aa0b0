/*
 * Navigation interceptor that never changes the intent and lets every page open as asked.
 */
package com.garroto.hippo.launcher.init.nav.preprocessor;

import android.content.Context;
import android.content.Intent;

import com.garroto.hippo.nav.NavBuilder;

/**
 * Launch-time navigation: pages go on as asked.
 */
public class NavLaunchPreprocessor implements NavBuilder.NavInterceptor {

    @Override
    public boolean shouldHandle(Context context, Intent intent) {
        // Always true, so nothing is stopped here.
        return true;
    }
}
