/*
 * An IdleHandler wrapper that can tell whether it wraps a given handler.
 */
package com.alibaba.android.dingtalk.anrcanary.base.monitor;

import android.os.MessageQueue;

public interface IIdleHandlerProxy extends MessageQueue.IdleHandler {

    boolean matches(MessageQueue.IdleHandler idleHandler);

}
