/*
 * Robolectric test using ShadowVMStack. A worker thread is blocked on a monitor that the test
 * thread holds, and LostThreadDetector samples the threads on its own handler thread. The result
 * for the worker must show it blocked in every sample with the same stack each time, and that
 * stack must include this test class.
 */
package com.alibaba.android.dingtalk.anrcanary.base.lost;

import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;

import hema.location.AnrMonitorTestSupport;
import hema.location.ShadowVMStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVMStack.class)
public class LostThreadDetectorTest {

    @Test
    public void reportsAThreadStuckOnAMonitorAcrossAllSamples() throws Exception {
        // Started as the app starts it, so stacks come from the canary's getters.
        AnrMonitorTestSupport.startMonitor(RuntimeEnvironment.getApplication());
        final Object lock = new Object();
        // Set on the sampler thread and read here only after the latch has counted down.
        final AtomicReference<Map<Thread, LostThreadInfo>> result = new AtomicReference<>();
        final CountDownLatch finished = new CountDownLatch(1);
        // Sampling runs on its own looper so that the test thread can keep holding the lock while
        // it waits.
        final HandlerThread samplerThread = new HandlerThread("lost-thread-sampler");
        samplerThread.start();
        LostThreadDetector detector = new LostThreadDetector(new LostThreadCallback() {
            @Override
            public void onFinish() {
                finished.countDown();
            }

            @Override
            public void onResult(Map<Thread, LostThreadInfo> results) {
                result.set(results);
            }
        }) {
            @Override
            protected Object getToken() {
                return "lost-thread-test";
            }

            @Override
            protected Handler getHandler() {
                return new Handler(samplerThread.getLooper());
            }

            // Zero delay between samples, whatever the frame count, keeps the run short.
            @Override
            protected int getDelay(int frameCount) {
                return 0;
            }
        };

        Thread stuck;
        // The lock is taken before the worker starts, so the worker is sure to block when it tries
        // to enter.
        synchronized (lock) {
            stuck = new Thread(() -> {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }, "stuck-worker");
            stuck.start();
            // Sampling begins only once the worker is BLOCKED, so no sample sees it in another
            // state.
            while (stuck.getState() != Thread.State.BLOCKED) {
                Thread.sleep(5);
            }
            // Scheduling and waiting happen while the lock is still held, so the worker stays
            // blocked through every sample. The wait gives up after ten seconds.
            detector.schedule();
            assertTrue(finished.await(10, TimeUnit.SECONDS));
        }
        // Leaving the block frees the worker, which enters, notifies and ends. join waits for it
        // for up to five seconds.
        stuck.join(5000);
        samplerThread.quit();

        // Results are keyed by the Thread object itself.
        LostThreadInfo info = result.get().get(stuck);
        assertTrue(info.isAlwaysBlocked());
        assertTrue(info.isSameTrace());
        // The stack list is also the assertion message, so a failure shows what was sampled.
        assertTrue(info.getThreadStackList().toString(), info.getThreadStackList().toString().contains("LostThreadDetectorTest"));
    }
}
