package com.alibaba.android.dingtalk.anrcanary.data;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One message waiting in a queue when it was dumped. A message without a target handler is a sync
 * barrier. The block time is how long it has been due: the dump time less its when.
 */
public class PendingTaskInfo {

    private final int index;
    private final long dumpTime;
    private final long when;
    @JSONField(serialize = false)
    private final transient Handler targetObj;
    @JSONField(serialize = false)
    private final transient Runnable callbackObj;
    @JSONField(serialize = false)
    private final transient Message copyMessageObj;

    public PendingTaskInfo(int index, long dumpTime, long when, Handler target, Runnable callback, Message copyMessage) {
        this.index = index;
        this.dumpTime = dumpTime;
        this.when = when;
        this.targetObj = target;
        this.callbackObj = callback;
        this.copyMessageObj = copyMessage;
    }

    public int getIndex() {
        return index;
    }

    public long getWhen() {
        return when;
    }

    public long getBlockTime() {
        return dumpTime - when;
    }

    public boolean isBarrier() {
        return targetObj == null;
    }

    @JSONField(serialize = false)
    public Handler getTargetObj() {
        return targetObj;
    }

    @JSONField(serialize = false)
    public Runnable getCallbackObj() {
        return callbackObj;
    }

    @JSONField(serialize = false)
    public Message getCopyMessageObj() {
        return copyMessageObj;
    }
}
