package hema.location;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Reads a field or calls a method of an object by name, also a non-public one of a superclass; null when there is none. */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    public static Object getField(Object target, String name) {
        for (Class<?> type = target == null ? null : target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    /** types and args may be null for a method without parameters. */
    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) {
        for (Class<?> type = target == null ? null : target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod(name, types == null ? new Class<?>[0] : types);
                method.setAccessible(true);
                return method.invoke(target, args == null ? new Object[0] : args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return null;
    }
}
