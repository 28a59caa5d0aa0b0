/*
 * Plain JUnit checks of AnrReportState's two gates and its event table. The init gate grants
 * tryAcquireInit only after enable and only with true. It is granted once until releaseInit(false)
 * frees it, while releaseInit(true) keeps it closed. Recovery is granted once, and only after
 * markReady. Event ids move through pending, reporting and done, in a table of 32 places where a
 * done event may be evicted to make room.
 */
package com.garroto.hippo.launcher.init.anr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AnrReportStateTest {

    @Test
    public void initRunsOnceAfterStartAndRecoveryOnceAfterResume() {
        AnrReportState state = new AnrReportState();
        // Before enable, even a true argument is refused.
        assertFalse(state.tryAcquireInit(true));
        state.enable();
        assertFalse(state.tryAcquireInit(false));
        assertTrue(state.tryAcquireInit(true));
        assertFalse(state.tryAcquireInit(true));
        // releaseInit(false) reopens the gate, as the acquire two lines on shows.
        state.releaseInit(false);
        assertFalse(state.tryAcquireRecovery());
        assertTrue(state.tryAcquireInit(true));
        state.releaseInit(true);
        assertFalse(state.tryAcquireInit(true));
        assertFalse(state.tryAcquireRecovery());
        state.markReady();
        assertTrue(state.tryAcquireRecovery());
        assertFalse(state.tryAcquireRecovery());
    }

    @Test
    public void eventsMoveFromPendingThroughReportToDoneAndDoneOnesMakeRoom() {
        AnrReportState state = new AnrReportState();
        assertTrue(state.markPending("main:1:100"));
        // A second markPending of the same id returns false.
        assertFalse(state.markPending("main:1:100"));
        assertTrue(state.hasPending());
        // A pending id cannot start a report until clearPending is called.
        assertFalse(state.tryStartReport("main:1:100"));
        state.clearPending("main:1:100");
        assertFalse(state.hasPending());
        assertTrue(state.tryStartReport("main:1:100"));
        // resetReport lets the same id start a report again.
        state.resetReport("main:1:100");
        assertTrue(state.tryStartReport("main:1:100"));
        state.markDone("main:1:100");
        // A done event cannot be marked uploading.
        assertFalse(state.tryMarkUploading("main:1:100"));
        // An empty id is refused.
        assertFalse(state.addEvent(""));

        // Ids 2 to 32 fill the 31 places left beside the done event main:1:100.
        for (int i = 2; i <= 32; i++) {
            assertTrue(state.addEvent("main:" + i + ":100"));
        }
        // All 32 places are taken; the done event is evicted for a new one, then none is left.
        assertTrue(state.addEvent("main:33:100"));
        // With no done event left to evict, the 34th id is refused.
        assertFalse(state.addEvent("main:34:100"));
        // An added event can go straight to uploading, after which starting a report for it is
        // refused.
        assertTrue(state.tryMarkUploading("main:2:100"));
        assertFalse(state.tryStartReport("main:2:100"));
    }
}
