/*
 * Init task named ANRCanaryInitTask that starts AnrCanary and swallows any Throwable, so no
 * failure escapes runTask.
 */
package com.garroto.hippo.launcher.init.anr;

import com.garroto.hippo.launcher.init.InitTask;

public final class AnrCanaryInitTask extends InitTask {

    public AnrCanaryInitTask() {
        super("ANRCanaryInitTask");
    }

    @Override
    public void runTask() {
        try {
            AnrCanary.getInstance().start();
        } catch (Throwable ignored) {
        }
    }
}
