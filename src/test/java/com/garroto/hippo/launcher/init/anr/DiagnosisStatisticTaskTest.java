/*
 * Checks the recovery pass over stored ANR records after a restart. Two records are written
 * through one AnrSlotStore. The emulated exit history marks one pid as killed for an ANR and the
 * other as ended by the user. A second store over the same directory is then handed to
 * DiagnosisStatisticTask, which runs on its own thread. The ANR record must come back as a report
 * carrying the exit's trace, and the other record must be removed without a report.
 */
package com.garroto.hippo.launcher.init.anr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;

import com.alibaba.ha.bizerrorreporter.e;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

import hema.location.AnrMonitorTestSupport;
import hema.location.AppContextHolder;
import hema.location.ExitInfoDiagnosisTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DiagnosisStatisticTaskTest {

    /**
     * Scans the reports the reporter holds and returns the first whose eventId entry equals the
     * given id, skipping reports that have no map at all. It returns null when nothing matches,
     * which both the await and the final assertNull depend on.
     */
    private static BizErrorModule reportFor(String eventId) {
        for (BizErrorModule module : e.a().getReports()) {
            if (module.i != null && eventId.equals(module.i.get("eventId"))) {
                return module;
            }
        }
        return null;
    }

    @Test
    public void reportsStoredAnrsFoundInTheExitRecordsAndDropsOnesThatWereNoAnr() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        AnrMonitorTestSupport.startMonitor(app);
        long now = System.currentTimeMillis();
        File dir = new File(app.getFilesDir(), "ANRCanary-recovery");
        // Both stores share the directory and the version string, so the second store reads what
        // the first one wrote.
        AnrSlotStore before = new AnrSlotStore(new AnrFileCache(dir), new AnrSlotStore.SlotOwner() {
        }, "1.5.0", now);
        ANRCanaryBizErrorModel killed = AnrSlotStoreTest.model(5151, now - 1000, "1.5.0");
        // Only the killed record gets the package name and an eventId built from name, pid and
        // anrTime; reportFor later looks for that eventId.
        killed.processName = app.getPackageName();
        killed.eventId = ANRCanaryBizErrorModel.buildEventId(killed.processName, killed.pid, killed.anrTime);
        ANRCanaryBizErrorModel survived = AnrSlotStoreTest.model(5252, now - 1000, "1.5.0");
        before.addModel(killed);
        before.addModel(survived);
        // Pid 5151 exits for an ANR while cached and with a trace. Pid 5252 exits on user request
        // in the foreground with no trace. This gives one report case and one drop case.
        ExitInfoDiagnosisTest.addExit(app, 5151, ApplicationExitInfo.REASON_ANR,
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED, ExitInfoDiagnosisTest.TRACE);
        ExitInfoDiagnosisTest.addExit(app, 5252, ApplicationExitInfo.REASON_USER_REQUESTED,
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, null);

        // After the restart the stored records are checked against the exit records.
        final AnrSlotStore restarted = new AnrSlotStore(new AnrFileCache(dir), new AnrSlotStore.SlotOwner() {
        }, "1.5.0", now);
        // The task runs off the test thread, and join waits at most 10 s, so the report is still
        // awaited afterwards.
        Thread recovery = new Thread(() -> new DiagnosisStatisticTask(AnrCanary.getInstance(), restarted).execute());
        recovery.start();
        recovery.join(10000);

        BizErrorModule report = AnrCanaryTest.await(() -> reportFor(killed.eventId));
        assertEquals(true, report.i.get("diagnosisBackground"));
        assertEquals(ExitInfoDiagnosisTest.TRACE, report.i.get("systemTrace"));
        assertEquals("async", report.g);
        // The process that was not killed for an ANR has its record dropped, unreported.
        AnrCanaryTest.await(() -> !new File(dir, "pending_main_1.json").exists());
        assertNull(reportFor(survived.eventId));
        assertEquals(false, new File(dir, "pending_main_1.json").exists());
    }
}
