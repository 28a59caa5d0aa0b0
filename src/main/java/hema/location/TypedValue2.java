/*
 * Holds a value of any type paired with an int code, both in final fields set only by the
 * constructor.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * 值与 int 码的组合
 */
public class TypedValue2<T> {

    public static transient volatile IpChange $ipChange;
    private final T value;
    private final int code;

    /**
     * value may be null; nothing here checks it, and getValue returns it as given.
     */
    public TypedValue2(T value, int code) {
        this.value = value;
        this.code = code;
    }

    /**
     * 值
     */
    public T getValue() {
        IpChange change = $ipChange;
        if ((change != null) && (change instanceof IpChange)) {
            return ((T) change.ipc$dispatch("bd3407ca", new Object[]{this}));
        }
        return this.value;
    }

    /**
     * 码
     */
    public int getCode() {
        IpChange change = $ipChange;
        if ((change != null) && (change instanceof IpChange)) {
            return ((Number) change.ipc$dispatch("57a83dc", new Object[]{this})).intValue();
        }
        return this.code;
    }

}
