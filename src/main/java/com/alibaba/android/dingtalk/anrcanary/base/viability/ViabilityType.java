package com.alibaba.android.dingtalk.anrcanary.base.viability;

/**
 * The canary features whose working state ViabilityManager reports.
 */
public enum ViabilityType {
    IDLE_HANDLER_HOOK,
    MAIN_LOOPER_HOOK,
    MESSAGE_QUEUE,
    DEAD_LOCK_DETECT,
    DEAD_LOOP_DETECT,
    FIX_ABORT,
    FREE_REFLECTION,
    BARRIER_LEAK_DETECT
}
