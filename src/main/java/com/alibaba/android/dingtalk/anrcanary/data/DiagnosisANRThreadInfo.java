/*
 * Thread record produced by ANR diagnosis. It extends LostThreadInfo with a thread id, the id of
 * the thread it is held by, and whether its stack is native, and it always passes RUNNABLE to the
 * parent as the thread state.
 */
package com.alibaba.android.dingtalk.anrcanary.data;

import com.alibaba.android.dingtalk.anrcanary.base.lost.LostThreadInfo;

import hema.location.AnnotatedStackTraceElement;

/**
 * 诊断得到的ANR线程信息
 */
public class DiagnosisANRThreadInfo extends LostThreadInfo {
    private final int mThreadId;
    private final int mHeldParentThreadId;
    private final boolean mNativeStack;

    public DiagnosisANRThreadInfo(String threadName,
                                  AnnotatedStackTraceElement[] stackTraceElements,
                                  int threadId,
                                  int heldParentThreadId,
                                  boolean nativeStackInfo) {
        super(threadName, stackTraceElements, Thread.State.RUNNABLE);
        this.mThreadId = threadId;
        this.mHeldParentThreadId = heldParentThreadId;
        this.mNativeStack = nativeStackInfo;
    }

    public int getThreadId() {
        return mThreadId;
    }

    public int getHeldParentThreadId() {
        return mHeldParentThreadId;
    }

    /**
     * Any non-negative parent id, including 0, counts as held; a negative id means not held.
     */
    public boolean isHeldState() {
        return mHeldParentThreadId >= 0;
    }

    /**
     * Returns true for every instance, whatever its held state.
     */
    @Override
    protected boolean maybeDeadLock() {
        return true;
    }

    public boolean isNativeStack() {
        return mNativeStack;
    }
}
