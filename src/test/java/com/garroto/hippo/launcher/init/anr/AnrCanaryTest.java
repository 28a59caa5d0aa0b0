/*
 * Drives the ANR path from start tasks to report under Robolectric. The two init tasks start the
 * monitor, and a simulated 4-second main-looper message gives it a slow task to record. The
 * shadowed activity manager then lists the process as not responding, which confirms the ANR. The
 * test then checks the crash SDK's collected info text, the HA_ANR_INFO report, and a confirmed
 * record under files/ANRCanary that holds the report's eventId. Work on other threads is waited
 * for with await, and the shared errorStates are reset at the end.
 */
package com.garroto.hippo.launcher.init.anr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Looper;
import android.os.Process;
import android.util.Printer;

import com.alibaba.android.dingtalk.anrcanary.confirm.ShadowErrorStateActivityManager;
import com.alibaba.ha.bizerrorreporter.e;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.uc.crashsdk.export.CrashApi;

import hema.location.AnrMonitor;
import hema.location.AnrMonitorTestSupport;
import hema.location.AppContextHolder;
import hema.location.ReflectionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The shadow lets the test choose which process error states the activity manager returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowErrorStateActivityManager.class)
public class AnrCanaryTest {

    /**
     * Polls check every 20 ms, for up to 15 s of wall time, until it returns something other than
     * null or FALSE, then returns the last value. After the deadline that value may still be null
     * or false, so callers assert on it.
     */
    static <T> T await(Callable<T> check) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        T value = check.call();
        while ((value == null || Boolean.FALSE.equals(value)) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            value = check.call();
        }
        return value;
    }

    /**
     * The native crash SDK calls the info callbacks on its own thread when it catches an ANR.
     */
    static String anrSignal() throws Exception {
        // Blocks on get until collectInfo returns; an empty string means no ANR information is
        // available yet.
        return Executors.newSingleThreadExecutor().submit(() -> CrashApi.getInstance().collectInfo()).get();
    }

    /**
     * Builds an error state entry marked NOT_RESPONDING for the given pid and this process's uid,
     * carrying the short message the report must later contain.
     */
    private static ActivityManager.ProcessErrorStateInfo notResponding(int pid) {
        ActivityManager.ProcessErrorStateInfo info = new ActivityManager.ProcessErrorStateInfo();
        info.pid = pid;
        info.uid = Process.myUid();
        info.condition = ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING;
        info.shortMsg = "Input dispatching timed out";
        return info;
    }

    @Test
    public void startTasksRunTheMonitorAndAnAnrSignalIsStoredConfirmedAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        CrashApi.createInstance(app);
        new AnrCanaryInitTask().execute();
        new AnrStatisticTask().execute();
        // Monitor initialisation may finish on another thread, so it is polled.
        assertTrue(await(AnrMonitor::isInitialized));
        AnrMonitorTestSupport.startMonitor(app); // the monitor may have started in an earlier test
        AnrMonitorTestSupport.leaveEarlierConfirmationsBehind();
        // A 4 s message on the main looper, sent again until the monitor's recorder has started.
        assertTrue(await(() -> {
            // Reads the main looper's logging printer by reflection; it stays null until the
            // monitor installs one, so the attempt returns false and is retried.
            Printer printer = ReflectionUtils.getField(Looper.class, "mLogging", Looper.getMainLooper());
            if (printer == null) {
                return false;
            }
            // The two lines copy the looper's dispatch log format, and advancing the clock by 4000
            // ms between them makes the message look slow.
            printer.println(">>>>> Dispatching to Handler (android.os.Handler) {1a2b} com.shop.CartLoader$1@3c4d: 0");
            ShadowSystemClock.advanceBy(Duration.ofMillis(4000));
            printer.println("<<<<< Finished to Handler (android.os.Handler) {1a2b} com.shop.CartLoader$1@3c4d");
            // The attempt succeeds once the monitor's last ANR info holds a history entry.
            return !AnrMonitor.getInstance().getLastAnrInfo().getHistoryTaskInfoList().isEmpty();
        }));
        // The system lists the process as not responding, so the ANR is confirmed. The library reads
        // its pid once; a stored report needs a real (positive) one, which Robolectric leaves at 0.
        int firstPid = Process.myPid();
        ShadowProcess.setPid(4321);
        // Both the first pid and 4321 are listed, so the entry matches whichever pid the library
        // read.
        ShadowErrorStateActivityManager.errorStates = Arrays.asList(notResponding(firstPid), notResponding(4321));

        // Polled because the info text stays empty until the ANR is confirmed.
        String crashLog = await(() -> {
            String log = anrSignal();
            return log.isEmpty() ? null : log;
        });

        assertTrue(crashLog, crashLog.startsWith("ANRCanaryInfo:"));
        // The key joins the Handler class, the callback class with $1 turned into $*, and the what
        // value 0 from the logged line, separated by |.
        assertTrue(crashLog, crashLog.contains("HugeTask: android.os.Handler|com.shop.CartLoader$*|0"));
        BizErrorModule report = await(() -> {
            // Polls the collected reports until one has a equal to HA_ANR_INFO and g equal to
            // sync.
            for (BizErrorModule module : e.a().getReports()) {
                if ("HA_ANR_INFO".equals(module.a) && "sync".equals(module.g)) {
                    return module;
                }
            }
            return null;
        });
        // The report's text starts with the same huge-task key as the info text.
        assertTrue(report.d, report.d.startsWith("HugeTask: android.os.Handler|com.shop.CartLoader$*|0"));
        assertEquals("HugeTask", report.c);
        // The short message of the not-responding entry must reach the report.
        assertTrue(report.j.contains("Input dispatching timed out"));
        // Stored records are written to the ANRCanary folder under the app's files directory.
        File slots = new File(app.getFilesDir(), "ANRCanary");
        String stored = await(() -> {
            File[] files = slots.listFiles();
            if (files != null) {
                for (File file : files) {
                    String text = new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
                    // Any record whose JSON state is confirmed ends the wait.
                    if (text.contains("\"state\":\"confirmed\"")) {
                        return text;
                    }
                }
            }
            return null;
        });
        // The stored record and the report share the eventId carried in the report's arguments.
        assertTrue(stored.contains(report.i.get("eventId").toString()));
        // Resets the static error states so later tests see the default activity manager answer.
        ShadowErrorStateActivityManager.errorStates = null;
    }
}
