/*
 * A startup task that calls AnrCanary.resume to mark reporting ready and schedule init and
 * recovery, ignoring anything it throws.
 */
package com.garroto.hippo.launcher.init.anr;

import com.garroto.hippo.launcher.init.InitTask;

/** 触发 ANRCanary 统计流程的启动任务 */
public final class AnrStatisticTask extends InitTask {

    public AnrStatisticTask() {
        super("ANRCanaryStatisticTask");
    }

    @Override
    public void execute() {
        try {
            AnrCanary.getInstance().resume();
        } catch (Throwable ignored) {
            // 忽略异常
        }
    }
}
