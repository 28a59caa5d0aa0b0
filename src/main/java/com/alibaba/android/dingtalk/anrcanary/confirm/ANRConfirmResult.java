package com.alibaba.android.dingtalk.anrcanary.confirm;

/**
 * ANR when the system lists this process as not responding, OTHER when it never did.
 */
public enum ANRConfirmResult {
    ANR,
    OTHER
}
