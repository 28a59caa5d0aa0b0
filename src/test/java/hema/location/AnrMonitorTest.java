/*
 * Robolectric tests that check the ANR monitor's startup and the snapshot it builds after one long
 * main-looper message. setUp takes the sandbox's Application and hands it to
 * AnrMonitorTestSupport.startMonitor, which initializes and starts the monitor only once per JVM
 * and, on later runs, only points CanaryUtils at the new Application. The first test checks the
 * library flags and the main Looper's logging Printer, and that a second init keeps the first
 * instance. The second test writes through that Printer the dispatch and finish lines that frame a
 * message, with the shadow clock moved in between, then reads the monitor's last ANRInfo.
 */
package hema.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.util.Printer;

import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.data.ANRInfo;
import com.alibaba.android.dingtalk.anrcanary.data.HistoryTaskInfo;
import com.alibaba.android.dingtalk.anrcanary.data.ReasonInfo;
import com.alibaba.android.dingtalk.anrcanary.data.ReasonType;
import com.alibaba.android.dingtalk.anrcanary.data.TaskType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnrMonitorTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AnrMonitorTestSupport.startMonitor(app);
    }

    @Test
    public void initSetsUpTheLibraryAndStartHooksTheMainLooper() throws Exception {
        assertTrue(AnrMonitor.isInitialized());
        assertNotNull(BarrierConfig.getContext());
        assertTrue(BarrierConfig.isLostThreadDetectEnabled());
        assertTrue(CanaryUtils.isSecondaryEnabled());
        assertFalse(CanaryUtils.isDisabled());
        assertTrue(ExitInfoDiagnosis.isInitialized());
        // Looper keeps its logging Printer in the private field mLogging, so reflection is the
        // only way to read it; a class name containing LooperMonitor shows that start replaced it
        // on the main looper.
        Printer printer = ReflectionUtils.getField(Looper.class, "mLogging", Looper.getMainLooper());
        assertTrue(printer.getClass().getName().contains("LooperMonitor"));
        // A second init keeps the first monitor.
        AnrMonitor first = AnrMonitor.getInstance();
        // This config is built without setEnabled(true), so the instance check that follows also
        // shows that the second init's config was not applied in place of the first.
        AnrMonitor.init(app, DetectConfig.Builder.builder().build());
        assertSame(first, AnrMonitor.getInstance());
    }

    @Test
    public void anrSnapshotNamesTheHugeMessageAsItsReason() throws Exception {
        Printer printer = ReflectionUtils.getField(Looper.class, "mLogging", Looper.getMainLooper());
        // Lines of the form ">>>>> Dispatching to" and "<<<<< Finished to" are what Looper prints
        // around each message, so feeding them to the Printer makes the monitor time a message as
        // if the looper ran one.
        printer.println(">>>>> Dispatching to Handler (android.os.Handler) {1a2b} com.shop.CartLoader$1@3c4d: 0");
        // The shadow clock moves exactly 3000 ms between the two lines, so the HUGE task's wall
        // duration checked below is exactly 3000.
        ShadowSystemClock.advanceBy(Duration.ofMillis(3000));
        printer.println("<<<<< Finished to Handler (android.os.Handler) {1a2b} com.shop.CartLoader$1@3c4d");

        ANRInfo info = AnrMonitor.getInstance().getLastAnrInfo();

        ReasonInfo reason = info.getAnrReasonInfo();
        assertEquals(ReasonType.HUGE, reason.getType());
        // Handler class, callback class and what (0) are joined by '|', and the anonymous class's
        // "$1" appears as "$*"; the signature itself is the assertion message, so a failure shows
        // what was built.
        assertTrue(reason.getSignature(), reason.getSignature().startsWith("HugeTask: android.os.Handler|com.shop.CartLoader$*|0"));
        HistoryTaskInfo huge = null;
        // Keeps the last task of type HUGE in the history list, which the duration check below
        // then reads.
        for (HistoryTaskInfo task : info.getHistoryTaskInfoList()) {
            if (task.getType() == TaskType.HUGE) {
                huge = task;
            }
        }
        assertEquals(3000, huge.getWallDuration());
        assertTrue(info.getAnrTimestamp() > 0);
        assertTrue(CanaryUtils.toJsonString(info).contains("\"anrReasonInfo\""));
    }
}
