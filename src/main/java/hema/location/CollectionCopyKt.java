/*
 * Deep-copies nested maps and lists: deepCopyMap and deepCopyList call each other for every nested
 * Map or List value, building fresh LinkedHashMap and ArrayList containers, while any other value,
 * null included, is shared as-is.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class CollectionCopyKt {
    public static transient volatile IpChange $ipChange;

    @NotNull
    public static final <K> Map<K, Object> deepCopyMap(@NotNull Map<K, ? extends Object> source) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Map) ipChange.ipc$dispatch("4fc7ad92", new Object[]{source});
        }
        // LinkedHashMap keeps the source's iteration order in the copy. Example: {a=[1, {b=2}]}
        // yields a new map, a new list and a new inner map, holding the same 1 and 2 objects.
        Map<K, Object> map = new LinkedHashMap<>();
        for (Map.Entry<K, ? extends Object> entry : source.entrySet()) {
            K key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Map) {
                value = deepCopyMap((Map) value);
            } else if (value instanceof List) {
                value = deepCopyList((List) value);
            }
            map.put(key, value);
        }
        return map;
    }

    @NotNull
    public static final List<Object> deepCopyList(@NotNull List<? extends Object> source) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (List) ipChange.ipc$dispatch("b71fabce", new Object[]{source});
        }
        List<Object> list = new ArrayList<>();
        // Elements keep their order; an empty source gives an empty ArrayList.
        for (Object item : source) {
            if (item instanceof Map) {
                item = deepCopyMap((Map) item);
            } else if (item instanceof List) {
                item = deepCopyList((List) item);
            }
            list.add(item);
        }
        return list;
    }
}
