/*
 * Holds MtopRequest2 objects by integer id until drain hands them all back and empties the buffer.
 * put with an id that is already present replaces that id's request. remove reports whether the id
 * was present. When the static $ipChange field is set, each method forwards to it instead.
 */
package com.garroto.hippo.hema_category_kmp.category.manager;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.MtopRequest2;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class PendingItemBuffer {
    public static transient volatile IpChange $ipChange;

    @NotNull
    private final Map<Integer, MtopRequest2> itemMap = new LinkedHashMap();

    public final void put(int id, @NotNull MtopRequest2 request) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.itemMap.put(Integer.valueOf(id), request);
            return;
        }
        ipChange.ipc$dispatch("73b41c9e", new Object[]{this, new Integer(id), request});
    }

    public final boolean remove(int id) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Map.remove returns null for an absent id, so removing the same id twice gives true
            // and then false.
            return this.itemMap.remove(Integer.valueOf(id)) != null;
        }
        return ((Boolean) ipChange.ipc$dispatch("a821939f", new Object[]{this, new Integer(id)})).booleanValue();
    }

    /** Returns all buffered items in insertion order and empties the buffer. */
    @NotNull
    public final List<MtopRequest2> drain() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (List) ipChange.ipc$dispatch("627608df", new Object[]{this});
        }
        // toList copies the values into a new list before clear runs, so emptying the map does not
        // empty the returned list.
        List<MtopRequest2> list = CollectionsKt.toList(this.itemMap.values());
        this.itemMap.clear();
        return list;
    }
}
