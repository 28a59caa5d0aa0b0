/*
 * Exposes one fixed string through a static getter that, like the other accessors here, defers to
 * the $ipChange hook when it is set.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import org.jetbrains.annotations.NotNull;

public final class BuzzConstants {
    public static transient volatile IpChange $ipChange;
    @NotNull
    private static final String name;

    static {
        // Assigned once in the static initializer and never changed afterwards.
        name = "hema_buzz";
    }

    @NotNull
    public static final String getName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[0]);
        }
        return name;
    }
}
