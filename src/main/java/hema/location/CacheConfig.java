/*
 * Keeps category pages and goods pages in two in-memory maps behind one process-wide instance,
 * each capped at 20 entries with least-recently-used eviction. Every store stamps the result with
 * the corrected server time and its preload and behavior flags. Reads may treat an entry as
 * missing by checking that stamp against expiry lengths read from config. All map access is
 * synchronized on the instance.
 */
package hema.location;

import com.garroto.hippo.category.model.CacheParams;
import com.garroto.hippo.category.model.CategoryItemResult;
import com.garroto.hippo.category.model.SecondCategoryResult;

import java.util.LinkedHashMap;
import java.util.Map;

import mtopsdk.mtop.global.SDKUtils;

/**
 * The legacy category cache: category pages and first goods pages in memory, each stamped with
 * how and when it was stored, and the expiry times from config.
 */
public final class CacheConfig {
    private static final int MAX_ENTRIES = 20;
    private static final CacheConfig INSTANCE = new CacheConfig();

    private final Map<String, SecondCategoryResult> categories = lru();
    private final Map<String, CategoryItemResult> items = lru();

    private CacheConfig() {
    }

    public static CacheConfig getInstance() {
        return INSTANCE;
    }

    private static <V> Map<String, V> lru() {
        // The true argument turns on access order, so each get or put moves an entry to the end
        // and the eldest is the least recently used; reading an expired entry also counts as a
        // use.
        return new LinkedHashMap<String, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, V> eldest) {
                // Checked after each insert: storing a 21st distinct key removes the least
                // recently used one, leaving 20.
                return size() > MAX_ENTRIES;
            }
        };
    }

    /**
     * Category pages expire after txd_category_android/category_cache_expire_time ms (default 30
     * minutes).
     */
    public long getCategoryExpireMillis() {
        // The 1800000 default is given both to the config lookup and to parseLongOr.
        return StringCodec.parseLongOr(ConfigCenter.getString("txd_category_android", "category_cache_expire_time", "1800000"), 1800000L);
    }

    /**
     * Goods pages expire after txd_category_android/goods_cache_expire_time ms (default 5 minutes).
     */
    public long getGoodsListExpireMillis() {
        return StringCodec.parseLongOr(ConfigCenter.getString("txd_category_android", "goods_cache_expire_time", "300000"), 300000L);
    }

    private static CacheParams stamp(boolean preload, boolean behavior) {
        CacheParams params = new CacheParams();
        params.cacheTimeMillis = SDKUtils.getCorrectionTimeMillis();
        params.isPreLoad = preload;
        params.isBehavior = behavior;
        return params;
    }

    public synchronized void putSecondCategory(String key, SecondCategoryResult result, boolean preload, boolean behavior) {
        if (key == null || result == null) {
            return;
        }
        // The stamp is written into the caller's own result object, replacing any earlier stamp
        // and its store time.
        result.cacheParams = stamp(preload, behavior);
        categories.put(key, result);
    }

    public void putSecondCatItems(String key, SecondCategoryResult result, boolean preload, boolean behavior) {
        // Uses the same category map, so a key stored here and the same key stored through
        // putSecondCategory overwrite each other.
        putSecondCategory(key, result, preload, behavior);
    }

    /**
     * The stored page; with checkExpire an expired page counts as missing.
     */
    public synchronized SecondCategoryResult getSecondCategory(String key, boolean checkExpire) {
        SecondCategoryResult result = categories.get(key);
        // A result without a stamp is never treated as expired.
        if (result != null && checkExpire && result.cacheParams != null && result.cacheParams.isCategoryExpire()) {
            return null;
        }
        return result;
    }

    public SecondCategoryResult getSecondCatItems(String key) {
        // Reads without the expiry check, so a stale page is still returned.
        return getSecondCategory(key, false);
    }

    public synchronized void putItemResult(String key, CategoryItemResult result, boolean preload, boolean behavior) {
        if (key == null || result == null) {
            return;
        }
        result.cacheParams = stamp(preload, behavior);
        items.put(key, result);
    }

    public synchronized CategoryItemResult getItemResult(String key, boolean checkExpire) {
        CategoryItemResult result = items.get(key);
        if (result != null && checkExpire && result.cacheParams != null && result.cacheParams.isGoodsListExpire()) {
            return null;
        }
        return result;
    }

    public synchronized void clearCache() {
        categories.clear();
        items.clear();
    }
}
