package com.garroto.hippo.launcher.init.nav.preprocessor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garroto.hippo.nav.NavBuilder;

/**
 * The page's "spm" query parameter goes along as the extra "spm-url" for its tracking.
 */
public class NavSpmPreprocessor implements NavBuilder.NavInterceptor {

    @Override
    public boolean shouldHandle(Context context, Intent intent) {
        Uri data = intent.getData();
        String spm = data == null || data.isOpaque() ? null : data.getQueryParameter("spm");
        if (spm != null && !intent.hasExtra("spm-url")) {
            intent.putExtra("spm-url", spm);
        }
        return true;
    }
}
