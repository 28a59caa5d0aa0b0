/*
 * Fills MemoryCache to MAX_ENTRIES, reads k0, then adds one more entry; k0 survives because the
 * read counts as use, and k1, now least recently used, is dropped.
 */
package hema.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MemoryCacheTest {

    @Test
    public void leastRecentlyUsedImageIsDroppedPastTheBound() {
        MemoryCache<String, String> cache = new MemoryCache<>();
        for (int i = 0; i < MemoryCache.MAX_ENTRIES; i++) {
            cache.put(17, "k" + i, "image" + i);
        }
        cache.get("k0");
        cache.put(17, "new", "image");
        assertEquals("image0", cache.get("k0"));
        assertNull(cache.get("k1"));
    }
}
