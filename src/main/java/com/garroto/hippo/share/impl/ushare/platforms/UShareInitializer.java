package com.garroto.hippo.share.impl.ushare.platforms;

import android.content.Context;

/** Starts the share kit: the messaging app's channels work once it has run. */
public class UShareInitializer {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    static Context getContext() {
        return appContext;
    }
}
