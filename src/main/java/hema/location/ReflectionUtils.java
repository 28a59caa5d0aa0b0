/*
 * Static helpers for reflective access to fields and methods. Field reads and writes build a new
 * FieldAccessor per call, and method calls build a MethodInvoker from the arguments' runtime
 * types. Method lookup picks one of two paths by SDK level, makes the found method accessible and
 * returns null on failure.
 */
package hema.location;

import android.os.Build;
import android.util.Log;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;

import java.lang.reflect.Method;

public class ReflectionUtils {


    /**
     * 读取字段的值
     * @param targetClass   目标类
     * @param fieldName     字段名
     * @param receiver      字段所属对象
     * @param <T>           泛型
     * @return              字段的值
     */
    public static <T> T getField(Class<?> targetClass, String fieldName, Object receiver)
        throws Exception {
        return new FieldAccessor<T>(targetClass, fieldName).get(receiver);
    }

    /**
     * Same lookup as getField but through getQuietly, so it declares no checked exception.
     */
    public static <T> T getFieldQuietly(Class<?> targetClass, String fieldName, Object receiver) {
        return new FieldAccessor<T>(targetClass, fieldName).getQuietly(receiver);
    }

    /**
     * Returns whatever FieldAccessor.set reports for writing value into the field.
     */
    public static boolean setField(Class<?> targetClass, String fieldName, Object receiver, Object value) {
        return new FieldAccessor<Object>(targetClass, fieldName).set(receiver, value);
    }

    public static <T> T invokeMethod(Class<?> targetClass,
                                     String methodName,
                                     Object receiver,
                                     Object... invokeArguments) {
        return createMethodInvoker(targetClass, methodName, invokeArguments).invoke(receiver, invokeArguments);
    }

    /**
     * Parameter types come from each argument's runtime class, so every argument must be non-null,
     * and an argument 5 is listed as Integer.class rather than int.class. An empty varargs array
     * gives zero parameter types; only an explicit null array takes the no-types constructor.
     */
    private static MethodInvoker createMethodInvoker(Class<?> clazz,
                                                     String methodName,
                                                     Object... arguments) {
        MethodInvoker invoker;
        if (arguments == null) {
            invoker = new MethodInvoker(clazz, methodName);
        } else {
            Class[] parameterTypes = new Class[arguments.length];
            for (int index = 0, N = arguments.length; index < N; index++) {
                parameterTypes[index] = arguments[index].getClass();
            }
            invoker = new MethodInvoker(clazz, methodName, parameterTypes);
        }
        return invoker;
    }

    public static Method findMethodWithHardFlag(Class<?> targetClass, boolean isHard, String name, Class<?>... args) {
        Method method;

        // The hard path calls Class#getDeclaredMethod through Method.invoke instead of directly;
        // both paths log the exception and return null on any failure.
        if (isHard) {
            try {
                Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
                method = (Method) getDeclaredMethod.invoke(targetClass, name, args);
                method.setAccessible(true);
            } catch (Exception e) {
                ACLog.error(e.toString() + ", isHard=true\n" + Log.getStackTraceString(e));
                return null;
            }
        } else {
            try {
                method = targetClass.getDeclaredMethod(name, args);
                method.setAccessible(true);
            } catch (Exception e) {
                ACLog.error(e.toString() + ", isHard=false\n" + Log.getStackTraceString(e));
                return null;
            }
        }
        return method;
    }

    /**
     * Uses the object's runtime class, and getDeclaredMethod sees only methods declared on that
     * class itself, not inherited ones.
     */
    public static Method findMethod(Object obj, String methodName, Class<?>... classes) {
        return findMethod(obj.getClass(), methodName, classes);
    }

    /**
     * SDK 28 及以上通过反射调用 Class#getDeclaredMethod 查找方法，否则直接查找；
     * 找到后解除访问限制，失败时返回null
     */
    public static Method findMethod(Class<?> clz, String methodName, Class<?>... classes) {
        return findMethodWithHardFlag(clz, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P, methodName, classes);
    }

}
