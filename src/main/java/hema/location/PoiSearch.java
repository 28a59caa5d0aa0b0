/*
 * Contract for POI searches by name, by ID and in a raw form. searchPoiWrapped runs the raw search
 * with its results passed through PoiAddressFiller, which replaces each address with the full
 * address.
 */
package hema.location;


import org.jetbrains.annotations.NotNull;

public interface PoiSearch {
    default void searchPoiWrapped(@NotNull String keyword, int page, int limit, boolean needLow, @NotNull PoiListCallback callback) {
        searchPoiRaw(keyword, page, limit, needLow, new PoiAddressFiller(callback));
    }

    void searchPoi(@NotNull String name, int pageNo, int limit, boolean needLow, @NotNull PoiListCallback callback);

    void searchPoiById(@NotNull String poiId, boolean needLow, @NotNull PoiDetailCallback callback);

    void searchPoiRaw(@NotNull String name, int pageNo, int limit, boolean needLow, @NotNull PoiListCallback callback);
}
