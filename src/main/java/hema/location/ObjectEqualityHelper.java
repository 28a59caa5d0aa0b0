/*
 * Compares two objects by writing each through Java's ObjectOutputStream and comparing the
 * resulting byte arrays, so equality follows the serialized form rather than equals(). Any
 * exception while serializing makes the pair count as unequal.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

/**
 * 基于序列化字节的对象比较
 */
public class ObjectEqualityHelper {

    public static transient volatile IpChange $ipChange;

    /**
     * 是否相等，若二者均为null，相等，其一为null，则不相等
     */
    public static boolean equalsBySerialization(Object left, Object right) {
        if (($ipChange instanceof IpChange)) {
            return (boolean) $ipChange.ipc$dispatch("184a7924", new Object[]{left, right});
        }

        // Both null gives true, exactly one null gives false, and neither object is serialized in
        // these cases.
        if (left == null || right == null) return left == right;

        try {
            // For example, a non-Serializable argument makes writeObject throw
            // NotSerializableException, which is caught here and reported as not equal.
            return Arrays.equals(serialize(left), serialize(right));
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] serialize(Object obj) throws Exception {
        if (($ipChange instanceof IpChange)) {
            return (byte[]) $ipChange.ipc$dispatch("1e7d3719", new Object[]{obj});
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream obs = new ObjectOutputStream(out);
        obs.writeObject(obj);
        // Flushing pushes the stream's buffered data into out before its bytes are copied.
        obs.flush();
        return out.toByteArray();
    }

}
