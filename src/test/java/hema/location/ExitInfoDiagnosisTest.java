/*
 * Tests ANR diagnosis built from the app's recorded process exits. addExit puts
 * ApplicationExitInfo records into Robolectric's ActivityManager shadow. query then asks
 * ExitInfoDiagnosis, on a separate thread, for the record of one pid. AnrReasonResolver turns a
 * record's trace into a DiagnosisANRReason. The first test starts the monitor and adds a
 * foreground ANR with a trace, a cached-process ANR with an empty trace and a low-memory exit,
 * then checks each record's type and reason. The second test feeds raw trace text straight to
 * reasonFromTrace.
 */
package hema.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;

import com.alibaba.android.dingtalk.anrcanary.data.DiagnosisANRReason;
import com.alibaba.android.dingtalk.anrcanary.data.DiagnosisANRType;
import com.alibaba.android.dingtalk.diagnosis.base.ANRInfo;
import com.alibaba.android.dingtalk.diagnosis.base.ANRProcessExitInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ExitInfoDiagnosisTest {

    /**
     * A two-thread dump: main, tid 1, is blocked waiting on lock 0x0abc, which is held by tid 12,
     * the worker, whose top frame is Sync.save; a blank line ends each thread and the end line
     * ends the dump.
     */
    public static final String TRACE = "----- pid 4242 at 2024-05-01 10:00:00 -----\n"
            + "DALVIK THREADS (2):\n"
            + "\"main\" prio=5 tid=1 Blocked\n"
            + "  | group=\"main\" sCount=1\n"
            + "  at com.shop.Cart.load(Cart.java:10)\n"
            + "  - waiting to lock <0x0abc> (a java.lang.Object) held by thread 12\n"
            + "  at android.os.Handler.dispatchMessage(Handler.java:106)\n"
            + "\n"
            + "\"worker\" prio=5 tid=12 Runnable\n"
            + "  at com.shop.Sync.save(Sync.java:20)\n"
            + "  - locked <0x0abc> (a java.lang.Object)\n"
            + "  at java.lang.Thread.run(Thread.java:1012)\n"
            + "\n"
            + "----- end 4242 -----\n";

    /**
     * Adds one record under this app's process name, stamped with the current time; a null trace
     * adds no trace stream at all, while an empty string adds an empty one.
     */
    public static void addExit(Context context, int pid, int reason, int importance, String trace) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ShadowActivityManager.ApplicationExitInfoBuilder builder = ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder()
                .setPid(pid)
                .setProcessName(context.getPackageName())
                .setReason(reason)
                .setImportance(importance)
                .setTimestamp(System.currentTimeMillis());
        if (trace != null) {
            builder.setTraceInputStream(new ByteArrayInputStream(trace.getBytes(StandardCharsets.UTF_8)));
        }
        shadowOf(am).addApplicationExitInfo(builder.build());
    }

    /**
     * Returns the last ANRInfo the callback set, or null if it never ran; the 10-second join bound
     * keeps a stuck query from hanging the test.
     */
    private static ANRInfo query(final Context context, final int pid) throws Exception {
        final AtomicReference<ANRInfo> found = new AtomicReference<>();
        // Exit records are read off the main thread, as the app's tasks do.
        Thread thread = new Thread(() -> ExitInfoDiagnosis.getInstance().queryAnrInfo(context, pid, 0, found::set));
        thread.start();
        thread.join(10000);
        return found.get();
    }

    @Test
    public void anrExitRecordsGiveTheirTypeTraceAndTheBlockingThread() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AnrMonitorTestSupport.startMonitor(context);
        addExit(context, 4242, ApplicationExitInfo.REASON_ANR,
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, TRACE);
        addExit(context, 4343, ApplicationExitInfo.REASON_ANR,
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED, "");
        addExit(context, 4444, ApplicationExitInfo.REASON_LOW_MEMORY,
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED, null);

        ANRInfo foreground = query(context, 4242);
        // A foreground ANR gives type 1, the cached-process ANR below gives 2, and a non-ANR exit
        // or a pid with no record gives 0.
        assertEquals(1, foreground.getANRType());
        // The cast relies on the ANRInfo returned for an ANR record being an ANRProcessExitInfo.
        DiagnosisANRReason reason = AnrReasonResolver.getExitReason(context, (ANRProcessExitInfo) foreground);
        // The reason is read from the record's trace: the main thread waits on a lock the worker
        // holds, so the worker's frame is the key.
        assertEquals(DiagnosisANRType.STACK, reason.getType());
        assertEquals("worker", reason.getThreadName());
        assertEquals("Diag: com.shop.Sync.save", reason.getAnrSignature());

        ANRInfo background = query(context, 4343);
        assertEquals(2, background.getANRType());
        // An empty trace yields REASON_EMPTY, the same result reasonFromTrace gives for text with
        // no thread section.
        assertEquals(DiagnosisANRReason.REASON_EMPTY,
                AnrReasonResolver.getExitReason(context, (ANRProcessExitInfo) background));

        ANRInfo lowMemory = query(context, 4444);
        assertEquals(0, lowMemory.getANRType());
        // The exit reason's name appears in the record's toString.
        assertTrue(lowMemory.toString().contains("LOW_MEMORY"));
        // Pid 4545 has no record, yet the callback still receives an ANRInfo, with type 0.
        assertEquals(0, query(context, 4545).getANRType());
    }

    @Test
    public void traceReasonsForNativeDeadlockedAndEmptyDumps() {
        // Text without a DALVIK THREADS section counts as an empty dump.
        assertEquals(DiagnosisANRReason.REASON_EMPTY, AnrReasonResolver.reasonFromTrace("no threads here"));
        // A main thread in Native state with only a native frame, and no Java frame, gives
        // REASON_NATIVE.
        String nativeOnly = "DALVIK THREADS (1):\n\"main\" prio=5 tid=1 Native\n  native: #00 pc 0001 libc.so\n\n-----\n";
        assertEquals(DiagnosisANRReason.REASON_NATIVE, AnrReasonResolver.reasonFromTrace(nativeOnly));
        // main waits for 0x0001, which other holds, and other waits for 0x0002, which main holds,
        // forming a cycle; the result names main and its top frame with a deadlock tag.
        String deadlock = "DALVIK THREADS (2):\n"
                + "\"main\" prio=5 tid=1 Blocked\n"
                + "  at com.shop.A.run(A.java:1)\n"
                + "  - waiting to lock <0x0001> (a java.lang.Object) held by thread 2\n"
                + "  - locked <0x0002> (a java.lang.Object)\n"
                + "\n"
                + "\"other\" prio=5 tid=2 Blocked\n"
                + "  at com.shop.B.run(B.java:1)\n"
                + "  - waiting to lock <0x0002> (a java.lang.Object) held by thread 1\n"
                + "  - locked <0x0001> (a java.lang.Object)\n"
                + "\n-----\n";
        DiagnosisANRReason reason = AnrReasonResolver.reasonFromTrace(deadlock);
        assertEquals("main", reason.getThreadName());
        assertEquals("Diag: deadlock : com.shop.A.run", reason.getAnrSignature());
    }
}
