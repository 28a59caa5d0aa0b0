package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.LinkedHashSet;
import java.util.Set;


import org.jetbrains.annotations.NotNull;

/**
 * Entry point for POI searches. It initializes the SDK, creates a new searcher per request, keeps
 * it in pending until its result or error arrives, and wraps list callbacks for search reporting.
 */
public final class PoiSearchDispatcher implements PoiSearch {
    // Searchers stay referenced here until their callback has fired.
    @NotNull
    private static final Set<PoiSearch> pending;

    public static transient volatile IpChange $ipChange;
    /**
     * Counts acquire calls minus release calls. It is independent of pending and never drops below
     * zero.
     */
    private static int activeCount;
    @NotNull
    public static final PoiSearchDispatcher instance;

    private PoiSearchDispatcher() {
    }

    static {
        instance = new PoiSearchDispatcher();
        pending = new LinkedHashSet<>();
    }

    /**
     * Done callbacks use this to drop a searcher once it reports.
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
        // Uses the interface default, which calls this dispatcher's searchPoiRaw. Wrapped searches
        // thus get init, tracking and reporting with isRaw true.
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
            // Extra release calls are ignored instead of driving the count negative.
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
    public void searchPoi(@NotNull String str, int i, int i2, boolean z, @NotNull PoiListCallback poiListCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("ce6c9169", new Object[]{this, str, Integer.valueOf(i), Integer.valueOf(i2), Boolean.valueOf(z), poiListCallback});
            return;
        }
        // Init comes before the searcher is created, so the privacy flags are already set when it
        // starts.
        SdkInitGuard.instance.ensureInitialized();
        PoiListCallback wraped = wrapCallback(poiListCallback, str, false, z);
        PoiSearch createSearcher = PoiSearchFactory.createSearcher();
        // Added before the search starts, because a callback may run synchronously and must find
        // the searcher to remove.
        pending.add(createSearcher);
        // Callback order: searcher, done callback that clears pending, reporting wrapper, then the
        // caller.
        createSearcher.searchPoi(str, i, i2, z, new PoiListDoneCallback(createSearcher, wraped));
    }

    @Override
    public void searchPoiRaw(@NotNull String str, int i, int i2, boolean z, @NotNull PoiListCallback poiListCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("b8c5588", new Object[]{this, str, Integer.valueOf(i), Integer.valueOf(i2), Boolean.valueOf(z), poiListCallback});
            return;
        }
        SdkInitGuard.instance.ensureInitialized();
        PoiListCallback wraped = wrapCallback(poiListCallback, str, true, z);
        PoiSearch createSearcher = PoiSearchFactory.createSearcher();
        pending.add(createSearcher);
        createSearcher.searchPoiRaw(str, i, i2, z, new PoiBatchDoneCallback(createSearcher, wraped));
    }

    @Override
    public void searchPoiById(@NotNull String str, boolean z, @NotNull PoiDetailCallback poiDetailCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("1d67c5a8", new Object[]{this, str, Boolean.valueOf(z), poiDetailCallback});
            return;
        }
        SdkInitGuard.instance.ensureInitialized();
        PoiSearch createSearcher = PoiSearchFactory.createSearcher();
        pending.add(createSearcher);
        // By-id lookups are tracked in pending but not reported.
        createSearcher.searchPoiById(str, z, new PoiSingleDoneCallback(createSearcher, poiDetailCallback));
    }

    private final PoiListCallback wrapCallback(PoiListCallback poiListCallback, String str, boolean z, boolean z2) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            return (PoiListCallback) ipChange.ipc$dispatch("6e4bf04", new Object[]{this, poiListCallback, str, Boolean.valueOf(z), Boolean.valueOf(z2)});
        } else {
            return new PoiSearchCallback(str, z, z2, poiListCallback);
        }
    }
}
