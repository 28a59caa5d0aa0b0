/*
 * Checks that LostThreadUtils.collectSlowMessageQueues reports a HandlerThread whose queue is full
 * of one repeated task. The thread is parked inside a first task until a latch opens, so the 400
 * posts after it stay queued while the collector reads the queue. The result is handed to a
 * callback and found by thread name.
 */
package com.alibaba.android.dingtalk.anrcanary.lost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.android.dingtalk.anrcanary.data.SlowMessageQueueInfo;

import hema.location.AnrMonitorTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LostThreadUtilsTest {

    @Test
    public void aHandlerThreadWithAFullQueueOfOneTaskIsASlowQueue() throws Exception {
        AnrMonitorTestSupport.startMonitor(RuntimeEnvironment.getApplication());
        HandlerThread thread = new HandlerThread("slow-queue");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch busy = new CountDownLatch(1);
        // The first task signals busy and then waits up to ten seconds on release, which keeps the
        // looper from draining the queue.
        handler.post(() -> {
            busy.countDown();
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        // Posting only after busy fires means the blocking task has already left the queue, so
        // only the 400 copies are counted.
        assertTrue(busy.await(5, TimeUnit.SECONDS));
        Runnable sameTask = () -> {
        };
        // The same Runnable is posted each time, so every message has one signature and the repeat
        // rate is 400 of 400, or 1.0.
        for (int i = 0; i < 400; i++) {
            handler.post(sameTask);
        }
        AtomicReference<List<SlowMessageQueueInfo>> found = new AtomicReference<>();
        // No wait follows, so the callback must have run by the time this call returns.
        LostThreadUtils.collectSlowMessageQueues(found::set);
        // The latch opens and the thread quits only after collection, so the queue stays full
        // while it is read.
        release.countDown();
        thread.quitSafely();

        SlowMessageQueueInfo slow = null;
        for (SlowMessageQueueInfo info : found.get()) {
            if ("slow-queue".equals(info.getThreadName())) {
                slow = info;
            }
        }
        assertEquals(400, slow.getTotalCount());
        assertEquals(1.0f, slow.getRepeatRate(), 0f);
        // The signature begins with the target Handler's class, followed by a '|'.
        assertTrue(slow.getRepeatSignature(), slow.getRepeatSignature().startsWith("android.os.Handler|"));
    }
}
