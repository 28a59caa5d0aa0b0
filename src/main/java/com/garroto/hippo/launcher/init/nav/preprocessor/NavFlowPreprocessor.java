package com.garroto.hippo.launcher.init.nav.preprocessor;

import android.content.Context;
import android.content.Intent;

import com.garroto.hippo.nav.NavBuilder;

/**
 * Page-flow rules: none is configured, pages go on as asked.
 */
public class NavFlowPreprocessor implements NavBuilder.NavInterceptor {

    @Override
    public boolean shouldHandle(Context context, Intent intent) {
        return true;
    }
}
