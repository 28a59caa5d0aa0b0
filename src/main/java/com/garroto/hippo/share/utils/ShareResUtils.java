package com.garroto.hippo.share.utils;

import hema.location.AppContextHolder;

/** Resources of the share kit, read from the application. */
public class ShareResUtils {

    public static String getString(int resId) {
        return AppContextHolder.getContext().getString(resId);
    }

    public static int getColor(int resId) {
        return AppContextHolder.getContext().getResources().getColor(resId, null);
    }
}
