package com.garroto.hippo.launcher.init.nav.preprocessor;

import android.content.Context;
import android.content.Intent;

import com.garroto.hippo.nav.NavBuilder;

/**
 * Web pages opened as http on the app's own H5 hosts (*.example) are opened as https.
 */
public class NavH5Preprocessor implements NavBuilder.NavInterceptor {

    @Override
    public boolean shouldHandle(Context context, Intent intent) {
        android.net.Uri data = intent.getData();
        if (data != null && "http".equals(data.getScheme()) && data.getHost() != null
                && data.getHost().endsWith(".example")) {
            intent.setData(data.buildUpon().scheme("https").build());
        }
        return true;
    }
}
