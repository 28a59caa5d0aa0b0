/*
 * A lost-thread detector without CPU or frame gating: checkFrame is always false, initFirstFrame
 * gives Float.MAX_VALUE, and a thread counts as blocked when its trace repeats or it stays
 * blocked.
 */
package com.alibaba.android.dingtalk.anrcanary.lost;

import com.alibaba.android.dingtalk.anrcanary.base.lost.LostThreadInfo;

public class FastLostThreadDetector extends LostThreadDetector {

    public FastLostThreadDetector(LostThreadDetectCallback callback) {
        super(callback);
    }

    @Override
    public boolean checkFrame() {
        return false;
    }

    @Override
    public float initFirstFrame() {
        return Float.MAX_VALUE;
    }

    @Override
    public boolean isBlocked(LostThreadInfo threadInfo) {
        return threadInfo.isSameTrace() || threadInfo.isAlwaysBlocked();
    }
}
