package com.alibaba.android.dingtalk.anrcanary.confirm;

import com.alibaba.android.dingtalk.anrcanary.data.ANRInfo;

/**
 * Told once per accepted AnrConfirmDispatcher.confirmAnr call, on the BarrierConfig handler's
 * thread. The info carries the system's headers for ANR and is null for OTHER.
 */
public interface ANRConfirmCallback {

    void onConfirmFinish(ANRConfirmResult result, ANRInfo anrInfo);
}
