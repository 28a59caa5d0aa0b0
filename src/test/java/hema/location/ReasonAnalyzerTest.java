/*
 * Drives ReasonAnalyzer.analyseReason with hand-built history, pending-queue and running-task
 * data, then checks the ReasonType it picks and the values in its addition map. pending builds a
 * queue of main-looper messages whose head has a chosen handler, null for none, and a chosen
 * blocking time. task builds one finished history entry of a given type and length. The monitor is
 * started before each test so the analyzer has its context.
 */
package hema.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.android.dingtalk.anrcanary.data.HistoryTaskInfo;
import com.alibaba.android.dingtalk.anrcanary.data.PendingTaskInfo;
import com.alibaba.android.dingtalk.anrcanary.data.ReasonInfo;
import com.alibaba.android.dingtalk.anrcanary.data.ReasonType;
import com.alibaba.android.dingtalk.anrcanary.data.RunningTaskInfo;
import com.alibaba.android.dingtalk.anrcanary.data.StackTraceInfo;
import com.alibaba.android.dingtalk.anrcanary.data.TaskType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReasonAnalyzerTest {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Before
    public void setUp() {
        AnrMonitorTestSupport.startMonitor(RuntimeEnvironment.getApplication());
    }

    /**
     * Entry i gets index i, 20000 in both time slots and a what=7 message for the shared handler.
     * Only the head differs: it uses the given handler and its second time is lowered by
     * headBlockMs, so 10000 gives 20000 and 10000.
     */
    private List<PendingTaskInfo> pending(int count, Handler head, long headBlockMs) {
        List<PendingTaskInfo> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Message message = Message.obtain(handler, 7);
            list.add(new PendingTaskInfo(i, 20000, 20000 - (i == 0 ? headBlockMs : 0),
                    i == 0 ? head : handler, null, message));
        }
        return list;
    }

    /**
     * Runs from 1000 to 1000 + duration, so end minus start is the duration passed; the other
     * values are fixed and no stacks are attached.
     */
    private static HistoryTaskInfo task(TaskType type, long duration, String message) {
        return HistoryTaskInfo.obtain(1000, 1000 + duration, 0, 0, 1, 1, type, message,
                Collections.<StackTraceInfo>emptyList());
    }

    @Test
    public void pendingQueueReasonsNeedTwentyMessages() {
        // A sync barrier (no target) at the head of 20 messages, blocked 10 s, is the reason.
        ReasonInfo barrier = ReasonAnalyzer.analyseReason(null, pending(20, null, 10000), null);
        assertEquals(ReasonType.BARRIER, barrier.getType());
        // The same queue blocked for less is a queue of repeated messages instead.
        ReasonInfo repeat = ReasonAnalyzer.analyseReason(null, pending(20, handler, 9000), null);
        assertEquals(ReasonType.REPEAT, repeat.getType());
        // repeatCount is the full queue length, all 20 messages.
        assertEquals(20, repeat.getAddition().get("repeatCount"));
        // Nineteen messages are not enough for either, and nothing else explains the ANR.
        ReasonInfo misreported = ReasonAnalyzer.analyseReason(null, pending(19, null, 0), null);
        assertEquals(ReasonType.MISREPORTED, misreported.getType());
        // A head message already due counts as blocking, so the reason stays unknown.
        ReasonInfo unknown = ReasonAnalyzer.analyseReason(null, pending(19, handler, 50), null);
        assertEquals(ReasonType.UNKNOWN, unknown.getType());
        // block carries the head's blocking time as a long, here 50.
        assertEquals(50L, unknown.getAddition().get("block"));
    }

    @Test
    public void longestHugeTaskWinsAndARunningTaskWinsTies() {
        List<HistoryTaskInfo> history = new ArrayList<>();
        // Two huge tasks of 800 and 1200 plus a 9000 frozen one; the 1200 HUGE_KEY task is
        // reported as HUGE even though the frozen task is longer.
        history.add(task(TaskType.HUGE, 800, "first"));
        history.add(task(TaskType.HUGE_KEY, 1200, "second"));
        history.add(task(TaskType.FREEZE, 9000, "frozen"));
        ReasonInfo reason = ReasonAnalyzer.analyseReason(history, null, null);
        assertEquals(ReasonType.HUGE, reason.getType());
        assertEquals("second", reason.getAddition().get("message"));

        // A running HUGE task whose length, 1200, ties the longest history task; in that tie the
        // running task is reported, flagged isRunning.
        RunningTaskInfo running = new RunningTaskInfo(0, 0, 1200, 7, TaskType.HUGE, "running", false,
                Collections.<StackTraceInfo>emptyList(), null);
        ReasonInfo runningReason = ReasonAnalyzer.analyseReason(history, null, running);
        assertEquals("running", runningReason.getAddition().get("message"));
        assertEquals(true, runningReason.getAddition().get("isRunning"));

        // Without huge tasks a frozen one is reported, after low memory.
        List<HistoryTaskInfo> frozen = Collections.singletonList(task(TaskType.FREEZE, 9000, "frozen"));
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
        low.lowMemory = true;
        // The shadow's memory info decides whether memory counts as low; it is reset right after,
        // so the next call sees normal memory.
        shadowOf(am).setMemoryInfo(low);
        assertEquals(ReasonType.MEMORY, ReasonAnalyzer.analyseReason(frozen, null, null).getType());
        shadowOf(am).setMemoryInfo(new ActivityManager.MemoryInfo());
        // With memory normal again, the frozen task itself is the reason.
        assertEquals(ReasonType.FREEZE, ReasonAnalyzer.analyseReason(frozen, null, null).getType());
    }
}
