/*
 * Holds the inputs of one lost-thread report: the detection type, the dead-loop degree, and two
 * maps from thread to LostThreadInfo, one for blocked threads and one for deadlocked threads. The
 * maps are stored as passed in.
 */
package com.alibaba.android.dingtalk.anrcanary.lost;

import com.alibaba.android.dingtalk.anrcanary.base.lost.LostThreadInfo;

import java.util.Map;

public class LostThreadDetectParams {

    private final LostThreadDetectType detectType;
    private final DeadLoopDegree deadLoopDegree;
    private final Map<Thread, LostThreadInfo> blockedThreads;
    private final Map<Thread, LostThreadInfo> deadLockThreads;

    public LostThreadDetectParams(LostThreadDetectType detectType, DeadLoopDegree deadLoopDegree,
                                  Map<Thread, LostThreadInfo> blockedThreads,
                                  Map<Thread, LostThreadInfo> deadLockThreads) {
        this.detectType = detectType;
        this.deadLoopDegree = deadLoopDegree;
        this.blockedThreads = blockedThreads;
        this.deadLockThreads = deadLockThreads;
    }
}
