package hema.location;

import java.util.LinkedHashMap;
import java.util.Map;

/** The loader's memory cache of decoded images by key, each put tagged with the cache it belongs to. */
public class MemoryCache<K, V> {

    private final Map<K, V> entries = new LinkedHashMap<>(16, 0.75f, true);
    private final Map<K, Integer> owners = new LinkedHashMap<>();

    public synchronized V put(int cacheId, K key, V value) {
        owners.put(key, cacheId);
        return entries.put(key, value);
    }

    public synchronized V get(K key) {
        return entries.get(key);
    }
}
