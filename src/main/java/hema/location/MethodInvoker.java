/*
 * Wraps one reflective call: the constructor fixes the class, name and optional parameter types,
 * and each invoke looks the method up again, opens it with setAccessible and calls it, turning
 * every failure into null.
 */
package hema.location;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;

import java.lang.reflect.Method;

/**
 * Calls one declared method of a class by reflection. Without parameter types the first method
 * of that name is taken. Failures are logged and give null.
 */
public class MethodInvoker {

    private final Class<?> targetClass;
    private final String methodName;
    private final Class<?>[] parameterTypes;

    public MethodInvoker(Class<?> targetClass, String methodName) {
        this(targetClass, methodName, null);
    }

    public MethodInvoker(Class<?> targetClass, String methodName, Class<?>[] parameterTypes) {
        this.targetClass = targetClass;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
    }

    @SuppressWarnings("unchecked")
    public <T> T invoke(Object receiver, Object... arguments) {
        try {
            Method method = findMethod();
            if (method == null) {
                return null;
            }
            method.setAccessible(true);
            // The cast is unchecked under erasure, so a wrong T fails with ClassCastException at
            // the caller's assignment, outside this try.
            return (T) method.invoke(receiver, arguments);
        } catch (Throwable t) {
            // This also catches exceptions thrown by the target itself, which Method.invoke wraps,
            // so a null result can mean the method ran and failed.
            ACLog.errorWithThrowable("[MethodInvoker] " + methodName + " fail", t);
            return null;
        }
    }

    private Method findMethod() throws NoSuchMethodException {
        if (parameterTypes != null) {
            // An unmatched signature throws NoSuchMethodException, which invoke logs; a name
            // missing from the scan below returns null without a log line.
            return targetClass.getDeclaredMethod(methodName, parameterTypes);
        }
        for (Method method : targetClass.getDeclaredMethods()) {
            if (method.getName().equals(methodName)) {
                return method;
            }
        }
        return null;
    }
}
