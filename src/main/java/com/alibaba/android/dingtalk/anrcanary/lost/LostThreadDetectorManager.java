/*
 * Hands out detectors by type: a single shared FastLostThreadDetector, created on the first fast
 * request, and a new CpuLostThreadDetector for every other request.
 */
package com.alibaba.android.dingtalk.anrcanary.lost;

public class LostThreadDetectorManager {

    private LostThreadDetectorManager() {}

    private static class SingletonHolder {
        /**
         * Built when SingletonHolder is first loaded, which the JVM does once, on the first
         * getInstance call.
         */
        private static final LostThreadDetectorManager INSTANCE = new LostThreadDetectorManager();
    }

    public static LostThreadDetectorManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private FastLostThreadDetector fastDetector;

    public LostThreadDetector createDetector(LostThreadDetectType detectType, LostThreadDetectCallback callback) {
        if (detectType.isFastDetect()) {
            return getFastDetector(callback);
        }

        return new CpuLostThreadDetector(callback);
    }

    private FastLostThreadDetector getFastDetector(LostThreadDetectCallback callback) {
        // Double-checked creation: the cached detector keeps the first caller's callback, and
        // later callbacks are ignored.
        if (fastDetector == null) {
            synchronized (this) {
                if (fastDetector == null) {
                    fastDetector = new FastLostThreadDetector(callback);
                }
            }
        }

        return fastDetector;
    }
}
