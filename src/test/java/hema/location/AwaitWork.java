package hema.location;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Waits for the app's background work the way a test needs it, whatever the machine's speed: the
 * main looper runs until the awaited answer arrived, or the buzz engine's thread is joined. The
 * minute is only a guard against a test hanging; no passing test comes near it.
 */
public final class AwaitWork {

    private static final long GUARD_NANOS = TimeUnit.MINUTES.toNanos(1);

    private AwaitWork() {
    }

    /** Runs the main looper (and lets the app's threads run) until the condition holds. */
    public static void until(BooleanSupplier done) {
        long end = System.nanoTime() + GUARD_NANOS;
        ShadowLooper.idleMainLooper();
        while (!done.getAsBoolean()) {
            assertTrue("the awaited answer never came", System.nanoTime() < end);
            pause();
            ShadowLooper.idleMainLooper();
        }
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
