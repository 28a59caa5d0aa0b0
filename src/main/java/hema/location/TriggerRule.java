/*
 * Model of a trigger rule parsed from a map with two optional parts. A "trigger" map gives the
 * type and params, and a "triggerStrategy" map becomes a TriggerStrategy. Within params,
 * "featureType" and "needCartData" are copied into their own fields, while the whole params map is
 * also kept as it is. parse() mutates and returns this object; a null map changes nothing.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.json.JsonUtils;

import java.util.Map;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TriggerRule {
    public static transient volatile IpChange $ipChange;
    private boolean needCartData;

    /**
     * Holds the raw params map from the trigger section; it stays null when "trigger" or its
     * "params" entry is absent.
     */
    @Nullable
    private Map<?, ?> params;

    @Nullable
    private TriggerStrategy strategy;

    @NotNull
    private String type = "";

    @NotNull
    private String featureType = "";

    @NotNull
    public final String getType() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.type : (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
    }

    @NotNull
    public final String getFeatureType() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.featureType : (String) ipChange.ipc$dispatch("367c9fd7", new Object[]{this});
    }

    public final boolean getNeedCartData() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.needCartData : ((Boolean) ipChange.ipc$dispatch("5889b6e", new Object[]{this})).booleanValue();
    }

    @Nullable
    public final Map<?, ?> getParams() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.params : (Map) ipChange.ipc$dispatch("913cde0", new Object[]{this});
    }

    @Nullable
    public final TriggerStrategy getStrategy() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.strategy : (TriggerStrategy) ipChange.ipc$dispatch("c5c4c12c", new Object[]{this});
    }

    @NotNull
    public final TriggerRule parse(@Nullable Map<?, ?> map) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (TriggerRule) ipChange.ipc$dispatch("bca9a03c", new Object[]{this, map});
        }
        if (map == null) {
            return this;
        }
        // If "trigger" is missing, type, params, featureType and needCartData all keep their
        // current values.
        Map triggerMap = JsonUtils.getMap(map, "trigger");
        if (triggerMap != null) {
            String type = JsonUtils.getString(triggerMap, "type");
            if (type == null) {
                type = "";
            }
            this.type = type;
            // Assigned even when getMap returns null. A later parse whose trigger lacks params
            // therefore clears the earlier params, while featureType and needCartData keep their
            // previous values.
            this.params = JsonUtils.getMap(triggerMap, "params");
            Map<?, ?> paramsMap = this.params;
            if (paramsMap != null) {
                String featureTypeValue = JsonUtils.getString(paramsMap, "featureType");
                this.featureType = featureTypeValue != null ? featureTypeValue : "";
                this.needCartData = MapValueReader.readBoolean(paramsMap.get("needCartData"));
            }
        }
        Map strategyMap = JsonUtils.getMap(map, "triggerStrategy");
        // A new TriggerStrategy is built only when "triggerStrategy" is present; otherwise any
        // earlier strategy stays.
        if (strategyMap != null) {
            this.strategy = new TriggerStrategy().parse(strategyMap);
        }
        return this;
    }
}
