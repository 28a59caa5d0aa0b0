/*
 * Exercises DiskCache and KLruCache against an in-memory file store put in place through
 * FileCacheHolder's $ipChange hook, so every file the caches read, write or delete lives in a map
 * keyed by path. Setup installs the hook, and teardown clears the test bucket in both caches
 * before putting the saved hook back. The cases are a failed overwrite, items holding line breaks
 * and a percent sign, and a key whose name is another key plus one digit.
 */
package hema.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.filesystem.FileAccessor;
import com.garroto.hippo.hema_common_kmp.filesystem.FileCacheHolder;
import com.garroto.hippo.hema_common_kmp.filesystem.KLruCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DiskCacheTest {

    /** Files kept in memory; a write to failPath fails. */
    private static final class MemoryFiles implements FileAccessor {
        /**
         * Maps each path to its content, decoded from the written bytes with the platform charset,
         * so readFile returns the text that was written.
         */
        final Map<String, String> files = new HashMap<>();
        /**
         * Null by default, so every write succeeds until a test names the one path to refuse.
         */
        String failPath;

        @Override
        public String cacheDir() {
            // The caches build their paths under this prefix; the refused path in the first test,
            // /mem/diskCacheTest#k#1, shows bucket, key and item index joined by #.
            return "/mem/";
        }

        @Override
        public boolean deleteFile(String path) {
            return files.remove(path) != null;
        }

        @Override
        public String readFile(String path) {
            return files.get(path);
        }

        @Override
        public boolean writeFile(String path, byte[] data) {
            if (path.equals(failPath)) return false;
            files.put(path, new String(data));
            return true;
        }
    }

    private final MemoryFiles memory = new MemoryFiles();
    private IpChange before;

    @Before
    public void useMemoryFiles() {
        // Kept so restoreFiles can reinstate it; otherwise later tests would keep reading and
        // writing this map.
        before = FileCacheHolder.$ipChange;
        // Whatever key and arguments the hook is called with, it answers with the memory store.
        FileCacheHolder.$ipChange = (key, args) -> memory;
    }

    @After
    public void restoreFiles() {
        // Runs while the hook still points at the memory store, so only the map is cleared.
        DiskCache.INSTANCE.clearBucket("diskCacheTest");
        KLruCache.INSTANCE.clear("diskCacheTest");
        FileCacheHolder.$ipChange = before;
    }

    @Test
    public void aFailedOverwriteLeavesNoMixOfOldAndNewValues() {
        DiskCache.INSTANCE.save("diskCacheTest", "k", Arrays.asList("old text", "old params"), Long.MAX_VALUE);
        // Only item 1's file is refused, so the save of the new two-item value fails partway.
        memory.failPath = "/mem/diskCacheTest#k#1";

        assertFalse(DiskCache.INSTANCE.save("diskCacheTest", "k", Arrays.asList("new text", "new params"), Long.MAX_VALUE));
        // After the failed save, load gives null rather than the old list or a mix of old and new
        // items.
        assertNull(DiskCache.INSTANCE.load("diskCacheTest", "k"));
    }

    @Test
    public void anItemWithNewlineCarriageReturnAndPercentLoadsUnchanged() {
        // JSON with a percent sign, and text with both \n and \r\n, which must survive the save
        // and load round trip byte for byte.
        List<String> value = Arrays.asList("{\"tip\":\"50% off\"}", "a\nb\r\nc");
        DiskCache.INSTANCE.save("diskCacheTest", "k", value, Long.MAX_VALUE);

        assertEquals(value, DiskCache.INSTANCE.load("diskCacheTest", "k"));
    }

    @Test
    public void aKeyWithElevenItemsKeepsThemBesideTheKeyThatAddsADigit() {
        List<String> items = new ArrayList<>();
        // Indices 0 through 10, eleven items, so the index reaches two digits; the next save uses
        // k1, which is k plus a digit, and k must still load all eleven.
        for (int i = 0; i <= 10; i++) items.add("item" + i);
        DiskCache.INSTANCE.save("diskCacheTest", "k", items, Long.MAX_VALUE);
        DiskCache.INSTANCE.save("diskCacheTest", "k1", Arrays.asList("other"), Long.MAX_VALUE);

        assertEquals(items, DiskCache.INSTANCE.load("diskCacheTest", "k"));
    }

    @Test
    public void kLruCacheKeepsAKeysElevenItemsBesideTheKeyThatAddsADigit() {
        List<String> items = new ArrayList<>();
        for (int i = 0; i <= 10; i++) items.add("item" + i);
        // The same prefix case, run against the LRU cache through put and get.
        KLruCache.INSTANCE.put("diskCacheTest", "k", items, Long.MAX_VALUE);
        KLruCache.INSTANCE.put("diskCacheTest", "k1", Arrays.asList("other"), Long.MAX_VALUE);

        assertEquals(items, KLruCache.INSTANCE.get("diskCacheTest", "k"));
    }
}
