/*
 * Holds a nullable BehaviorRule action and a mutable list of EventRecord conditions, with plain
 * getters and setters. Every accessor first checks the static $ipChange hook. When the hook is
 * set, the accessor forwards the call and its arguments through ipc$dispatch and skips its own
 * body. So with the hook set, the fields are neither read nor written here.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BuzzConfig {
    public static transient volatile IpChange $ipChange;
    @Nullable
    private BehaviorRule action;
    /**
     * Starts as an empty ArrayList. setConditions stores the reference it is given rather than a
     * copy, so the caller and this object share one list.
     */
    @NotNull
    private List<EventRecord> conditions = new ArrayList();

    @Nullable
    public final BehaviorRule getAction() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (BehaviorRule) ipChange.ipc$dispatch("a6fe2a99", new Object[]{this});
        }
        return this.action;
    }

    public final void setAction(@Nullable BehaviorRule behaviorRule) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("68740193", new Object[]{this, behaviorRule});
        } else {
            this.action = behaviorRule;
        }
    }

    public final void setConditions(@NotNull List<EventRecord> conditions) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c7052959", new Object[]{this, conditions});
        } else {
            this.conditions = conditions;
        }
    }

    @NotNull
    public final List<EventRecord> getConditions() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("4a17df3e", new Object[]{this});
        }
        return this.conditions;
    }
}
