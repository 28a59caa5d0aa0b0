/*
 * Fetches the main thread's stack through the runtime's DDM internals. It reads the thread-stats
 * byte blob, finds the VM thread id whose entry matches the process id, and requests that thread's
 * stack by id. Other threads, and every call once fallbackActive is set, get the empty trace from
 * a lazily created EmptyThreadStackTraceGetter. A failed lookup, null stats, an unmatched id or an
 * exception from the stack request switches the instance to fallback for good, and the frames
 * returned carry no lock data.
 */
package hema.location;

import android.os.Looper;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ANRCanaryException;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class DdmThreadStackTraceGetter implements ThreadStackTraceGetter {

    private static Class<?> ddmVmInternalClass;
    private static Method threadStatsMethod;
    private static Method stackTraceByIdMethod;

    /**
     * Resolved once from the main Looper and then reused by every instance.
     */
    private static volatile Thread mainThread;

    private EmptyThreadStackTraceGetter fallbackGetter;
    volatile boolean fallbackActive;

    @Override
    public AnnotatedStackTraceElement[] getThreadStackTrace(Thread thread) {
        if (thread == null) return null;
        // Only the main thread takes the DDM path; any other thread goes straight to the empty
        // getter without touching fallbackActive.
        if (!fallbackActive && thread.equals(getMainThread())) {
            Class<?> vmInternalClass = loadDdmVmInternalClass();
            if (vmInternalClass == null) {
                ACLog.warning("VMInternal class find fail");
            } else {
                byte[] threadStats = getThreadStats(vmInternalClass);
                if (threadStats == null) {
                    ACLog.warning("getThreadStats fail, fail");
                } else {
                    try {
                        // The main thread's native tid equals the process id on Linux, so matching
                        // the pid picks out the main thread's entry.
                        int mainThreadId = findThreadIdInStats(threadStats, android.os.Process.myPid());
                        // Both -1 (no match) and 0 count as not found.
                        if (mainThreadId > 0) {
                            return getStackTraceById(vmInternalClass, mainThreadId);
                        } else {
                            ACLog.warning("mainThreadId not found, fail");
                        }
                    } catch (Exception e) {
                        ACLog.warningWithThrowable("getStackTraceById fail, " + e.getLocalizedMessage(), e);
                    }
                }
            }
            ACLog.warning("getStackTraceById fail, fallback");
            fallbackActive = true;
            return getFallbackGetter().getThreadStackTrace(thread);
        } else {
            return getFallbackGetter().getThreadStackTrace(thread);
        }
    }

    private static Class<?> loadDdmVmInternalClass() {
        if (ddmVmInternalClass == null) {
            synchronized (DdmThreadStackTraceGetter.class) {
                if (ddmVmInternalClass == null) {
                    try {
                        ddmVmInternalClass = Class.forName("org.apache.harmony.dalvik.ddmc.DdmVmInternal");
                    } catch (ClassNotFoundException e) {
                        ACLog.errorWithThrowable(e.getLocalizedMessage(), e);
                    }
                }
            }
        }
        return ddmVmInternalClass;
    }

    /**
     * Returns null for a null or empty runtime result and drops non-StackTraceElement entries.
     * Every other failure ends in ANRCanaryException, which the caller's catch turns into
     * fallback.
     */
    public AnnotatedStackTraceElement[] getStackTraceById(Class<?> vmInternalClass, int threadId) {
        Method getStackTraceByIdMethod = findStackTraceByIdMethod(vmInternalClass);
        if (getStackTraceByIdMethod != null) {
            try {
                Object result = getStackTraceByIdMethod.invoke(null, threadId);
                if (result == null) {
                    ACLog.warning("getStackTraceById null, fail");
                    return null;
                } else if (result.getClass().isArray()) {
                    Object[] realResult = (Object[]) result;
                    if (CanaryUtils.isEmptyArray(realResult)) {
                        return null;
                    }
                    List<AnnotatedStackTraceElement> list = new ArrayList<>();
                    for (Object element : realResult) {
                        if (element instanceof StackTraceElement) {
                            list.add(new AnnotatedStackTraceElement((StackTraceElement) element));
                        }
                    }
                    return list.toArray(new AnnotatedStackTraceElement[0]);
                } else {
                    ACLog.warning("getStackTraceById invoke result not array, fail");
                }
            } catch (Exception e) {
                ACLog.errorWithThrowable(e.getLocalizedMessage(), e);
            }
        } else {
            ACLog.warning("getStackTraceById method find fail");
        }
        // Reached after a missing method, a non-array result or a caught invocation exception.
        throw new ANRCanaryException("getStackTraceById execute fail");
    }

    /**
     * A null class, a missing method, a null or non-array result, or an exception all give null,
     * which the caller treats as failure.
     */
    public byte[] getThreadStats(Class<?> vmInternalClass) {
        if (vmInternalClass != null) {
            Method getThreadStatsMethod = findThreadStatsMethod(vmInternalClass);
            if (getThreadStatsMethod != null) {
                try {
                    Object result = getThreadStatsMethod.invoke(null);
                    if (result != null && result.getClass().isArray()) {
                        return (byte[]) result;
                    } else {
                        ACLog.warning("getThreadStatsMethod invoke result not array, fail");
                    }
                } catch (Exception e) {
                    ACLog.errorWithThrowable(e.getLocalizedMessage(), e);
                }
            } else {
                ACLog.warning("getThreadStatsMethod method find fail");
            }
        }
        return null;
    }

    // Skips the 4-byte header, then scans the entries for the one whose native tid equals the given pid
    // and returns its VM thread id, or -1 if none matches.
    private static int findThreadIdInStats(byte[] threadStats, int pid) {
        ByteBuffer buffer = ByteBuffer.wrap(threadStats);
        buffer.order(ByteOrder.BIG_ENDIAN);
        // Four single-byte reads; a blob shorter than 4 bytes throws BufferUnderflowException,
        // which the caller's catch turns into fallback.
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        // Each entry is 14 bytes read big-endian (4-byte tid, 1 byte, 4-byte native tid, two ints,
        // 1 byte), and a trailing fragment under 14 bytes is ignored: a 32-byte blob is the header
        // plus two entries.
        while (buffer.remaining() >= 14) {
            int tid = buffer.getInt();
            buffer.get();
            int tpid = buffer.getInt();
            buffer.getInt();
            buffer.getInt();
            buffer.get();
            if (tpid == pid) return tid;
        }
        return -1;
    }

    private static Method findStackTraceByIdMethod(Class<?> vmInternalClass) {
        if (stackTraceByIdMethod == null) {
            synchronized (DdmThreadStackTraceGetter.class) {
                if (stackTraceByIdMethod == null) {
                    stackTraceByIdMethod = ReflectionUtils.findMethod(vmInternalClass, "getStackTraceById", new Class<?>[]{int.class});
                }
            }
        }
        return stackTraceByIdMethod;
    }

    private static Method findThreadStatsMethod(Class<?> vmInternalClass) {
        if (threadStatsMethod == null) {
            synchronized (DdmThreadStackTraceGetter.class) {
                if (threadStatsMethod == null) {
                    threadStatsMethod = ReflectionUtils.findMethod(vmInternalClass, "getThreadStats", new Class<?>[0]);
                }
            }
        }
        return threadStatsMethod;
    }

    /**
     * Created at most once per instance, under the instance lock.
     */
    private EmptyThreadStackTraceGetter getFallbackGetter() {
        if (fallbackGetter == null) {
            synchronized (this) {
                if (fallbackGetter == null) {
                    fallbackGetter = new EmptyThreadStackTraceGetter();
                }
            }
        }
        return fallbackGetter;
    }

    private static Thread getMainThread() {
        if (mainThread == null) {
            synchronized (DdmThreadStackTraceGetter.class) {
                if (mainThread == null) {
                    mainThread = Looper.getMainLooper().getThread();
                }
            }
        }
        return mainThread;
    }
}
