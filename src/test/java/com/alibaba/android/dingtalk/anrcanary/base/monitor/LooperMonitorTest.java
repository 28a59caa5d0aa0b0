/*
 * Checks that LooperMonitor reports each looper message, and each run of a main-queue idle
 * handler, to its listeners as an enter followed by an exit. One listener writes every callback
 * into a shared list, is added to both a HandlerThread's monitor and the main monitor, and both
 * monitors are started before any work is posted. The first half reads the Looper's dispatch log
 * lines from that list. The second half uses reflection to find the wrapper installed in the main
 * queue's idle-handler list and calls it directly.
 */
package com.alibaba.android.dingtalk.anrcanary.base.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LooperMonitorTest {

    @Test
    public void tellsListenersEnterAndExitOfLooperMessagesAndIdleHandlers() throws Exception {
        // The list is synchronized because the callbacks run on looper threads while the test
        // thread reads and clears it.
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        LooperMonitor.LooperListener listener = new LooperMonitor.LooperListener() {
            @Override
            public void onEnter(String message) {
                events.add("enter " + message);
            }

            @Override
            public void onExit(String message) {
                events.add("exit " + message);
            }
        };
        HandlerThread thread = new HandlerThread("looper-monitor-test");
        thread.start();
        LooperMonitor monitor = LooperMonitor.get(thread.getLooper());
        monitor.addListener(listener);
        // The same listener also goes on the main monitor, so the idle-handler half below reports
        // to the same list.
        LooperMonitor.getMain().addListener(listener);
        monitor.start();
        // Both monitors are started before anything is posted or added to a queue.
        LooperMonitor.getMain().start();

        // A message on the monitored looper is bracketed by the Looper's ">>>" and "<<<" lines.
        final CountDownLatch done = new CountDownLatch(2);
        Handler handler = new Handler(thread.getLooper());
        handler.post(done::countDown);
        handler.post(done::countDown);
        // The test waits for both posts to run, then quits and joins the thread, so every enter
        // and exit pair is in the list before it is read.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        thread.quitSafely();
        thread.join(5000);
        // Only the start of each line is compared, because the Looper appends the callback and the
        // message code after the handler.
        assertTrue(events.get(0), events.get(0).startsWith("enter >>>>> Dispatching to Handler (android.os.Handler)"));
        assertTrue(events.get(1), events.get(1).startsWith("exit <<<<< Finished to Handler (android.os.Handler)"));

        // The main queue's idle handlers are wrapped, so each run is reported too.
        events.clear();
        final boolean[] ran = new boolean[1];
        MessageQueue.IdleHandler idleHandler = new SampleIdleHandler(ran);
        MessageQueue mainQueue = Looper.getMainLooper().getQueue();
        mainQueue.addIdleHandler(idleHandler);
        // mIdleHandlers is private in MessageQueue, so it is read by reflection to reach the
        // objects actually installed.
        Field field = MessageQueue.class.getDeclaredField("mIdleHandlers");
        field.setAccessible(true);
        List<?> installed = (List<?>) field.get(mainQueue);
        MessageQueue.IdleHandler proxy = null;
        for (Object entry : installed) {
            // The list may hold other entries, so matches() picks the proxy that belongs to this
            // handler.
            if (entry instanceof IIdleHandlerProxy && ((IIdleHandlerProxy) entry).matches(idleHandler)) {
                proxy = (MessageQueue.IdleHandler) entry;
            }
        }
        // Calling the proxy runs on the test thread, and ran[0] then shows that the call reached
        // SampleIdleHandler.
        proxy.queueIdle();
        assertTrue(ran[0]);
        // The reported name is "IdleHandler:" plus the wrapped class's binary name, which ends in
        // $SampleIdleHandler for this nested class.
        String name = "IdleHandler:" + SampleIdleHandler.class.getName();
        // Exactly one enter and one exit for the single run.
        assertEquals(2, events.size());
        assertEquals("enter " + name, events.get(0));
        assertEquals("exit " + name, events.get(1));
        // Removal goes through the original handler, the same object that was added.
        mainQueue.removeIdleHandler(idleHandler);
    }

    private static class SampleIdleHandler implements MessageQueue.IdleHandler {
        private final boolean[] ran;

        SampleIdleHandler(boolean[] ran) {
            this.ran = ran;
        }

        @Override
        public boolean queueIdle() {
            ran[0] = true;
            // Returning true keeps an idle handler installed for later idle passes, under
            // MessageQueue's rules.
            return true;
        }
    }
}
