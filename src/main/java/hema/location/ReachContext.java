/*
 * Immutable value handed to ReachListener.accept. It carries the scope the message was routed
 * under and, when the listener declared patterns, the path of the pattern that matched and the
 * value found there.
 */
package hema.location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.IpChange;

public class ReachContext {
    public static transient volatile IpChange $ipChange;
    @NonNull
    public final String bizScope;
    /**
     * Holds the path of the matching ReachPattern; both this and matchedValue are null when the
     * listener declared no patterns.
     */
    @Nullable
    public final String matchedPattern;
    @Nullable
    public final Object matchedValue;

    public ReachContext(@NonNull String bizScope, @Nullable String matchedPattern, @Nullable Object matchedValue) {
        this.bizScope = bizScope;
        this.matchedPattern = matchedPattern;
        this.matchedValue = matchedValue;
    }

    @Override
    public String toString() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (String) ipChange.ipc$dispatch("8126d80d", new Object[]{this});
        }
        // matchedValue is left out of the string.
        return "ACCSReachContext{bizScope='" + this.bizScope + "', matchedPattern='" + this.matchedPattern + "'}";
    }
}
