/*
 * Navigation interceptor that writes each intent's data string to the debug log under the tag
 * "Nav", then lets the page open.
 */
package com.garroto.hippo.launcher.init.nav.preprocessor;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garroto.hippo.nav.NavBuilder;

/**
 * Logs each navigation.
 */
public class NavLoggingPreprocessor implements NavBuilder.NavInterceptor {

    @Override
    public boolean shouldHandle(Context context, Intent intent) {
        // With no data, getDataString gives null and the log reads "open null".
        Log.d("Nav", "open " + intent.getDataString());
        return true;
    }
}
