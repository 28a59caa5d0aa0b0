package com.garroto.hippo.base.track.monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;

import com.garroto.hippo.mtop.utils.Env;

/** Sets up the app monitor's sampling: every event in debug builds. */
public final class MonitorInitializer {

    private MonitorInitializer() {
    }

    public static void init() {
        if (Env.isDebug()) {
            AppMonitor.setSampling(10000);
        }
    }
}
