package hema.location;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;

import java.lang.reflect.Field;

/**
 * Reads and writes one declared field of a class by reflection. The field is looked up on first
 * use and kept.
 */
public class FieldAccessor<T> {

    private final Class<?> targetClass;
    private final String fieldName;
    private Field field;

    public FieldAccessor(Class<?> targetClass, String fieldName) {
        this.targetClass = targetClass;
        this.fieldName = fieldName;
    }

    private synchronized Field getField() throws NoSuchFieldException {
        if (field == null) {
            Field found = targetClass.getDeclaredField(fieldName);
            found.setAccessible(true);
            field = found;
        }
        return field;
    }

    @SuppressWarnings("unchecked")
    public T get(Object receiver) throws Exception {
        return (T) getField().get(receiver);
    }

    /**
     * Like get, but any failure is logged and gives null.
     */
    public T getQuietly(Object receiver) {
        try {
            return get(receiver);
        } catch (Throwable t) {
            ACLog.errorWithThrowable("[FieldAccessor] get " + fieldName + " fail", t);
            return null;
        }
    }

    /**
     * Returns false, after logging, when the field cannot be written.
     */
    public boolean set(Object receiver, Object value) {
        try {
            getField().set(receiver, value);
            return true;
        } catch (Throwable t) {
            ACLog.errorWithThrowable("[FieldAccessor] set " + fieldName + " fail", t);
            return false;
        }
    }
}
