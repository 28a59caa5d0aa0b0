/*
 * Holds what one watched thread looked like when first captured and how it behaved on later
 * samples. The constructor records the stack, the first object the stack is blocked on, and every
 * lock it holds. nextFrameState and setSameTrace then track whether the thread stayed BLOCKED on
 * an unchanged stack. Only such threads expose their blocked-on object and held locks as DagNode
 * keys; other threads return null for both. Fields and getters marked serialize=false are left out
 * of fastjson output.
 */
package com.alibaba.android.dingtalk.anrcanary.base.lost;

import com.alibaba.fastjson.annotation.JSONField;

import hema.location.AnnotatedStackTraceElement;
import hema.location.DagNode;
import hema.location.ElapsedTimer;

import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LostThreadInfo implements DagNode<Object, LostThreadInfo>, Comparable<LostThreadInfo> {

    /**
     * 线程名称
     */
    private final String mName;

    /**
     * 是否一直是 Blocked 状态，如果一直是 Blocked 状态，可能出现死锁
     */
    private boolean mIsAlwaysBlocked;
    /**
     * Set only from outside, through setDeadLock; nothing in this class computes it.
     */
    private boolean mIsDeadLock;
    /**
     * 是否同一个堆栈，如果是并且一直是 Blocked 状态，可能出现死锁
     */
    private boolean mIsSameTrace = true;

    /**
     * 线程第一次检测到时的堆栈
     */
    @JSONField(serialize = false)
    private final transient AnnotatedStackTraceElement[] mStackTraceElements;

    /**
     * 堆栈中第一个阻塞对象
     */
    @JSONField(serialize = false)
    private transient Object mBlockOn;
    /**
     * 堆栈中持有的锁
     */
    @JSONField(serialize = false)
    private final transient List<Object> mHeldLocks;

    /**
     * 检测到线程时记录的时间
     */
    private long mRunTime;
    /**
     * 进程与线程的 CPU 平均占用时间
     */
    @JSONField(serialize = false)
    private transient int mProcessAvgCPUTime;
    /**
     * Set together with the process value through setCPUTime; getThreadCPURate divides it by the
     * process value.
     */
    @JSONField(serialize = false)
    private transient int mThreadAvgCPUTime;

    /**
     * Created lazily by addAttach under the instance lock, and null until the first attach.
     */
    private Map<String, Object> mAttachInfo;

    /**
     * Scans the frames from the top. mBlockOn keeps the first non-null blocked-on object, while
     * held locks from all frames are appended in order. A null or empty stack leaves both null,
     * and the always-blocked flag starts true only for a BLOCKED state.
     */
    public LostThreadInfo(String name, AnnotatedStackTraceElement[] threadStacks, Thread.State state) {
        mName = name;
        this.mStackTraceElements = threadStacks;

        mIsAlwaysBlocked = Thread.State.BLOCKED.equals(state);
        mRunTime = ElapsedTimer.elapsedMillis();

        if (CanaryUtils.isEmptyArray(mStackTraceElements)) {
            mBlockOn = null;
            mHeldLocks = null;
            return;
        }

        mHeldLocks = new ArrayList<>();
        for (AnnotatedStackTraceElement e : mStackTraceElements) {
            if (e == null) {
                continue;
            }

            if (mBlockOn == null) {
                mBlockOn = e.getBlockedOn();
            }

            Object[] lockedObjects = e.getHeldLocks();
            if (!CanaryUtils.isEmptyArray(lockedObjects)) {
                mHeldLocks.addAll(Arrays.asList(lockedObjects));
            }
        }
    }

    public String getName() {
        return mName;
    }

    /**
     * Once a sample is not BLOCKED, the flag stays false for good; for example, BLOCKED, RUNNABLE,
     * BLOCKED ends false.
     */
    public void nextFrameState(Thread.State state) {
        mIsAlwaysBlocked = mIsAlwaysBlocked && Thread.State.BLOCKED.equals(state);
    }

    public boolean isDeadLock() {
        return mIsDeadLock;
    }

    public LostThreadInfo setDeadLock(boolean deadLock) {
        mIsDeadLock = deadLock;
        return this;
    }

    public boolean isSameTrace() {
        return mIsSameTrace;
    }

    public LostThreadInfo setSameTrace(boolean sameTrace) {
        mIsSameTrace = sameTrace;
        return this;
    }

    public long getRunTime() {
        return mRunTime;
    }

    public LostThreadInfo setRunTime(long runTime) {
        mRunTime = runTime;
        return this;
    }

    public void setCPUTime(int processAvgCPUTime, int threadAvgCPUTime) {
        this.mProcessAvgCPUTime = processAvgCPUTime;
        this.mThreadAvgCPUTime = threadAvgCPUTime;
    }

    @JSONField(serialize = false)
    public int getProcessAvgCPUTime() {
        return mProcessAvgCPUTime;
    }

    @JSONField(serialize = false)
    public int getThreadAvgCPUTime() {
        return mThreadAvgCPUTime;
    }

    /**
     * Ratio of thread to process CPU time, rounded to two decimals: 30 over 90 scales to 33.33,
     * rounds to 33 and returns 0.33. A process time of zero returns 0 instead of dividing.
     */
    public float getThreadCPURate() {
        if (mProcessAvgCPUTime == 0) {
            return 0F;
        }

        return (float) Math.round((float) mThreadAvgCPUTime / mProcessAvgCPUTime * 100) / 100;
    }

    /**
     * The stack from the first capture. It is never replaced, so every later comparison is made
     * against this one.
     */
    @JSONField(serialize = false)
    public AnnotatedStackTraceElement[] getStackTraceElements() {
        return mStackTraceElements;
    }

    public List<String> getThreadStackList() {
        return CanaryUtils.flattenStackTraces(mStackTraceElements);
    }

    /**
     * Key of the object this thread waits on, given only while maybeDeadLock holds; otherwise
     * null.
     */
    @Override
    @JSONField(serialize = false)
    public Object getFromKey() {
        if (maybeDeadLock()) {
            return mBlockOn;
        }

        return null;
    }

    /**
     * Locks this thread holds, under the same condition. This can still be null when the first
     * stack was empty.
     */
    @Override
    @JSONField(serialize = false)
    public List<Object> getToKeyList() {
        if (maybeDeadLock()) {
            return mHeldLocks;
        }

        return null;
    }

    /**
     * True only for a thread that was BLOCKED at every sample and whose latest comparison found
     * the same stack; mIsSameTrace starts true, so a thread never compared counts as unchanged.
     */
    protected boolean maybeDeadLock() {
        return mIsAlwaysBlocked && mIsSameTrace;
    }

    /**
     * The node carries itself as its payload.
     */
    @Override
    @JSONField(serialize = false)
    public LostThreadInfo getExtra() {
        return this;
    }

    public boolean isAlwaysBlocked() {
        return mIsAlwaysBlocked;
    }

    /**
     * Both this and addAttach lock the instance, so lazy creation and puts do not race. The live
     * map is returned, not a copy.
     */
    public synchronized Map<String, Object> getAttachInfo() {
        return mAttachInfo;
    }

    public synchronized void addAttach(String key, Object value) {
        if (mAttachInfo == null) {
            mAttachInfo = new HashMap<>();
        }

        mAttachInfo.put(key, value);
    }

    @Override
    public String toString() {
        return "LostThreadInfo{" +
                "mName='" + mName + '\'' +
                ", mIsAlwaysBlocked=" + mIsAlwaysBlocked +
                ", mIsDeadLock=" + mIsDeadLock +
                ", mIsSameTrace=" + mIsSameTrace +
                ", mBlockOn=" + CanaryUtils.toStringSafe(mBlockOn) +
                ", mHeldLocks=" + CanaryUtils.toStringSafe(mHeldLocks) +
                ", mProcessAvgCPUTime=" + mProcessAvgCPUTime +
                ", mThreadAvgCPUTime=" + mThreadAvgCPUTime +
                '}';
    }

    /**
     * Puts deeper stacks first: with lengths 12 and 8, the 12-frame one sorts earlier. Equal
     * depths compare the top frames' strings in reverse order. An empty stack sorts before a
     * non-empty one, and null sorts first.
     */
    @Override
    public int compareTo(LostThreadInfo another) {
        if (another == null) {
            return 1;
        }

        AnnotatedStackTraceElement[] ass = another.getStackTraceElements();

        if (CanaryUtils.isEmptyArray(mStackTraceElements) && CanaryUtils.isEmptyArray(ass)) {
            return 0;
        } else if (CanaryUtils.isEmptyArray(mStackTraceElements)) {
            return -1;
        } else if (CanaryUtils.isEmptyArray(ass)) {
            return 1;
        }

        if (mStackTraceElements.length != ass.length) {
            return ass.length - mStackTraceElements.length;
        }

        return String.valueOf(ass[0]).compareTo(String.valueOf(mStackTraceElements[0]));
    }
}
