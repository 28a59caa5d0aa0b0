/*
 * Supplies one shared AnalyticsTracker and one MapReporter, stateless anonymous instances created
 * once when the class loads. Each event method maps to UtTracker.send with an event constant and
 * passes its arguments through unchanged, while the property methods delegate to UtTracker's
 * global property calls.
 */
package hema.location;

import java.util.Map;

/**
 * Holds the analytics tracker and the map reporter behind DefaultAnalyticsTracker and
 * DefaultMapReporter. Both send to UT through UtTracker.
 */
public final class TrackerHolder {
    private static final AnalyticsTracker ANALYTICS_TRACKER = new AnalyticsTracker() {
        @Override
        public void bindObject(Object obj) {
            // UT binds page objects itself when a page appears; no app code binds here.
        }

        @Override
        public void bindObjectWithFlag(Object obj, boolean flag) {
            // As bindObject.
        }

        @Override
        public void click(boolean isControl, String page, String name, String spm, String arg, Map<String, String> map) {
            // The isControl flag is not forwarded, so control and non-control clicks are sent
            // alike.
            UtTracker.send(UtTracker.EVENT_CLICK, page, name, spm, arg, map);
        }

        @Override
        public void customEvent(String page, String name, String spm, String arg, Map<String, String> map) {
            UtTracker.send(UtTracker.EVENT_CUSTOM, page, name, spm, arg, map);
        }

        @Override
        public void exposure(String page, String name, String spm, String arg, Map<String, String> map) {
            UtTracker.send(UtTracker.EVENT_EXPOSE, page, name, spm, arg, map);
        }

        @Override
        public String getProperty(String key) {
            return UtTracker.getGlobalProperty(key);
        }

        @Override
        public void putProperty(String key, String value) {
            UtTracker.setGlobalProperty(key, value);
        }

        @Override
        public void removeProperty(String key) {
            UtTracker.removeGlobalProperty(key);
        }
    };

    /**
     * Each report goes out as a custom event on page "Page_Report" with null spm and arg: report
     * uses the caller's name as the event name, and reportParams always uses "params".
     */
    private static final MapReporter MAP_REPORTER = new MapReporter() {
        @Override
        public void report(String name, Map<String, String> map) {
            UtTracker.send(UtTracker.EVENT_CUSTOM, "Page_Report", name, null, null, map);
        }

        @Override
        public void reportParams(Map<String, String> map) {
            UtTracker.send(UtTracker.EVENT_CUSTOM, "Page_Report", "params", null, null, map);
        }
    };

    private TrackerHolder() {
    }

    /**
     * The same instance is returned on every call.
     */
    public static AnalyticsTracker getAnalyticsTracker() {
        return ANALYTICS_TRACKER;
    }

    public static MapReporter getMapReporter() {
        return MAP_REPORTER;
    }
}
