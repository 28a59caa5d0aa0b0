/*
 * Drives AnrConfirmDispatcher.confirmAnr through both of its outcomes, with the shadow
 * ActivityManager deciding which processes the system lists as erroring. First the shadow lists
 * this process as NOT_RESPONDING. The callback then receives ANR with the same ANRInfo, the info's
 * header gains the shortMsg, and a shared preference records this pid. A second request within ten
 * seconds is refused. Then the list is emptied and the clock is moved on, and a new request is
 * retried until it is accepted. After 21 more seconds of clock, that request ends as OTHER with a
 * null info.
 */
package com.alibaba.android.dingtalk.anrcanary.confirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.data.ANRInfo;

import hema.location.AnrMonitorTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The Config line installs ShadowErrorStateActivityManager, so getProcessesInErrorState returns
 * whatever its static errorStates field holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowErrorStateActivityManager.class)
public class AnrConfirmDispatcherTest {

    @Test
    public void confirmsAnrWhileTheSystemListsTheProcessAndOtherwiseAfterTwentySeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AnrMonitorTestSupport.startMonitor(app);
        AnrMonitorTestSupport.leaveEarlierConfirmationsBehind();
        // The callback may run on another thread, so results go through a blocking queue that the
        // test polls with a timeout.
        final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
        ANRConfirmCallback callback = (result, info) -> results.add(new Object[]{result, info});

        ActivityManager.ProcessErrorStateInfo notResponding = new ActivityManager.ProcessErrorStateInfo();
        notResponding.pid = Process.myPid();
        notResponding.uid = Process.myUid();
        notResponding.condition = ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING;
        notResponding.shortMsg = "Input dispatching timed out";
        notResponding.processName = app.getPackageName();
        // The list holds this single entry, carrying this process's pid, uid and package name with
        // the NOT_RESPONDING condition.
        ShadowErrorStateActivityManager.errorStates = Collections.singletonList(notResponding);
        ANRInfo anrInfo = ANRInfo.newBuilder().build();
        // true means the request was accepted; the outcome arrives later through the callback.
        assertTrue(AnrConfirmDispatcher.confirmAnr(anrInfo, callback));
        Object[] confirmed = results.poll(10, TimeUnit.SECONDS);
        assertEquals(ANRConfirmResult.ANR, confirmed[0]);
        assertSame(anrInfo, confirmed[1]);
        assertEquals("Input dispatching timed out", anrInfo.getHeaderInfo().get("shortMsg"));
        // A confirmed ANR records this pid as the one that showed the ANR dialog.
        Context libraryContext = CanaryUtils.getContext();
        // -1 is only the default for a missing key, so a match with myPid shows the value was
        // written.
        int dialogPid = libraryContext.getSharedPreferences("diagnosis_main", Context.MODE_PRIVATE).getInt("anr_dialog_pid", -1);
        assertEquals(Process.myPid(), dialogPid);

        // Another signal within 10 s is not confirmed again.
        assertFalse(AnrConfirmDispatcher.confirmAnr(ANRInfo.newBuilder().build(), callback));

        // With errorStates null, the shadow returns null, so later confirmations cannot find this
        // process on the system's list.
        ShadowErrorStateActivityManager.errorStates = null;
        // Eleven seconds moves the clock past the ten-second window that refused the repeat above.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        // The first confirmation is over once its callback has returned.
        boolean accepted = false;
        // Up to 500 tries, 10 ms apart (about five seconds), because the first request may still
        // be finishing on its own thread.
        for (int i = 0; i < 500 && !accepted; i++) {
            accepted = AnrConfirmDispatcher.confirmAnr(ANRInfo.newBuilder().build(), callback);
            Thread.sleep(accepted ? 0 : 10);
        }
        assertTrue(accepted);
        // 21 seconds passes the twenty seconds after which a request that never sees the process
        // listed ends as OTHER.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(21));
        Object[] other = results.poll(10, TimeUnit.SECONDS);
        assertEquals(ANRConfirmResult.OTHER, other[0]);
        // An OTHER result carries no ANRInfo.
        assertNull(other[1]);
    }
}
