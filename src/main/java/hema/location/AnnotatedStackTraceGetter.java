/*
 * Returns a thread's stack frames annotated with held locks and the lock the frame is blocked on.
 * It calls the runtime's dalvik.system.VMStack.getAnnotatedThreadStackTrace through reflection and
 * reads each returned element through three reflected getters. The reflected classes and methods
 * are cached in static fields shared by all instances. A failed lookup, a non-array result or a
 * thrown exception switches the instance to fallback for good, marks dead-lock-detect viability as
 * failed, and hands this call and every later one to a lazily created
 * DefaultThreadStackTraceGetter.
 */
package hema.location;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityManager;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AnnotatedStackTraceGetter implements ThreadStackTraceGetter {

    /**
     * Static caches stay null until a lookup succeeds, so a failed lookup is retried by the next
     * instance that still takes the reflective path.
     */
    private static Class<?> vmStackClass;
    private static Class<?> annotatedElementClass;
    private static Method annotatedStackTraceMethod;
    private static Method stackTraceElementMethod;
    private static Method heldLocksMethod;
    private static Method blockedOnMethod;

    private DefaultThreadStackTraceGetter defaultGetter;
    /**
     * Set only on the failure path and never reset; once true, this instance skips all reflection.
     * Volatile so a switch made on one thread is seen by others.
     */
    volatile boolean fallbackActive;

    @Override
    public AnnotatedStackTraceElement[] getThreadStackTrace(Thread thread) {
        // A null thread returns null before any lookup, so it never triggers fallback or a
        // viability mark.
        if (thread == null) return null;
        if (fallbackActive) {
            return getDefaultGetter().getThreadStackTrace(thread);
        }
        Class<?> vmStackClass = loadVMStackClass();
        if (vmStackClass == null) {
            ACLog.warning("VMStack class find fail");
        } else {
            Class<?> annotatedElementClass = loadAnnotatedElementClass();
            if (annotatedElementClass == null) {
                ACLog.warning("System's AnnotatedStackTraceElement class find fail");
            } else {
                Method getStackTraceElementMethod = findStackTraceElementMethod(annotatedElementClass);
                Method heldLocksMethod = findHeldLocksMethod(annotatedElementClass);
                Method blockedOnMethod = findBlockedOnMethod(annotatedElementClass);
                // All three element getters must resolve, otherwise the reflected elements cannot
                // be unpacked and control falls through to the fallback below.
                if (getStackTraceElementMethod == null || heldLocksMethod == null || blockedOnMethod == null) {
                    ACLog.warning("AnnotatedStackTraceElement class's member find fail");
                } else {
                    Method getAnnotatedStackTraceMethod = findAnnotatedStackTraceMethod(vmStackClass);
                    if (getAnnotatedStackTraceMethod == null) {
                        ACLog.warning("getAnnotatedThreadStackTrace method find fail");
                    } else {
                        try {
                            // Invoked with a null receiver because the method is static; the
                            // thread is its only argument.
                            Object result = getAnnotatedStackTraceMethod.invoke(null, thread);
                            // A null result or an empty array returns null without activating
                            // fallback or marking viability, so "no frames" is not treated as an
                            // unsupported runtime.
                            if (result == null) {
                                return null;
                            }
                            if (result.getClass().isArray()) {
                                Object[] realResult = (Object[]) result;
                                if (CanaryUtils.isEmptyArray(realResult)) {
                                    return null;
                                }
                                List<AnnotatedStackTraceElement> traceElementList = new ArrayList<>();
                                // Elements whose frame is not a StackTraceElement, or whose held
                                // locks are neither null nor an array, are dropped, so the result
                                // can be shorter than the runtime's array: 5 raw elements with one
                                // bad frame give 4.
                                for (Object annotatedElement : realResult) {
                                    Object stackTrace = getStackTraceElementMethod.invoke(annotatedElement);
                                    if (stackTrace instanceof StackTraceElement) {
                                        Object heldLocks = heldLocksMethod.invoke(annotatedElement);
                                        // A null held-locks value passes through as a null lock
                                        // array rather than being skipped.
                                        if (heldLocks == null || heldLocks.getClass().isArray()) {
                                            Object blockedOn = blockedOnMethod.invoke(annotatedElement);
                                            AnnotatedStackTraceElement traceElement =
                                                    new AnnotatedStackTraceElement((StackTraceElement) stackTrace, (Object[]) heldLocks, blockedOn);
                                            traceElementList.add(traceElement);
                                        }
                                    }
                                }
                                // Success is marked even when every element was dropped and the
                                // returned array is empty.
                                ViabilityManager.getInstance().markSuccess(ViabilityType.DEAD_LOCK_DETECT);
                                return traceElementList.toArray(new AnnotatedStackTraceElement[0]);
                            } else {
                                ACLog.warning("getAnnotatedThreadStackTrace invoke result not array, fail");
                            }
                        } catch (Exception e) {
                            // Any exception from the reflective calls is only logged here; control
                            // continues to the fallback below.
                            ACLog.errorWithThrowable(e.getLocalizedMessage(), e);
                        }
                    }
                }
            }
        }
        // Reached by every path that did not return above: missing class, missing method,
        // non-array result or exception.
        ACLog.warning("getAnnotatedStackTraceElement fail, fallback");
        // Set before markFail, so even if the viability call throws, later calls already go
        // straight to the default getter.
        fallbackActive = true;
        ViabilityManager.getInstance().markFail(ViabilityType.DEAD_LOCK_DETECT);
        return getDefaultGetter().getThreadStackTrace(thread);
    }

    /**
     * Double-checked under the class lock; ClassNotFoundException is logged and null returned,
     * leaving the field null for a later retry.
     */
    private static Class<?> loadVMStackClass() {
        if (vmStackClass == null) {
            synchronized (AnnotatedStackTraceGetter.class) {
                if (vmStackClass == null) {
                    try {
                        vmStackClass = Class.forName("dalvik.system.VMStack");
                    } catch (ClassNotFoundException e) {
                        ACLog.errorWithThrowable(e.getLocalizedMessage(), e);
                    }
                }
            }
        }
        return vmStackClass;
    }

    private static Class<?> loadAnnotatedElementClass() {
        if (annotatedElementClass == null) {
            synchronized (AnnotatedStackTraceGetter.class) {
                if (annotatedElementClass == null) {
                    try {
                        annotatedElementClass = Class.forName("dalvik.system.AnnotatedStackTraceElement");
                    } catch (ClassNotFoundException e) {
                        ACLog.errorWithThrowable(e.getLocalizedMessage(), e);
                    }
                }
            }
        }
        return annotatedElementClass;
    }

    /**
     * After the first successful lookup the argument is ignored and the cached method is returned;
     * the same holds for the three element-getter lookups below.
     */
    private static Method findAnnotatedStackTraceMethod(Class<?> vmStackClass) {
        if (annotatedStackTraceMethod == null) {
            synchronized (AnnotatedStackTraceGetter.class) {
                if (annotatedStackTraceMethod == null) {
                    annotatedStackTraceMethod = ReflectionUtils.findMethod(
                            vmStackClass, "getAnnotatedThreadStackTrace", new Class<?>[]{Thread.class});
                }
            }
        }
        return annotatedStackTraceMethod;
    }

    private static Method findStackTraceElementMethod(Class<?> annotatedElementClass) {
        if (stackTraceElementMethod == null) {
            synchronized (AnnotatedStackTraceGetter.class) {
                if (stackTraceElementMethod == null) {
                    stackTraceElementMethod = ReflectionUtils.findMethod(annotatedElementClass, "getStackTraceElement", new Class<?>[0]);
                }
            }
        }
        return stackTraceElementMethod;
    }

    private static Method findHeldLocksMethod(Class<?> annotatedElementClass) {
        if (heldLocksMethod == null) {
            synchronized (AnnotatedStackTraceGetter.class) {
                if (heldLocksMethod == null) {
                    heldLocksMethod = ReflectionUtils.findMethod(annotatedElementClass, "getHeldLocks", new Class<?>[0]);
                }
            }
        }
        return heldLocksMethod;
    }

    private static Method findBlockedOnMethod(Class<?> annotatedElementClass) {
        if (blockedOnMethod == null) {
            synchronized (AnnotatedStackTraceGetter.class) {
                if (blockedOnMethod == null) {
                    blockedOnMethod = ReflectionUtils.findMethod(annotatedElementClass, "getBlockedOn", new Class<?>[0]);
                }
            }
        }
        return blockedOnMethod;
    }

    /**
     * Created at most once per instance, under the instance lock, and only when a fallback call
     * first needs it.
     */
    private DefaultThreadStackTraceGetter getDefaultGetter() {
        if (defaultGetter == null) {
            synchronized (this) {
                if (defaultGetter == null) {
                    defaultGetter = new DefaultThreadStackTraceGetter();
                }
            }
        }
        return defaultGetter;
    }
}
