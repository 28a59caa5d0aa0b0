/*
 * Model of a trigger group: a name, labels, a type and a list of TriggerPage configs. parse()
 * fills only the type and the configs from a map, and leaves the name and labels to their setters.
 * parse() mutates and returns this instance, passing each entry of "configs" to TriggerPage.parse.
 * As in the other models, a set $ipChange hook sends every accessor and parse through
 * ipc$dispatch.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.json.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TriggerGroup {
    public static transient volatile IpChange $ipChange;

    /**
     * parse never reads this field; only setGroupName changes it.
     */
    @NotNull
    private String groupName = "";

    /**
     * Like groupName, this is filled only through setLabels, which keeps the caller's list object.
     */
    @NotNull
    private List<String> labels = new ArrayList();

    @NotNull
    private String type = "";

    @NotNull
    private List<TriggerPage> configs = new ArrayList();

    @NotNull
    public final String getGroupName() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.groupName : (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
    }

    public final void setGroupName(@NotNull String groupName) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{this, groupName});
        } else {
            this.groupName = groupName;
        }
    }

    public final void setLabels(@NotNull List<String> list) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("c7052959", new Object[]{this, list});
        } else {
            this.labels = list;
        }
    }

    @NotNull
    public final List<String> getLabels() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.labels : (List) ipChange.ipc$dispatch("4a17df3e", new Object[]{this});
    }

    @NotNull
    public final String getType() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.type : (String) ipChange.ipc$dispatch("bd025a76", new Object[]{this});
    }

    @NotNull
    public final List<TriggerPage> getConfigs() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.configs : (List) ipChange.ipc$dispatch("195b8bfc", new Object[]{this});
    }

    @NotNull
    public final TriggerGroup parse(@Nullable Map<?, ?> map) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (TriggerGroup) ipChange.ipc$dispatch("bca99ffe", new Object[]{this, map});
        }
        if (map == null) {
            return this;
        }
        // A missing "type" is stored as "", so parse never puts null into this field.
        String type = JsonUtils.getString(map, "type");
        if (type == null) {
            type = "";
        }
        this.type = type;
        List configList = MapValueReader.readMapList(map.get("configs"));
        // An empty result keeps the current configs list, so parsing again without configs does
        // not wipe configs parsed earlier.
        if (!configList.isEmpty()) {
            List<TriggerPage> configs = new ArrayList();
            Iterator it = configList.iterator();
            while (it.hasNext()) {
                // Configs keep the order of the source list, with one new TriggerPage per element.
                configs.add(new TriggerPage().parse((Map) it.next()));
            }
            this.configs = configs;
        }
        return this;
    }
}
