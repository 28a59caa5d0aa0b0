/*
 * Describes one delay step: a delay time, two flags, a nested BuzzEvent and an optional count
 * Condition. parse fills the instance from a map, while toMap writes back only the three scalar
 * fields. So a round trip through toMap and parse loses the event and the count condition.
 * BuzzEvent.parse builds these objects both for its single delay and for each delayList entry.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.json.JsonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DelayRule {
    public static transient volatile IpChange $ipChange;
    /**
     * Taken from the "delayTime" key through MapValueReader.readLong, with no unit or range
     * enforced here.
     */
    private long delayTime;
    private boolean deadlineFeedback;
    private boolean stopWhenPageIn;
    @Nullable
    private BuzzEvent event;
    @Nullable
    private Condition countCondition;

    public final long getDelayTime() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("56c6c5c", new Object[]{this})).longValue();
        }
        return this.delayTime;
    }

    public final boolean isDeadlineFeedback() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("57a83ed", new Object[]{this})).booleanValue();
        }
        return this.deadlineFeedback;
    }

    public final boolean isStopWhenPageIn() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("5889b6e", new Object[]{this})).booleanValue();
        }
        return this.stopWhenPageIn;
    }

    @Nullable
    public final BuzzEvent getEvent() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (BuzzEvent) ipChange.ipc$dispatch("be131ad5", new Object[]{this});
        }
        return this.event;
    }

    @Nullable
    public final Condition getCountCondition() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Condition) ipChange.ipc$dispatch("c5c4c072", new Object[]{this});
        }
        return this.countCondition;
    }

    /**
     * A null map changes nothing. Otherwise the event is always replaced: if getMap gives null for
     * "event", BuzzEvent.parse(null) returns a default BuzzEvent, so the event ends up non-null.
     * countCondition, by contrast, is set only when its sub-map exists and otherwise keeps any
     * earlier value.
     */
    @NotNull
    public final DelayRule parse(@Nullable Map<?, ?> map) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (DelayRule) ipChange.ipc$dispatch("bca99fc0", new Object[]{this, map});
        }
        if (map != null) {
            this.delayTime = MapValueReader.readLong(map.get("delayTime"));
            this.deadlineFeedback = MapValueReader.readBoolean(map.get("deadlineFeedback"));
            this.stopWhenPageIn = MapValueReader.readBoolean(map.get("stopWhenPageIn"));
            this.event = new BuzzEvent().parse(JsonUtils.getMap(map, "event"));
            Map<?, ?> countConditionMap = JsonUtils.getMap(map, "countCondition");
            if (countConditionMap != null) {
                this.countCondition = new Condition().fromMap(countConditionMap);
            }
        }
        return this;
    }

    @NotNull
    public final Map<String, Object> toMap() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Map) ipChange.ipc$dispatch("a4689162", new Object[]{this});
        }
        // LinkedHashMap keeps insertion order, so the keys come out as delayTime,
        // deadlineFeedback, stopWhenPageIn, with boxed values. For example, delayTime 3000 with
        // both flags false gives {delayTime=3000, deadlineFeedback=false, stopWhenPageIn=false}.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("delayTime", Long.valueOf(this.delayTime));
        map.put("deadlineFeedback", Boolean.valueOf(this.deadlineFeedback));
        map.put("stopWhenPageIn", Boolean.valueOf(this.stopWhenPageIn));
        return map;
    }
}
