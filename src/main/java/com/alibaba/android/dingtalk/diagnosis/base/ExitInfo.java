package com.alibaba.android.dingtalk.diagnosis.base;

/**
 * Exit record of a process: 0 none found, 1 not supported, 2 a real record.
 */
public abstract class ExitInfo {

    public abstract int getType();
}
