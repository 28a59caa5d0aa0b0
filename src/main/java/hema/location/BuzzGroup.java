/*
 * Pairs a text label, empty by default, with a mutable list of EventRecord conditions. Both are
 * exposed through getters and setters that defer to the $ipChange hook when it is set.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class BuzzGroup {
    public static transient volatile IpChange $ipChange;
    @NotNull
    private String label = "";
    /**
     * Starts as an empty ArrayList. setConditions stores the given reference, so later changes the
     * caller makes to that list show through getConditions.
     */
    @NotNull
    private List<EventRecord> conditions = new ArrayList();

    @NotNull
    public final String getLabel() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
        }
        return this.label;
    }

    /**
     * Stores the string as given, with no check for empty values here.
     */
    public final void setLabel(@NotNull String label) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{this, label});
        } else {
            this.label = label;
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
