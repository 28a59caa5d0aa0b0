/*
 * Checks how StackAggregator turns stack frames into frame keys, and stacks into a hash used to
 * group them. Lambda and anonymous-class suffixes collapse, some framework frames are dropped only
 * at the top of the stack, and frames such as Thread.run mark the bottom. An added ignore rule can
 * mark further classes as bottom frames.
 */
package com.alibaba.android.dingtalk.anrcanary.base.aggre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import hema.location.AnnotatedStackTraceElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StackAggregatorTest {

    /**
     * File and line are fixed, so only the class and method differ between frames.
     */
    private static AnnotatedStackTraceElement frame(String cls, String method) {
        return new AnnotatedStackTraceElement(new StackTraceElement(cls, method, "F.java", 1));
    }

    @Test
    public void hashSkipsLeadingFrameworkFramesAndStopsAtTheDispatcher() {
        // Listed from the top: a leading java.lang frame, two frames of work, the dispatcher, and
        // one frame below the dispatcher.
        AnnotatedStackTraceElement[] stuck = {
                frame("java.lang.Object", "wait"),
                frame("com.shop.Cart$1", "lambda$run$0"),
                frame("com.shop.Cart", "load"),
                frame("android.os.Handler", "dispatchMessage"),
                frame("com.shop.Main", "loop"),
        };
        // The same two frames of work in the other order, with another anonymous class number and
        // lambda suffix, so the hash matches stuck's.
        AnnotatedStackTraceElement[] sameWork = {
                frame("com.shop.Cart", "load"),
                frame("com.shop.Cart$2", "lambda$load$1"),
                frame("android.os.Handler", "dispatchMessage"),
        };
        // Order, anonymous classes and lambda suffixes do not change the hash; frames below the
        // dispatcher and the leading java.lang frame are left out.
        assertEquals(StackAggregator.computeHash(stuck), StackAggregator.computeHash(sameWork));
        // Another method of the same class gives a different hash.
        AnnotatedStackTraceElement[] other = {frame("com.shop.Cart", "save")};
        assertNotEquals(StackAggregator.computeHash(stuck), StackAggregator.computeHash(other));

        assertEquals(0, StackAggregator.computeHash(new AnnotatedStackTraceElement[0]));
        // A stack made only of Thread frames hashes to Integer.MIN_VALUE, which keeps it apart
        // from the empty stack's 0.
        assertEquals(Integer.MIN_VALUE, StackAggregator.computeHash(new AnnotatedStackTraceElement[]{
                frame("java.lang.Thread", "sleep"), frame("java.lang.Thread", "run")}));
    }

    @Test
    public void frameKeysFollowTheIgnoreRules() {
        // Both the class and the method are cut at their first $: "com.foo.Bar$1" with
        // "lambda$run$0" becomes "com.foo.Bar.lambda".
        assertEquals("com.foo.Bar.lambda",
                StackAggregator.toFrameKey(new StackTraceElement("com.foo.Bar$1", "lambda$run$0", null, 3), false).getValue());
        // For this widget frame the key is the class alone, without the method.
        assertEquals("android.widget.ListView",
                StackAggregator.toFrameKey(new StackTraceElement("android.widget.ListView", "layoutChildren", null, 3), false).getValue());
        // This frame is dropped even though it is not marked as being at the top.
        assertSame(FrameKey.EMPTY,
                StackAggregator.toFrameKey(new StackTraceElement("android.widget.AbsListView", "onLayout", null, 3), false));
        // Framework frames are dropped only at the top of the stack.
        assertSame(FrameKey.EMPTY,
                StackAggregator.toFrameKey(new StackTraceElement("java.util.HashMap", "get", null, 3), true));
        // The second argument true means the frame is at the top of the stack. HashMap.get is
        // dropped there but keeps its full key lower down.
        assertEquals("java.util.HashMap.get",
                StackAggregator.toFrameKey(new StackTraceElement("java.util.HashMap", "get", null, 3), false).getValue());
        assertSame(FrameKey.BOTTOM,
                StackAggregator.toFrameKey(new StackTraceElement("java.lang.Thread", "run", null, 3), false));

        // A BOTTOM rule added at run time makes frames of this class end the stack, as Thread.run
        // does.
        StackAggregator.addRules(Collections.singletonList(new IgnoreRule(IgnoreType.BOTTOM, "com.shop.Loop")));
        assertSame(FrameKey.BOTTOM,
                StackAggregator.toFrameKey(new StackTraceElement("com.shop.Loop", "next", null, 3), false));
    }
}
