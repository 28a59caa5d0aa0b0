package com.alibaba.android.dingtalk.diagnosis.base;

import java.util.List;

/**
 * Receives the exit records of this process name; null on platforms without exit records.
 */
public interface ExitInfoListCallback {

    void onFind(List<ProcessExitInfo> list);
}
