// Stand-in for the analytics SDK's device id (second entry point); same id as
// com.ta.utdid2.device.UTDevice (run setting retail.utdid).
package com.ut.device;

import android.content.Context;

public class UTDevice {
    public static String getUtdid(Context context) {
        return com.ta.utdid2.device.UTDevice.getUtdid(context);
    }
}
