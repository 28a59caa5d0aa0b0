package com.alibaba.android.dingtalk.anrcanary.base.viability;

/**
 * Outcome of one feature: working, broken, or not applicable on this device.
 */
public enum ViabilityResult {
    SUCCESS,
    FAIL,
    NA
}
