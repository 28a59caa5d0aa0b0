package com.garroto.hippo.launcher.init.nav.preprocessor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import hema.location.UrlHelper;

import com.garroto.hippo.nav.NavBuilder;

/**
 * Share links of the old H5 host (legacy-h5.example?nativeurl=...) open the page they carry.
 */
public class NavDeepLinkPreprocessor implements NavBuilder.NavInterceptor {

    @Override
    public boolean shouldHandle(Context context, Intent intent) {
        Uri data = intent.getData();
        Uri page = data == null ? null : UrlHelper.rewriteH5Link(data);
        if (page != null) {
            intent.setData(page);
        }
        return true;
    }
}
