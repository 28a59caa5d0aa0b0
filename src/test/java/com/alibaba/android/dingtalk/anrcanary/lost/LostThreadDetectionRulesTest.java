/*
 * Checks two parts of lost-thread detection: how the fast detector treats blocked threads, and how
 * a thread's proc stat line is parsed. blockedThread builds a one-frame BLOCKED trace that holds
 * one monitor and waits on another. That lets the first test wire a cycle between two threads,
 * plus an outsider waiting on the cycle. The second test writes lines into a temporary file and
 * reads them back with ProcStatReader.
 */
package com.alibaba.android.dingtalk.anrcanary.lost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalk.anrcanary.base.lost.LostThreadInfo;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ThreadTimeInfo;

import hema.location.AnnotatedStackTraceElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LostThreadDetectionRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each call makes a single frame whose held monitors are {held} and whose wait target is
     * waitingFor; the class, method and line only fill out the element.
     */
    private static LostThreadInfo blockedThread(String name, Object held, Object waitingFor) {
        AnnotatedStackTraceElement[] stack = {
                new AnnotatedStackTraceElement(new StackTraceElement("com.shop.Sync", "run", null, 1),
                        new Object[]{held}, waitingFor)};
        return new LostThreadInfo(name, stack, Thread.State.BLOCKED);
    }

    @Test
    public void threadsWaitingOnEachOthersLocksAreKeptAsDeadlockedOthersBlockedAreDropped() {
        Object lockA = new Object();
        Object lockB = new Object();
        Map<Thread, LostThreadInfo> traces = new HashMap<>();
        LostThreadInfo first = blockedThread("first", lockA, lockB);
        LostThreadInfo second = blockedThread("second", lockB, lockA);
        // first holds A and waits for B, and second holds B and waits for A, which closes a cycle;
        // waiting holds a fresh lock and waits for A, so it blocks on the cycle without being part
        // of it.
        LostThreadInfo waiting = blockedThread("waiting", new Object(), lockA);
        traces.put(new Thread("first"), first);
        traces.put(new Thread("second"), second);
        traces.put(new Thread("waiting"), waiting);

        // A null constructor argument is enough here; onTraceCollected marks the cycle's members
        // on their LostThreadInfo and removes the other blocked entry from the map it is given.
        new FastLostThreadDetector(null).onTraceCollected(traces);

        assertTrue(first.isDeadLock());
        assertTrue(second.isDeadLock());
        assertFalse(waiting.isDeadLock());
        // Three entries went in and two remain, so the map is changed in place.
        assertEquals(2, traces.size());
        assertFalse(traces.containsValue(waiting));
    }

    @Test
    public void procStatLinesGiveStateAndCpuTimes() throws Exception {
        File stat = folder.newFile("stat");
        try (FileWriter writer = new FileWriter(stat)) {
            // Counting the pid as field 1, fields 14 to 17 are utime 120, stime 30, cutime 4 and
            // cstime 5; the name contains a space, so it must be taken from inside the parentheses
            // rather than by splitting on spaces.
            writer.write("4321 (Shop Worker) R 1 2 3 4 5 6 7 8 9 10 120 30 4 5 20 0 1 0");
        }
        ThreadTimeInfo info = ProcStatReader.readStatFile(stat);
        assertEquals(4321, info.tid);
        assertEquals("Shop Worker", info.threadName);
        assertEquals("R", info.state);
        assertEquals(120, info.userTime);
        assertEquals(30, info.systemTime);
        assertEquals(4, info.childUserTime);
        assertEquals(5, info.childSystemTime);

        try (FileWriter writer = new FileWriter(stat)) {
            // A line that stops before the CPU time fields gives null, and so does a file that
            // does not exist.
            writer.write("4321 (short) R 1 2 3");
        }
        assertNull(ProcStatReader.readStatFile(stat));
        assertNull(ProcStatReader.readStatFile(new File(folder.getRoot(), "missing")));
    }
}
