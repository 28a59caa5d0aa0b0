/*
 * A singleton placeholder ExitInfo with type 1 that carries no data beyond its fixed toString
 * text.
 */
package com.alibaba.android.dingtalk.diagnosis.base;

import androidx.annotation.NonNull;

public class NotSupportExitInfo extends ExitInfo {

    private NotSupportExitInfo() {
    }

    /**
     * 获取单例
     */
    public static NotSupportExitInfo getInstance() {
        return NotSupportExitInfo.InstanceHolder.INSTANCE;
    }

    @Override
    public int getType() {
        // The value 1 sits between NoneExitInfo's 0 and ProcessExitInfo's 2, so callers can tell
        // the three kinds apart by getType alone.
        return 1;
    }

    @NonNull
    @Override
    public String toString() {
        return "not support exit info";
    }

    private static class InstanceHolder {
        private static final NotSupportExitInfo INSTANCE = new NotSupportExitInfo();
    }
}
