/*
 * Common contract for the getters here: given a thread, return its frames as
 * AnnotatedStackTraceElement, where null or an empty array means none are available.
 */
package hema.location;

public interface ThreadStackTraceGetter {

    AnnotatedStackTraceElement[] getThreadStackTrace(Thread thread);
}
