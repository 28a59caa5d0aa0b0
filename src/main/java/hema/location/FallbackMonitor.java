/*
 * Counts popup fallbacks in process-wide atomic counters and sends one tracking event per recorded
 * fallback. Each event carries a snapshot of every counter. A caller obtains the lazily created
 * singleton and may use isEnabled, which is the inverse of the KMP popup switch, before calling
 * recordSwitchFallback or recordExceptionFallback. Each record call increments its counters first
 * and then reports, so the event it sends already includes its own increment.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.atomic.AtomicLong;

public class FallbackMonitor {
    public static transient volatile IpChange $ipChange;

    /**
     * Volatile so that, with the double-checked locking in getInstance, other threads see a fully
     * constructed instance.
     */
    private static volatile FallbackMonitor sInstance;

    /**
     * AtomicLong keeps concurrent record calls from losing increments; nothing in this class
     * resets the counters, so they grow for the life of the process.
     */
    private final AtomicLong mRequestTotal = new AtomicLong(0);
    private final AtomicLong mRequestSuccess = new AtomicLong(0);
    private final AtomicLong mRequestFailure = new AtomicLong(0);
    private final AtomicLong mFallbackTotal = new AtomicLong(0);
    private final AtomicLong mFallbackBySwitch = new AtomicLong(0);
    private final AtomicLong mFallbackByFailure = new AtomicLong(0);
    private final AtomicLong mFallbackByException = new AtomicLong(0);

    private final KmpSwitch mKmpSwitch;

    /**
     * Keeps the KmpSwitch singleton; isEnabled still reads the remote flag afresh on every call.
     */
    private FallbackMonitor() {
        mKmpSwitch = KmpSwitch.getInstance();
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both passed the outer check from each building an instance.
     */
    public static FallbackMonitor getInstance() {
        if (sInstance == null) {
            synchronized (FallbackMonitor.class) {
                if (sInstance == null) {
                    sInstance = new FallbackMonitor();
                }
            }
        }
        return sInstance;
    }

    /**
     * True exactly when the popup switch reads as off, for example config value "false" or a
     * failed config read.
     */
    public boolean isEnabled() {
        return !mKmpSwitch.isKmpPopupEnabled();
    }

    /**
     * Counts only fallback counters, not request counters, and reports empty error code and
     * message.
     */
    public void recordSwitchFallback(String scene) {
        mFallbackTotal.incrementAndGet();
        mFallbackBySwitch.incrementAndGet();
        reportFallback("fallback_by_switch", scene, "", "");
    }

    /**
     * Counts both a failed request and a fallback: from all zeros, one call reports
     * request_total=1, request_failure=1, fallback_total=1, fallback_by_exception=1. A null
     * exception reports the message "unknown".
     */
    public void recordExceptionFallback(String scene, Exception e) {
        mRequestTotal.incrementAndGet();
        mRequestFailure.incrementAndGet();
        mFallbackTotal.incrementAndGet();
        mFallbackByException.incrementAndGet();
        reportFallback("fallback_by_exception", scene, "SDK_EXCEPTION",
                e != null ? e.getMessage() : "unknown");
    }

    /**
     * Null scene, code or message become "" so every param is a string; each counter is read
     * separately, so a concurrent record may change some values mid-snapshot.
     */
    private void reportFallback(String detail, String scene, String errorCode, String errorMessage) {
        SpmTracker.create()
                .setPageName("Page_Buzz")
                .setControlId("kmp_fallback_monitor")
                .putParam("detail", detail)
                .putParam("sceneType", scene != null ? scene : "")
                .putParam("errorCode", errorCode != null ? errorCode : "")
                .putParam("errorMessage", errorMessage != null ? errorMessage : "")
                .putParam("request_total", String.valueOf(mRequestTotal.get()))
                .putParam("request_success", String.valueOf(mRequestSuccess.get()))
                .putParam("request_failure", String.valueOf(mRequestFailure.get()))
                .putParam("fallback_total", String.valueOf(mFallbackTotal.get()))
                .putParam("fallback_by_switch", String.valueOf(mFallbackBySwitch.get()))
                .putParam("fallback_by_failure", String.valueOf(mFallbackByFailure.get()))
                .putParam("fallback_by_exception", String.valueOf(mFallbackByException.get()))
                .sendEvent("19999");
    }

}
