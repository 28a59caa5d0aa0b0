// Stand-in for the native VM-tuning library (GC and JIT hooks). This host runs no ART to hook,
// so the requests are only kept.
package com.quadaren.txd.vmopt;

public class HookGC {
    private static volatile int gcDelaySeconds = -1;
    private static volatile int jitDelaySeconds = -1;

    public static void applyGcHook(int delaySeconds) {
        gcDelaySeconds = delaySeconds;
    }

    public static void applyJitHook(int delaySeconds) {
        jitDelaySeconds = delaySeconds;
    }
}
