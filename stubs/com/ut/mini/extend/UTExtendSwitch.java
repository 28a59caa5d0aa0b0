// Stand-in for the analytics SDK's extra switches; the values are only kept.
package com.ut.mini.extend;

public class UTExtendSwitch {
    public static volatile boolean bCloseUploadOnBackground;
    public static volatile boolean bTlogExtend = true;
    public static volatile boolean bDetectIpv6 = true;
}
