package com.garroto.hippo.detail.ultron.manager;

import hema.location.UtTracker;

/** Reports the detail page's member (X member) entry: its exposure and its taps. */
public class XMemberManager {
    private static final String PAGE = "Page_Detail";
    private static final String SPM = "a211289.8208021.xmember.1";

    public static void onExposure() {
        UtTracker.trackExposure(PAGE, "xmember", SPM, null);
    }

    public static void onClick() {
        UtTracker.trackClick(PAGE, "xmember", SPM, null);
    }
}
