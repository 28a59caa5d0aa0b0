/*
 * Reads and names the sub-reason of an exit record: reading goes through reflection and never
 * throws, and naming maps the small codes 1 to 7 to labels.
 */
package com.alibaba.android.dingtalk.diagnosis.base;

import android.app.ApplicationExitInfo;

import com.alibaba.android.dingtalk.diagnosis.log.DiagnosisLog;

/**
 * Sub-reason of an exit. ApplicationExitInfo keeps it behind a hidden getter, so it is read
 * reflectively; 0 (unknown) when that fails.
 */
public class SubReason {

    /**
     * Any failure, including a missing method or a null record, is caught as a Throwable, logged
     * as a warning and turned into 0.
     */
    public static int getSubReasonCode(ApplicationExitInfo info) {
        try {
            // getMethod finds only public methods; the Integer that invoke returns is unboxed
            // here.
            return (Integer) ApplicationExitInfo.class.getMethod("getSubReason").invoke(info);
        } catch (Throwable t) {
            DiagnosisLog.warning("getSubReason fail: " + t);
            return 0;
        }
    }

    public static String subReasonToString(int subReason) {
        switch (subReason) {
            case 1:
                return "WAIT FOR DEBUGGER";
            case 2:
                return "TOO MANY CACHED PROCS";
            case 3:
                return "TOO MANY EMPTY PROCS";
            case 4:
                return "TRIM EMPTY";
            case 5:
                return "LARGE CACHED";
            case 6:
                return "MEMORY PRESSURE";
            case 7:
                return "EXCESSIVE CPU USAGE";
            // Both 0 and any code above 7 end here, so a failed read and an unlisted code give the
            // same label.
            default:
                return "UNKNOWN";
        }
    }
}
