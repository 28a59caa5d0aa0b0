/*
 * Mutable model of a scene name plus its list of BuzzEvent objects, filled in from a JSON-like map
 * by parse(). parse() changes this object in place and returns it, so calls chain, as in new
 * SceneEvents().parse(map). Each accessor and parse hand off to ipc$dispatch when the static
 * $ipChange hook is set.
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

public final class SceneEvents {
    public static transient volatile IpChange $ipChange;

    @NotNull
    private String scene = "";

    @NotNull
    private List<BuzzEvent> events = new ArrayList();

    @NotNull
    public final String getScene() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.scene : (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
    }

    public final void setScene(@NotNull String scene) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{this, scene});
        } else {
            this.scene = scene;
        }
    }

    public final void setEvents(@NotNull List<BuzzEvent> list) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("c7052959", new Object[]{this, list});
        } else {
            // Stores the caller's list object itself, so later changes to that list show through
            // getEvents.
            this.events = list;
        }
    }

    @NotNull
    public final List<BuzzEvent> getEvents() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.events : (List) ipChange.ipc$dispatch("4a17df3e", new Object[]{this});
    }

    @NotNull
    public final SceneEvents parse(@Nullable Map<?, ?> map) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (SceneEvents) ipChange.ipc$dispatch("bca9a07a", new Object[]{this, map});
        }
        // A null map leaves every field as it was.
        if (map == null) {
            return this;
        }
        String scene = JsonUtils.getString(map, "scene");
        if (scene == null) {
            scene = "";
        }
        this.scene = scene;
        List eventList = MapValueReader.readMapList(map.get("events"));
        // When readMapList yields an empty list, the previous events list is kept rather than
        // cleared. For example, parsing a map that holds only "scene" changes the scene but not
        // the events.
        if (!eventList.isEmpty()) {
            List<BuzzEvent> events = new ArrayList();
            Iterator it = eventList.iterator();
            while (it.hasNext()) {
                events.add(new BuzzEvent().parse((Map) it.next()));
            }
            this.events = events;
        }
        return this;
    }
}
