package com.garroto.hippo.share.utils;

import com.garroto.hippo.log.HMLog;

/** Log lines of the share kit, under the "share" module. */
public class ShareLog {

    public static void info(String tag, String message) {
        HMLog.info("share", tag, message);
    }

    public static void error(String tag, String message) {
        HMLog.error("share", tag, message, null);
    }
}
