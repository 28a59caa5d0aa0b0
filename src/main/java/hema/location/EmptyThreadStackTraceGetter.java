/*
 * Returns the same shared zero-length array for every thread, null included.
 */
package hema.location;

public class EmptyThreadStackTraceGetter implements ThreadStackTraceGetter {

    public static final AnnotatedStackTraceElement[] emptyTrace = new AnnotatedStackTraceElement[0];

    @Override
    public AnnotatedStackTraceElement[] getThreadStackTrace(Thread thread) {
        return emptyTrace;
    }
}
