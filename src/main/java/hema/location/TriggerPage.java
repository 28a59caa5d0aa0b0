/*
 * Model of one trigger page config: a page name, an argument read from the key "arg1", a list of
 * store keys and a list of Condition objects. parse() mutates and returns this object, and
 * TriggerGroup.parse calls it for each entry of its "configs" list. Conditions are built by
 * Condition.Companion.parseList from the map list under "conditions".
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TriggerPage {
    public static transient volatile IpChange $ipChange;

    @NotNull
    private String page = "";

    /**
     * Filled from the map key "arg1", not from a key named "argument".
     */
    @NotNull
    private String argument = "";

    @NotNull
    private List<String> storeKeys = new ArrayList();

    @NotNull
    private List<Condition> conditions = new ArrayList();

    @NotNull
    public final String getPage() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.page : (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
    }

    @NotNull
    public final String getArgument() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.argument : (String) ipChange.ipc$dispatch("367c9fd7", new Object[]{this});
    }

    @NotNull
    public final List<String> getStoreKeys() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.storeKeys : (List) ipChange.ipc$dispatch("31b9b59d", new Object[]{this});
    }

    @NotNull
    public final List<Condition> getConditions() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.conditions : (List) ipChange.ipc$dispatch("195b8bfc", new Object[]{this});
    }

    @NotNull
    public final TriggerPage parse(@Nullable Map<?, ?> map) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (TriggerPage) ipChange.ipc$dispatch("bca9a01d", new Object[]{this, map});
        }
        if (map == null) {
            return this;
        }
        // page and argument both fall back to "" when their key is missing, so parse never stores
        // null in them.
        String page = JsonUtils.getString(map, "page");
        if (page == null) {
            page = "";
        }
        this.page = page;
        String argValue = JsonUtils.getString(map, "arg1");
        if (argValue == null) {
            argValue = "";
        }
        this.argument = argValue;
        // Unlike conditions, storeKeys is replaced on every parse of a non-null map with whatever
        // readStringList returns.
        this.storeKeys = MapValueReader.readStringList(map.get("storeKeys"));
        List conditionList = MapValueReader.readMapList(map.get("conditions"));
        // An empty conditions list keeps the previous conditions instead of replacing them.
        if (!conditionList.isEmpty()) {
            this.conditions = Condition.Companion.parseList(conditionList);
        }
        return this;
    }
}
