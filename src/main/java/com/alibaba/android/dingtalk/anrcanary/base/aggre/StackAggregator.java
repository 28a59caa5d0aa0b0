/*
 * Reduces a stack trace to an int signature so that similar stacks group together. Each item is
 * turned into a StackTraceElement by a StackExtractor and checked against the shared RULES list in
 * order. The result is a FrameKey that is skipped, ends the walk, or adds a class.method string
 * with suffixes cut at the first '$'. The kept strings go into a sorted set, and the set's hash is
 * the result.
 */
package com.alibaba.android.dingtalk.anrcanary.base.aggre;

import hema.location.AnnotatedStackTraceElement;

import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class StackAggregator {

    /**
     * Extractor for arrays that already hold StackTraceElement objects.
     */
    private static final DirectStackExtractor IDENTITY_EXTRACTOR = new DirectStackExtractor();

    /**
     * Unwraps AnnotatedStackTraceElement items, and computeHash uses it.
     */
    public static final WrappedStackExtractor FRAME_EXTRACTOR = new WrappedStackExtractor();

    /**
     * Rules are checked in insertion order and the first match decides a frame's type, so the
     * built-in rules from the static block take precedence over rules added later through
     * addRules.
     */
    public static final List<IgnoreRule> RULES = new ArrayList<>();

    /**
     * Appends the given rules after the existing ones, and a list that
     * CanaryUtils.isEmptyCollection reports as empty is ignored.
     */
    public static void addRules(List<IgnoreRule> rules) {
        if (CanaryUtils.isEmptyCollection(rules)) {
            return;
        }
        RULES.addAll(rules);
    }

    static  {
        // bottom stacks
        RULES.add(new IgnoreRule(IgnoreType.BOTTOM, "android.app.Instrumentation"));
        RULES.add(new IgnoreRule(IgnoreType.BOTTOM, "android.os.Handler.handleCallback"));
        // This rule comes before the TOP_ELEMENT rule for android.os, so a Handler.dispatchMessage
        // frame ends the walk even at the top of the stack.
        RULES.add(new IgnoreRule(IgnoreType.BOTTOM, "android.os.Handler.dispatchMessage"));
        RULES.add(new IgnoreRule(IgnoreType.BOTTOM, "android.os.HandlerThread.run"));
        RULES.add(new IgnoreRule(IgnoreType.BOTTOM, "android.view.Choreographer"));
        RULES.add(new IgnoreRule(IgnoreType.BOTTOM, "android.view.ViewRootImpl$TraversalRunnable.run"));
        RULES.add(new IgnoreRule(IgnoreType.BOTTOM, "com.android.internal.os.RuntimeInit"));
        RULES.add(new IgnoreRule(IgnoreType.BOTTOM, "com.android.internal.os.ZygoteInit"));
        RULES.add(new IgnoreRule(IgnoreType.BOTTOM, "com.android.internal.policy.DecorView"));
        RULES.add(new IgnoreRule(IgnoreType.BOTTOM, "java.lang.Thread.run"));
        RULES.add(new IgnoreRule(IgnoreType.BOTTOM, "java.util.concurrent.ThreadPoolExecutor$Worker.run"));
        RULES.add(new IgnoreRule(IgnoreType.BOTTOM, "java.util.TimerThread.run"));

        // ignored elements
        RULES.add(new IgnoreRule(IgnoreType.ELEMENT, "android.net.IConnectivityManager"));
        RULES.add(new IgnoreRule(IgnoreType.ELEMENT, "android.widget.AbsListView"));
        RULES.add(new IgnoreRule(IgnoreType.ELEMENT, "android.widget.HwAbsListView"));
        // ELEMENT_METHOD keeps the frame but drops its method name, so every ListView method
        // yields the same key.
        RULES.add(new IgnoreRule(IgnoreType.ELEMENT_METHOD, "android.widget.ListView"));

        // top level elements
        RULES.add(new IgnoreRule(IgnoreType.TOP_ELEMENT, "android.app"));
        RULES.add(new IgnoreRule(IgnoreType.TOP_ELEMENT, "android.content"));
        RULES.add(new IgnoreRule(IgnoreType.TOP_ELEMENT, "android.os"));
        RULES.add(new IgnoreRule(IgnoreType.TOP_ELEMENT, "android.text"));
        RULES.add(new IgnoreRule(IgnoreType.TOP_ELEMENT, "android.view"));
        RULES.add(new IgnoreRule(IgnoreType.TOP_ELEMENT, "dalvik.system"));
        RULES.add(new IgnoreRule(IgnoreType.TOP_ELEMENT, "java.io"));
        RULES.add(new IgnoreRule(IgnoreType.TOP_ELEMENT, "java.lang"));
        RULES.add(new IgnoreRule(IgnoreType.TOP_ELEMENT, "java.util"));
        RULES.add(new IgnoreRule(IgnoreType.TOP_ELEMENT, "jdk.internal"));
        RULES.add(new IgnoreRule(IgnoreType.TOP_ELEMENT, "libcore.io"));
        RULES.add(new IgnoreRule(IgnoreType.TOP_ELEMENT, "sun.misc"));
        RULES.add(new IgnoreRule(IgnoreType.TOP_ELEMENT, "sun.nio"));
    }

    public static int computeHash(final AnnotatedStackTraceElement[] stackTrace) {
        return computeHashFrom(stackTrace, FRAME_EXTRACTOR);
    }

    /**
     * Returns 0 for an empty input and Integer.MIN_VALUE when every frame was filtered out.
     * Otherwise it returns the hash of the set of kept keys.
     */
    public static int computeHashFrom(Object[] stackTraceElements, StackExtractor extractor) {
        if (CanaryUtils.isEmptyArray(stackTraceElements)) {
            return 0;
        }
        Set<String> frameKeyStrings = new TreeSet<String>();
        // Stays true until the first frame is kept, so TOP_ELEMENT rules strip only the leading
        // run of framework frames. For example, java.lang.Object.wait followed by
        // android.os.MessageQueue.next at the top are both dropped, while a java.lang frame below
        // an app frame is kept.
        boolean isTopLevel = true;
        FrameKey frameKey;
        for (Object stackTrace : stackTraceElements) {
            if (stackTrace != null) {
                frameKey = StackAggregator.toFrameKey(extractor.extract(stackTrace), isTopLevel);

                // FrameKey does not override equals, so this is an identity check against the
                // sentinel, and a new FrameKey with an empty value would be kept.
                if (FrameKey.EMPTY.equals(frameKey)) {
                    continue;
                }

                // The first bottom frame ends the walk, so that frame and every frame after it in
                // the array are left out.
                if (FrameKey.BOTTOM.equals(frameKey)) {
                    break;
                }

                // A TreeSet drops duplicates, so a method that recurses counts once.
                frameKeyStrings.add(frameKey.getValue());
                isTopLevel = false;
            }
        }
        if(frameKeyStrings.isEmpty()) {
            // Keeps an all-filtered stack apart from an empty input, which returned 0.
            return Integer.MIN_VALUE;
        }
        // Set.hashCode sums the element hashes, so the result depends only on which keys occur,
        // not on their order.
        return frameKeyStrings.hashCode();
    }

    /**
     * Returns EMPTY for a null frame or an ELEMENT or TOP_ELEMENT match, and BOTTOM for a bottom
     * match. Otherwise it builds a new key, such as com.foo.Bar.run for class com.foo.Bar$1 and
     * method run.
     */
    public static FrameKey toFrameKey(StackTraceElement frame, boolean isTopLevel) {
        if(frame == null) {
            return FrameKey.EMPTY;
        }
        IgnoreType checkType = matchType(frame, isTopLevel);
        if (IgnoreType.ELEMENT.equals(checkType) || IgnoreType.TOP_ELEMENT.equals(checkType)) {
            return FrameKey.EMPTY;
        }
        if (IgnoreType.BOTTOM.equals(checkType)) {
            return FrameKey.BOTTOM;
        }

        boolean ignoreMethod = IgnoreType.ELEMENT_METHOD.equals(checkType);
        StringBuilder builder = new StringBuilder();

        // By just appending the class name we also allow some 'smart' fuzziness.
        // Inner classes (e.g., Foo$Bar) are converted to their outer class (Foo),
        // and anonymous inner classes (e.g., Foo$1) also use their enclosing class name.
        String className = frame.getClassName();
        builder.append(className.contains("$") ? className.substring(0, className.indexOf("$")) : className);

        if (!ignoreMethod) {
            builder.append(".");
            String methodName = frame.getMethodName();
            // Cuts the method name at its first '$' too, so a method named access$100 becomes
            // access.
            builder.append(methodName.contains("$") ? methodName.substring(0, methodName.indexOf("$")) : methodName);
        }
        return new FrameKey(builder.toString());
    }

    private static IgnoreType matchType(StackTraceElement frame, boolean isTopLevel) {
        // StackTraceElement.toString gives class.method followed by the source location in
        // parentheses, so rule prefixes match against the fully qualified class and method names.
        String frameLine = frame.toString();
        for (IgnoreRule rule : RULES) {
            if (rule.matches(frameLine, isTopLevel)) {
                return rule.getType();
            }
        }
        return IgnoreType.NONE;
    }
}
