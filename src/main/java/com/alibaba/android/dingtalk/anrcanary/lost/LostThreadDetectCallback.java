/*
 * Adds onDetectorFinished, which CpuLostThreadDetector calls with itself when it finds no high-CPU
 * thread.
 */
package com.alibaba.android.dingtalk.anrcanary.lost;

import com.alibaba.android.dingtalk.anrcanary.base.lost.LostThreadCallback;

public interface LostThreadDetectCallback extends LostThreadCallback {

    void onDetectorFinished(LostThreadDetector processor);
}
