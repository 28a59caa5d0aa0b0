package com.garroto.hippo.share.utils;

import android.content.Context;

import com.garroto.hippo.share.impl.ushare.platforms.WeixinPlatform;

/** Whether the app a share channel hands on to is installed. */
public class AppInstallUtils {

    public static boolean isWeixinInstalled(Context context) {
        return WeixinPlatform.isInstalled(context);
    }
}
