package hema.location;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Waits for the app's background work the way a test needs it, whatever the machine's speed: the
 * main looper runs until the awaited answer arrived or the app's pools have no task left, or the
 * buzz engine's thread is joined. The minute is only a guard against a test hanging; no passing
 * test comes near it.
 */
public final class AwaitWork {

    private static final long GUARD_NANOS = TimeUnit.MINUTES.toNanos(1);
    private static final Duration STEP = Duration.ofMillis(50);

    private AwaitWork() {
    }

    /** Runs the main looper (and lets the app's threads run) until the condition holds. */
    public static void until(BooleanSupplier done) {
        until(Duration.ZERO, done);
    }

    /** The same, the main looper's clock going on by the step each time the condition fails. */
    public static void until(Duration step, BooleanSupplier done) {
        long end = System.nanoTime() + GUARD_NANOS;
        ShadowLooper.idleMainLooper();
        while (!done.getAsBoolean()) {
            assertTrue("the awaited answer never came", System.nanoTime() < end);
            pause();
            ShadowLooper.shadowMainLooper().idleFor(step);
        }
    }

    /** Lets the time pass on the main looper's clock in steps of 50 ms, settling the app's work at each. */
    public static void settleOver(Duration time) {
        for (Duration passed = Duration.ZERO; passed.compareTo(time) < 0; passed = passed.plus(STEP)) {
            settle();
            ShadowLooper.shadowMainLooper().idleFor(STEP);
        }
        settle();
    }

    /**
     * Runs the main looper until the app has nothing left to do now: the tasks of its pools
     * (ThreadPools: the gateway's requests, TaskExecutor's tasks) have run, no other thread runs its
     * code, and what they posted back to the main thread has run too.
     */
    public static void settle() {
        long end = System.nanoTime() + GUARD_NANOS;
        ShadowLooper.idleMainLooper();
        while (busy(ThreadPools.getIoExecutor()) || busy(ThreadPools.getBackgroundExecutor()) || appThreadRunning()
                || !ShadowLooper.shadowMainLooper().isIdle()) {
            assertTrue("the app's work never ended", System.nanoTime() < end);
            pause();
            ShadowLooper.idleMainLooper();
        }
    }

    private static boolean busy(ExecutorService pool) {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) pool;
        return executor.getActiveCount() > 0 || !executor.getQueue().isEmpty();
    }

    /** Another thread runs the app's code (its own threads beside the pools: caches, handler threads) or a pool's task, or is about to. */
    private static boolean appThreadRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = thread.getKey().getState();
            if (thread.getKey() == Thread.currentThread()
                    || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)) {
                continue;
            }
            ThreadGroup group = thread.getKey().getThreadGroup();
            if (thread.getValue().length == 0 && group != null && !"system".equals(group.getName())) {
                return true; // started, not yet running
            }
            for (StackTraceElement frame : thread.getValue()) {
                // a pool's worker that took a task and has not yet begun it: neither queued nor active
                if (frame.getClassName().equals("java.util.concurrent.ThreadPoolExecutor") && frame.getMethodName().equals("runWorker")
                        || frame.getClassName().startsWith("com.garroto.") || frame.getClassName().startsWith("hema.")
                        || frame.getClassName().startsWith("mtopsdk.") || frame.getClassName().startsWith("com.taobao.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets the app's threads run a moment between two looks. */
    private static void pause() {
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper and the buzz engine's thread (BuzzExecutorHolder) until neither has
     * anything left to do: each task the engine runs has run, and what it posted back has too.
     */
    public static void engineIdle() {
        do {
            ShadowLooper.idleMainLooper();
            CountDownLatch ran = new CountDownLatch(1);
            BuzzExecutorHolder.getExecutor().execute(ran::countDown);
            try {
                assertTrue("the engine's thread never ran", ran.await(1, TimeUnit.MINUTES));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (!ShadowLooper.shadowMainLooper().isIdle());
    }
}
