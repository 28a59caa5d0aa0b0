/*
 * One condition a ReachListener can declare: a dotted path into a message's JSON and the value
 * expected there, which ReachRouter compares after extracting the value.
 */
package hema.location;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.IpChange;

public class ReachPattern {
    public static transient volatile IpChange $ipChange;
    @NonNull
    public final String path;
    /**
     * The string "notNull" matches any present, non-empty value; numbers compare by numeric value,
     * and booleans also match their exact string form.
     */
    @NonNull
    public final Object value;

    public ReachPattern(@NonNull String path, @NonNull Object value) {
        this.path = path;
        this.value = value;
    }

    @Override
    public String toString() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (String) ipChange.ipc$dispatch("8126d80d", new Object[]{this});
        }
        return "ReachPattern{path='" + this.path + "', value=" + this.value + '}';
    }
}
