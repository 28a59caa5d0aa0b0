package hema.location;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The loader's memory cache of decoded images by key, each put tagged with the cache it belongs to;
 * past MAX_ENTRIES images the least recently used one is dropped, with its tag.
 */
public class MemoryCache<K, V> {

    static final int MAX_ENTRIES = 20;

    private final Map<K, V> entries = new LinkedHashMap<K, V>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            if (size() <= MAX_ENTRIES) {
                return false;
            }
            owners.remove(eldest.getKey());
            return true;
        }
    };
    private final Map<K, Integer> owners = new LinkedHashMap<>();

    public synchronized V put(int cacheId, K key, V value) {
        owners.put(key, cacheId);
        return entries.put(key, value);
    }

    public synchronized V get(K key) {
        return entries.get(key);
    }
}
