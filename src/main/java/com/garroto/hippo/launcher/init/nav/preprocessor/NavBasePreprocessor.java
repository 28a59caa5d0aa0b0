package com.garroto.hippo.launcher.init.nav.preprocessor;

import android.content.Context;
import android.content.Intent;

import com.garroto.hippo.nav.NavBuilder;

/**
 * The base step of the chain: pages go on as asked.
 */
public class NavBasePreprocessor implements NavBuilder.NavInterceptor {

    @Override
    public boolean shouldHandle(Context context, Intent intent) {
        return true;
    }
}
