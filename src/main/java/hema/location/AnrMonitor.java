package hema.location;

import android.content.Context;

import com.alibaba.android.dingtalk.anrcanary.confirm.ANRConfirmCallback;
import com.alibaba.android.dingtalk.anrcanary.data.ANRInfo;

/**
 * The app's entry to the ANR canary: init sets the library up once (ANRCanaryBootstrap), start
 * begins monitoring, and the reporter behind it captures, confirms and diagnoses ANRs.
 */
public class AnrMonitor extends AnrMonitorBase {

    private static volatile AnrMonitor instance;

    private final AnrReporter reporter = new AnrReporter();

    private AnrMonitor() {
    }

    /**
     * Runs once; later calls do nothing. The monitor counts as initialized whether or not the
     * native stack-trace fix could be installed, since the library falls back without it.
     */
    public static synchronized void init(Context context, DetectConfig config) {
        if (instance != null) {
            return;
        }
        ANRCanaryBootstrap.init(context, config);
        instance = new AnrMonitor();
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Null until init.
     */
    public static AnrMonitor getInstance() {
        return instance;
    }

    /**
     * AnrReporter.start starts the looper monitor, history recorder and the enabled detectors.
     */
    public void start() {
        reporter.start();
    }

    /**
     * Snapshot of the main looper taken now, with its analysed reason; called when an ANR signal
     * arrives.
     */
    public ANRInfo getLastAnrInfo() {
        return reporter.captureAnrInfo();
    }

    /**
     * True when the confirmation was queued; the callback then tells ANR or OTHER.
     */
    public boolean confirm(ANRInfo anrInfo, ANRConfirmCallback callback) {
        return reporter.confirmAnr(anrInfo, callback);
    }

    /**
     * Hands the previous process's exit, classified, to the handler.
     */
    public void registerHandler(ANRReasonHandler handler) {
        reporter.diagnoseAnr(handler);
    }
}
