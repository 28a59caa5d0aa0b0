// Stand-in for the analytics SDK's device id.
//
// Run setting (Java system property): retail.utdid = the device id; without it a fixed local id.
package com.ta.utdid2.device;

import android.content.Context;

public class UTDevice {
    public static final String SETTING_UTDID = "retail.utdid";
    static final String LOCAL_UTDID = "localdevice00000000000000";

    public static String getUtdid(Context context) {
        String utdid = System.getProperty(SETTING_UTDID);
        return utdid == null || utdid.isEmpty() ? LOCAL_UTDID : utdid;
    }
}
