/*
 * Singleton front door for POI searches. Each search first makes sure the SDK is initialised,
 * creates a fresh searcher through PoiSearchFactory, adds it to the static pending set and runs it
 * with a completion callback that removes it again. List searches also get a PoiSearchCallback
 * that reports the keyword. Separately, acquire, release and isBusy keep a static counter that the
 * search methods do not touch.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.LinkedHashSet;
import java.util.Set;


import org.jetbrains.annotations.NotNull;

public final class PoiSearchDispatcher implements PoiSearch {
    // Searchers stay referenced here until their callback has fired.
    @NotNull
    private static final Set<PoiSearch> pending;

    public static transient volatile IpChange $ipChange;
    /**
     * Counter behind acquire, release and isBusy. Release stops at zero, so an unmatched release
     * cannot make it negative: acquire, release, release leaves 0, and isBusy returns false.
     */
    private static int activeCount;
    @NotNull
    public static final PoiSearchDispatcher instance;

    private PoiSearchDispatcher() {
    }

    static {
        instance = new PoiSearchDispatcher();
        // Insertion-ordered; the completion callbacks remove entries in whatever order the
        // searches finish.
        pending = new LinkedHashSet<>();
    }

    /**
     * Returns the live set itself, so the completion callbacks can remove their own searcher from
     * it.
     */
    public static Set getPending() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Set) ipChange.ipc$dispatch("916979a", new Object[0]);
        } else {
            return pending;
        }
    }

    @Override
    public void searchPoiWrapped(@NotNull String keyword, int page, int limit, boolean needLow, @NotNull PoiListCallback callback) {
        // The interface default calls this class's searchPoiRaw with a PoiAddressFiller around the
        // caller. On completion the order is: pending removal, reporting, address filling, then
        // the caller.
        PoiSearch.super.searchPoiWrapped(keyword, page, limit, needLow, callback);
    }

    public final void acquire() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        } else {
            activeCount++;
        }
    }

    public final void release() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        } else {
            int count = activeCount;
            if (count > 0) {
                activeCount = count - 1;
            }
        }
    }

    public final boolean isBusy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            return ((Boolean) ipChange.ipc$dispatch("5889b6e", new Object[]{this})).booleanValue();
        } else {
            return activeCount > 0;
        }
    }

    @Override
    public void searchPoi(@NotNull String keyword, int pageNo, int limit, boolean needLow, @NotNull PoiListCallback poiListCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("ce6c9169", new Object[]{this, keyword, Integer.valueOf(pageNo), Integer.valueOf(limit), Boolean.valueOf(needLow), poiListCallback});
            return;
        }
        // Initialisation runs before the searcher exists, so if it throws, nothing is added to
        // pending.
        SdkInitGuard.instance.ensureInitialized();
        // PoiSearchCallback reports and then calls the caller; the done-callback wrapped around it
        // removes the searcher first.
        PoiListCallback wrapped = wrapCallback(poiListCallback, keyword, false, needLow);
        PoiSearch searcher = PoiSearchFactory.createSearcher();
        // Added before the search starts, so a callback that fires synchronously still finds its
        // entry to remove.
        pending.add(searcher);
        searcher.searchPoi(keyword, pageNo, limit, needLow, new PoiListDoneCallback(searcher, wrapped));
    }

    @Override
    public void searchPoiRaw(@NotNull String keyword, int pageNo, int limit, boolean needLow, @NotNull PoiListCallback poiListCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("b8c5588", new Object[]{this, keyword, Integer.valueOf(pageNo), Integer.valueOf(limit), Boolean.valueOf(needLow), poiListCallback});
            return;
        }
        SdkInitGuard.instance.ensureInitialized();
        // Same flow as searchPoi, but with isRaw true and PoiBatchDoneCallback as the outer
        // wrapper.
        PoiListCallback wrapped = wrapCallback(poiListCallback, keyword, true, needLow);
        PoiSearch searcher = PoiSearchFactory.createSearcher();
        pending.add(searcher);
        searcher.searchPoiRaw(keyword, pageNo, limit, needLow, new PoiBatchDoneCallback(searcher, wrapped));
    }

    @Override
    public void searchPoiById(@NotNull String poiId, boolean needLow, @NotNull PoiDetailCallback poiDetailCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("1d67c5a8", new Object[]{this, poiId, Boolean.valueOf(needLow), poiDetailCallback});
            return;
        }
        // ID lookups skip PoiSearchCallback, so nothing is reported for them; only the pending
        // entry is managed.
        SdkInitGuard.instance.ensureInitialized();
        PoiSearch searcher = PoiSearchFactory.createSearcher();
        pending.add(searcher);
        searcher.searchPoiById(poiId, needLow, new PoiSingleDoneCallback(searcher, poiDetailCallback));
    }

    private final PoiListCallback wrapCallback(PoiListCallback poiListCallback, String keyword, boolean isRaw, boolean needLow) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            return (PoiListCallback) ipChange.ipc$dispatch("6e4bf04", new Object[]{this, poiListCallback, keyword, Boolean.valueOf(isRaw), Boolean.valueOf(needLow)});
        } else {
            return new PoiSearchCallback(keyword, isRaw, needLow, poiListCallback);
        }
    }
}
