package com.alibaba.android.dingtalk.diagnosis.base;

/**
 * Receives the previous process's exit record the first time it is fetched.
 */
public interface ExitInfoCallback {

    void onFind(ExitInfo exitInfo);
}
