/*
 * Describes one event rule read from a JSON-style map: an event type, an action type, a list of
 * Condition entries, an optional single DelayRule, a list of DelayRules and optional CompareArgs.
 * parse fills the existing instance in place and returns it, so callers write new
 * BuzzEvent().parse(map). Parsing recurses, because each DelayRule parses a nested BuzzEvent of
 * its own. Each method forwards to the $ipChange hook when it is set and then skips its own body.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BuzzEvent {
    public static transient volatile IpChange $ipChange;
    /**
     * Defaults to the empty string, and parse puts the empty string back when the key is missing
     * or null, so the getter never yields null from parsing.
     */
    @NotNull
    private String eventType = "";
    @NotNull
    private String actionType = "";
    /**
     * Starts as an empty ArrayList, which parse keeps when the input has no conditions.
     */
    @NotNull
    private List<Condition> conditions = new ArrayList();
    /**
     * Stays null unless the input map carries a delay sub-map.
     */
    @Nullable
    private DelayRule delay;
    @NotNull
    private List<DelayRule> delayList = new ArrayList();
    @Nullable
    private CompareArgs compareArgs;

    @NotNull
    public final String getEventType() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
        }
        return this.eventType;
    }

    public final void setEventType(@NotNull String eventType) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{this, eventType});
        } else {
            this.eventType = eventType;
        }
    }

    @NotNull
    public final String getActionType() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("367c9fd7", new Object[]{this});
        }
        return this.actionType;
    }

    public final void setActionType(@NotNull String actionType) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3dd7e573", new Object[]{this, actionType});
        } else {
            this.actionType = actionType;
        }
    }

    @NotNull
    public final List<Condition> getConditions() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("31b9b59d", new Object[]{this});
        }
        return this.conditions;
    }

    public final void setDelay(@Nullable DelayRule delayRule) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6875d30f", new Object[]{this, delayRule});
        } else {
            this.delay = delayRule;
        }
    }

    @Nullable
    public final DelayRule getDelay() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (DelayRule) ipChange.ipc$dispatch("be131b32", new Object[]{this});
        }
        return this.delay;
    }

    public final void setDelayList(@NotNull List<DelayRule> delayList) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c7052959", new Object[]{this, delayList});
        } else {
            this.delayList = delayList;
        }
    }

    @NotNull
    public final List<DelayRule> getDelayList() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("fd625b", new Object[]{this});
        }
        return this.delayList;
    }

    @Nullable
    public final CompareArgs getCompareArgs() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (CompareArgs) ipChange.ipc$dispatch("cd7665b2", new Object[]{this});
        }
        return this.compareArgs;
    }

    /**
     * Fills this instance from map and returns this, and a null map changes nothing. The string
     * fields fall back to the empty string when absent. conditions and delayList are replaced only
     * when the incoming list is non-empty, so an absent or empty array keeps whatever list the
     * object already held. delay and compareArgs are likewise set only when their sub-map is
     * present, so a second parse on the same object never clears values from the first.
     */
    @NotNull
    public final BuzzEvent parse(@Nullable Map<?, ?> map) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (BuzzEvent) ipChange.ipc$dispatch("bca99f63", new Object[]{this, map});
        }
        if (map != null) {
            String eventType = JsonUtils.getString(map, "eventType");
            if (eventType == null) {
                eventType = "";
            }
            this.eventType = eventType;
            String actionType = JsonUtils.getString(map, "actionType");
            this.actionType = actionType != null ? actionType : "";
            List<Map<?, ?>> conditionMaps = MapValueReader.readMapList(map.get("conditions"));
            // true ^ x equals !x, so the list is replaced only when it has at least one entry. For
            // example, "conditions": [] leaves the earlier list in place.
            if (true ^ conditionMaps.isEmpty()) {
                this.conditions = Condition.Companion.parseList(conditionMaps);
            }
            Map<?, ?> delayConfig = JsonUtils.getMap(map, "delay");
            if (delayConfig != null) {
                this.delay = new DelayRule().parse(delayConfig);
            }
            List<Map<?, ?>> delayMaps = MapValueReader.readMapList(map.get("delayList"));
            if (true ^ delayMaps.isEmpty()) {
                // Each entry gets a fresh DelayRule, so a two-element delayList yields two rules
                // in input order. Each of those rules may parse a nested BuzzEvent of its own.
                ArrayList delayRules = new ArrayList();
                for (Map<?, ?> delayMap : delayMaps) {
                    delayRules.add(new DelayRule().parse(delayMap));
                }
                this.delayList = delayRules;
            }
            Map<?, ?> compareArgsMap = JsonUtils.getMap(map, "compareArgs");
            if (compareArgsMap != null) {
                this.compareArgs = new CompareArgs().parse(compareArgsMap);
            }
        }
        return this;
    }
}
