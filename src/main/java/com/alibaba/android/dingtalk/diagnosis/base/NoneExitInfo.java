/*
 * A singleton placeholder ExitInfo with type 0 and fixed toString text, beside 1 for
 * NotSupportExitInfo and 2 for ProcessExitInfo.
 */
package com.alibaba.android.dingtalk.diagnosis.base;

import androidx.annotation.NonNull;

public class NoneExitInfo extends ExitInfo {

    private NoneExitInfo() {
    }

    /**
     * 获取单例
     */
    public static NoneExitInfo getInstance() {
        return NoneExitInfo.InstanceHolder.INSTANCE;
    }

    @Override
    public int getType() {
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "none exit info";
    }

    /**
     * The instance is created lazily, on the first getInstance call, through the holder idiom.
     */
    private static class InstanceHolder {
        private static final NoneExitInfo INSTANCE = new NoneExitInfo();
    }
}
