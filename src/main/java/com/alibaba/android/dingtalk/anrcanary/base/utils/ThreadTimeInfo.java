/*
 * Mutable holder for one thread's name, tid and state, its user and system times, and those of its
 * children; toString prints them all on one line with short labels.
 */
package com.alibaba.android.dingtalk.anrcanary.base.utils;

public class ThreadTimeInfo {

    public String threadName;
    public int tid;
    public long userTime;
    public long systemTime;

    public long childUserTime;
    public long childSystemTime;

    public String state;

    @Override
    public String toString() {
        return "[ThreadTimeInfo] tid=" + tid + " state=" + state + " tName=" + threadName + " utime=" + userTime + " stime=" + systemTime + " cutime=" + childUserTime + " cstime=" + childSystemTime;
    }
}
