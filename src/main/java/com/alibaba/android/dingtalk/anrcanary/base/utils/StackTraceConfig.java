/*
 * Reads two remote switches through SwitchConfig2: annotated stack traces count as enabled unless
 * their switch is set (default false), while forced stack dumps count as disabled unless their
 * switch is turned off (default true).
 */
package com.alibaba.android.dingtalk.anrcanary.base.utils;

import com.alibaba.android.dingtalk.anrcanary.compat.SwitchConfig2;

public class StackTraceConfig {
    /**
     * Only the force-dump switch is queried here.
     */
    public static void applyConfig() {
        isForceDumpDisabled();
    }

    public static boolean isAnnotatedStackTraceDisabled() {
        boolean isSysTraceDisabled = SwitchConfig2.getSwitch(
                "get_annotated_stack_trace_disable_android",
                false);
        return isSysTraceDisabled;
    }

    public static boolean isForceDumpDisabled() {
        boolean isForceDumpDisabled = SwitchConfig2.getSwitch(
                "force_dump_stack_trace_disable_android",
                true);
        return isForceDumpDisabled;
    }
}
