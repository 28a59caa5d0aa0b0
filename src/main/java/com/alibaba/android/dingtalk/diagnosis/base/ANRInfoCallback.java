package com.alibaba.android.dingtalk.diagnosis.base;

/**
 * Receives the result of an ExitInfoDiagnosis ANR query; never null.
 */
public interface ANRInfoCallback {

    void onFind(ANRInfo anrInfo);
}
