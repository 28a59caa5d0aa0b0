package com.alibaba.android.dingtalk.anrcanary.data;

/**
 * Kind of a main-looper history entry. HUGE_FREEZE is a freeze whose corrected run time still
 * passed the block threshold, so it counts as both huge and freeze.
 */
public enum TaskType {
    AGGREGATE,
    FREEZE,
    HUGE,
    HUGE_FREEZE,
    HUGE_KEY,
    IDLE,
    KEY,
    LOOPER,
    NORMAL;

    public boolean isHuge() {
        return this == HUGE || this == HUGE_KEY || this == HUGE_FREEZE;
    }

    public boolean isFreeze() {
        return this == FREEZE || this == HUGE_FREEZE;
    }
}
