/*
 * Parses a trigger strategy from a map: a top-level "startDelay" plus a nested "frequency" map
 * that gives "interval" and "type". parse() updates this object and returns it. TriggerRule.parse
 * builds one from its "triggerStrategy" entry.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.json.JsonUtils;

import java.util.Map;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TriggerStrategy {
    public static transient volatile IpChange $ipChange;
    private long interval;
    /**
     * Written by parse but given no getter here, so only interval and type can be read from
     * outside.
     */
    private long startDelay;

    @NotNull
    private String type = "";

    public final long getInterval() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.interval : ((Number) ipChange.ipc$dispatch("56c6c5c", new Object[]{this})).longValue();
    }

    @NotNull
    public final String getType() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.type : (String) ipChange.ipc$dispatch("367c9fd7", new Object[]{this});
    }

    @NotNull
    public final TriggerStrategy parse(@Nullable Map<?, ?> map) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (TriggerStrategy) ipChange.ipc$dispatch("bca9a05b", new Object[]{this, map});
        }
        if (map == null) {
            return this;
        }
        // startDelay is set whenever the map is non-null, while interval and type change only if
        // "frequency" is present; a map without "frequency" keeps their earlier values.
        this.startDelay = MapValueReader.readLong(map.get("startDelay"));
        Map frequencyMap = JsonUtils.getMap(map, "frequency");
        if (frequencyMap != null) {
            this.interval = MapValueReader.readLong(frequencyMap.get("interval"));
            String type = JsonUtils.getString(frequencyMap, "type");
            if (type == null) {
                type = "";
            }
            this.type = type;
        }
        return this;
    }
}
