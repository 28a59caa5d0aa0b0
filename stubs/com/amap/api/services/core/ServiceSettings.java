/* Stand-in for the map search SDK's settings (amap ServiceSettings): keeps the privacy consent the app reports. */
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {

    private static volatile boolean privacyShown;
    private static volatile boolean privacyContained;
    private static volatile boolean privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean contains, boolean show) {
        privacyContained = contains;
        privacyShown = show;
    }

    public static void updatePrivacyAgree(Context context, boolean agree) {
        privacyAgreed = agree;
    }
}
