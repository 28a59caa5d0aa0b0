/*
 * Keeps rendered DinamicX root views so that a later render with the same data object and template
 * can reuse one, handing each view out at most once. cacheView stores a view under the key from
 * buildKey, then trims the insertion-ordered map to its 50 newest entries. getCachedView returns
 * an unconsumed entry and marks it consumed. reset turns caching off for this instance and drops
 * either all entries or those with one tag. Writes and removals lock on the map, lookups do not,
 * and each method forwards to $ipChange when it holds an IpChange.
 */
package com.garroto.hippo.dx;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.aw;

import hema.location.DXTemplateItem;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 缓存渲染好的View。如果使用过需要标记消费
 */
public class DxViewCache {

    public static transient volatile IpChange $ipChange;

    /**
     * Set only by reset and never cleared, so after reset cacheView ignores every view while
     * lookups still see what remains.
     */
    private final AtomicBoolean disabled = new AtomicBoolean(false);
    /**
     * Insertion-ordered, so iteration starts at the oldest key, and re-putting an existing key
     * keeps its old position; mCacheSize is only the initial capacity, while trimCache bounds the
     * size at mCacheSafeLine.
     */
    private final LinkedHashMap<String, CacheEntry> cache = new LinkedHashMap<>(mCacheSize);

    private final static int mCacheSize = 100;
    private final static int mCacheSafeLine = 50;


    public void cacheView(String tag, aw<DXRootView> dxView) {

        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {

            ipChange.ipc$dispatch("1898f6f8", new Object[]{this, tag, dxView});

            return;
        }

        if (disabled.get()) {

            return;
        }

        // Views lacking a root, data or template are skipped because no key can be built for them.
        if (dxView == null || dxView.a == null) {

            return;
        }

        final DXRootView rootView = dxView.a;

        final JSONObject data = rootView.getData();
        if (data == null) {

            return;
        }

        final DXTemplateItem dxTemplateItem = rootView.getDxTemplateItem();

        if (dxTemplateItem == null) {

            return;
        }

        final String key = buildKey(data, dxTemplateItem);

        synchronized (cache) {

            // Replaces any entry with the same key, consumed or not, so a re-cached view can be
            // handed out again.
            cache.put(key, new CacheEntry(tag, key, dxView));
        }

        // Called after the lock is released; trimCache takes it again itself.
        trimCache();
    }

    /**
     * 插入的时候就trim，防止过多
     */
    private void trimCache(){

        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {

            ipChange.ipc$dispatch("56c6c68", new Object[]{this});

            return;
        }


        // The unlocked check avoids locking while at or under 50 entries; the count is recomputed
        // under the lock since other threads may change the map meanwhile. E.g. 53 entries: trim
        // is 3, the three oldest are removed, 50 remain.
        if (cache.size() - mCacheSafeLine > 0) {
            synchronized (cache) {
                int trim = cache.size() - mCacheSafeLine;
                if (trim > 0) {
                    final Iterator<Map.Entry<String, CacheEntry>> iterator = cache.entrySet().iterator();
                    while (iterator.hasNext() && trim > 0) {
                        iterator.next();
                        iterator.remove();
                        trim--;
                    }
                }
            }
        }
    }

    public aw<DXRootView> getCachedView(Object data, DXTemplateItem dxTemplateItem) {

        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {

            return (aw<DXRootView>) ipChange.ipc$dispatch("eae17874", new Object[]{this, data, dxTemplateItem});
        }

        final String key = buildKey(data, dxTemplateItem);

        if (TextUtils.isEmpty(key)) {

            return null;
        }


        final CacheEntry cacheEntry = cache.get(key);

        if (cacheEntry == null) {

            return null;
        }

        // The first hit marks the entry consumed and returns its view; later calls for the key get
        // null, though the entry stays until trimmed or removed.
        if (!cacheEntry.consumed.get() && cacheEntry.key.equals(key)) {

            cacheEntry.consumed.set(true);

            return cacheEntry.view;
        }

        return null;
    }

    public void markKeyConsumed(Object data, DXTemplateItem dxTemplateItem) {

        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {

            ipChange.ipc$dispatch("68de9629", new Object[]{this, data, dxTemplateItem});

            return;
        }

        // Uses the same key as getCachedView, so this blocks later reuse without taking the view.
        final String key = buildKey(data, dxTemplateItem);

        if (TextUtils.isEmpty(key)) {

            return;
        }

        final CacheEntry cacheEntry = cache.get(key);

        if (cacheEntry == null) {

            return;
        }

        if (cacheEntry.key.equals(key)) {

            cacheEntry.consumed.set(true);
        }
    }

    public void markConsumed(DXRootView dxRootView) {

        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {

            ipChange.ipc$dispatch("acc619e9", new Object[]{this, dxRootView});

            return;
        }

        // The data must be the same instance that was cached, since the key uses its identity, not
        // its content.
        final JSONObject data = dxRootView.getData();
        final DXTemplateItem dxTemplateItem = dxRootView.getDxTemplateItem();
        if (data != null && dxTemplateItem != null) {
            markKeyConsumed(data, dxTemplateItem);
        }
    }

    public void removeEntriesFor(String triggerType) {

        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {

            ipChange.ipc$dispatch("f3a64c32", new Object[]{this, triggerType});

            return;
        }

        // somebody may be reading from the cache
        synchronized (cache) {
            final Iterator<Map.Entry<String, CacheEntry>> iterator = cache.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<String, CacheEntry> entry = iterator.next();
                // triggerType must be non-null; entries with a null tag are kept.
                if (triggerType.equals(entry.getValue().tag)) {
                    iterator.remove();
                }
            }
        }
    }

    public void reset(String resetBySource, boolean clear) {

        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {

            ipChange.ipc$dispatch("8123ece2", new Object[]{this, resetBySource, new Boolean(clear)});

            return;
        }

        // Disabling comes first, so nothing is cached after this call even when clear is false and
        // entries remain.
        disabled.set(true);

        if (clear) {
            // somebody may be reading from the cache
            synchronized (cache) {
                cache.clear();
            }
        } else {

            removeEntriesFor(resetBySource);
        }
    }

    /**
     * The key depends on object identity, so two equal JSON objects give different keys; e.g.
     * identity hash 12345 with template name "card" gives "12345card". dxTemplateItem must be
     * non-null.
     */
    public static String buildKey(Object data, DXTemplateItem dxTemplateItem) {

        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {

            return (String) ipChange.ipc$dispatch("27c1f776", new Object[]{data, dxTemplateItem});
        }

        //由数据对象的身份哈希和模板生成key
        return System.identityHashCode(data) + dxTemplateItem.name;
    }

    /**
     * One cached view, with the tag used by removeEntriesFor and the flag that limits it to a
     * single hand-out.
     */
    public static final class CacheEntry {

        final public String tag;
        /**
         * key由id+template生成
         */
        final public String key;
        final public aw<DXRootView> view;

        /**
         * 是否被消费
         */

        public final AtomicBoolean consumed = new AtomicBoolean(false);

        public CacheEntry(String tag, String key, aw<DXRootView> view) {
            this.tag = tag;
            this.key = key;
            this.view = view;
        }
    }

}
