/*
 * Holds one engine rule: an optional BuzzEvent trigger, an optional BehaviorRule action, a list of
 * EventRecord conditions, and scalar delay, priority and enabled settings. It has no parse method,
 * so values arrive only through the setters. Every accessor first defers to the $ipChange hook.
 * For the primitive getters, the hook's boxed Number or Boolean result is unboxed before it is
 * returned.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BuzzRule {
    public static transient volatile IpChange $ipChange;
    @Nullable
    private BuzzEvent event;
    @Nullable
    private BehaviorRule action;
    @NotNull
    private List<EventRecord> conditions;
    /**
     * Zero until set. No unit conversion or range check happens here, so a negative value is
     * stored as given.
     */
    private long delayMillis;
    /**
     * Zero by default, and this class itself never orders rules by it.
     */
    private int priority;
    /**
     * False by default, so a freshly built rule reads as disabled until setEnabled(true) is
     * called.
     */
    private boolean enabled;

    public BuzzRule() {
        // Starts as Kotlin's emptyList, which rejects add and remove, unlike the ArrayList
        // defaults in the sibling config classes. A caller that needs a growable list must supply
        // one through setConditions.
        this.conditions = CollectionsKt.emptyList();
    }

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

    public final void setEvent(@Nullable BuzzEvent buzzEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("687475f2", new Object[]{this, buzzEvent});
        } else {
            this.event = buzzEvent;
        }
    }

    @Nullable
    public final BuzzEvent getEvent() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (BuzzEvent) ipChange.ipc$dispatch("b6617576", new Object[]{this});
        }
        return this.event;
    }

    public final void setDelayMillis(long delayMillis) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821975c", new Object[]{this, Long.valueOf(delayMillis)});
        } else {
            this.delayMillis = delayMillis;
        }
    }

    public final long getDelayMillis() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            // The hook returns Object, so the result is cast to Number and narrowed with
            // longValue. getPriority and isEnabled follow the same pattern with intValue and
            // booleanValue.
            return ((Number) ipChange.ipc$dispatch("596b2df", new Object[]{this})).longValue();
        }
        return this.delayMillis;
    }

    public final void setPriority(int priority) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821939b", new Object[]{this, Integer.valueOf(priority)});
        } else {
            this.priority = priority;
        }
    }

    public final int getPriority() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("5a4ca5f", new Object[]{this})).intValue();
        }
        return this.priority;
    }

    public final void setEnabled(boolean enabled) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821d36c", new Object[]{this, Boolean.valueOf(enabled)});
        } else {
            this.enabled = enabled;
        }
    }

    public final boolean isEnabled() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("5b2e1f1", new Object[]{this})).booleanValue();
        }
        return this.enabled;
    }
}
