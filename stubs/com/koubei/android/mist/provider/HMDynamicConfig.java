// Stand-in for the template engine's dynamic configuration: updateConfig re-reads it; the stand-in
// engine has no switches to read, so it only records when it was asked.
package com.koubei.android.mist.provider;

public class HMDynamicConfig {

    private static volatile long lastUpdate;

    public static void updateConfig() {
        lastUpdate = System.currentTimeMillis();
    }
}
