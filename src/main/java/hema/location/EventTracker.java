/*
 * Every method ends in UtTracker.trackClick with the page name first, the control name second and
 * no further arguments.
 */
package hema.location;

/**
 * 简单的控件点击埋点：控件名、页面名。
 */
public final class EventTracker {

    private EventTracker() {
    }

    public static void track(String controlName, String pageName) {
        UtTracker.trackClick(pageName, controlName, (String) null, null);
    }

    /** 参数顺序为（事件名、页面名） */
    public static void trackEvent(String eventName, String pageName) {
        // The event name is sent as the control name.
        track(eventName, pageName);
    }

    public static void trackClick(String controlName, String pageName) {
        track(controlName, pageName);
    }
}
