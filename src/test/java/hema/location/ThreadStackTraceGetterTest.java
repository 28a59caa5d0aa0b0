/*
 * Reads stack traces with four getters and checks each against the calling thread, a thread that
 * was never started, another thread and null, with ShadowVMStack installed as a Robolectric
 * shadow.
 */
package hema.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVMStack.class)
public class ThreadStackTraceGetterTest {

    /**
     * Arrays.toString joins each frame's text, so finding this test method's qualified name shows
     * the frames came from the calling thread.
     */
    private static boolean hasThisTest(AnnotatedStackTraceElement[] stack) {
        return Arrays.toString(stack).contains("ThreadStackTraceGetterTest.eachGetterGivesFramesOrItsFallback");
    }

    @Test
    public void eachGetterGivesFramesOrItsFallback() {
        Thread current = Thread.currentThread();
        AnnotatedStackTraceGetter annotated = new AnnotatedStackTraceGetter();
        assertTrue(hasThisTest(annotated.getThreadStackTrace(current)));
        // A successful read of the current thread leaves the getter's fallback off.
        assertFalse(annotated.fallbackActive);

        assertTrue(hasThisTest(new DefaultThreadStackTraceGetter().getThreadStackTrace(current)));
        // A thread that was never started gives null here rather than an empty array.
        assertNull(new DefaultThreadStackTraceGetter().getThreadStackTrace(new Thread("never-started")));

        // DDM reads only the main thread; other threads get an empty trace.
        DdmThreadStackTraceGetter ddm = new DdmThreadStackTraceGetter();
        Thread other = new Thread("worker");
        // assertSame requires the shared emptyTrace instance itself, not merely some empty array.
        assertSame(EmptyThreadStackTraceGetter.emptyTrace, ddm.getThreadStackTrace(other));
        assertEquals(0, new EmptyThreadStackTraceGetter().getThreadStackTrace(null).length);
        // With a null thread the annotated getter gives null, while the empty getter above still
        // gives a zero-length array.
        assertNull(annotated.getThreadStackTrace(null));
    }
}
