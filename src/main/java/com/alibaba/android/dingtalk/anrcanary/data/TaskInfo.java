package com.alibaba.android.dingtalk.anrcanary.data;

import java.util.List;

/**
 * A main-looper task, finished (HistoryTaskInfo) or still running (RunningTaskInfo).
 */
public interface TaskInfo {

    String getComponentName();

    TaskInfo setComponentName(String name);

    int getStartIndex();

    TaskType getType();

    long getWallDuration();

    String getMessageStr();

    List<StackTraceInfo> getThreadStackList();
}
