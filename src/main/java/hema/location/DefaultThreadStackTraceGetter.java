/*
 * Wraps each Thread.getStackTrace frame one-for-one in an AnnotatedStackTraceElement without lock
 * data, returning null for a null thread or an empty trace.
 */
package hema.location;

import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;

public class DefaultThreadStackTraceGetter implements ThreadStackTraceGetter {

    @Override
    public AnnotatedStackTraceElement[] getThreadStackTrace(Thread thread) {
        if (thread == null) return null;
        StackTraceElement[] rawTrace = thread.getStackTrace();
        if (CanaryUtils.isEmptyArray(rawTrace)) return null;
        int length = rawTrace.length;
        AnnotatedStackTraceElement[] traceResult = new AnnotatedStackTraceElement[length];
        for (int i = 0; i < length; i++) {
            traceResult[i] = new AnnotatedStackTraceElement(rawTrace[i]);
        }
        return traceResult;
    }
}
