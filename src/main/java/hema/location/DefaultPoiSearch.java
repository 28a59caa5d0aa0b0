/*
 * Wraps the map SDK's POI search behind PoiSearch. The two list searches both go through search,
 * which reads the name one of three ways: a "lng,lat" pair becomes a bounded search around that
 * point with no keyword, an all-digit name becomes a city with no keyword, and any other name is
 * the keyword. The SDK answers asynchronously on its listener. Each PoiItem is mapped by toInfo,
 * and any failure reaches onPoiError with the SDK's code as text.
 */
package hema.location;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.garroto.hippo.hema_location_kmp.model.poi.KPOIInfo;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The POI search the dispatcher creates, over the map SDK's POI search: a name that is a geocode
 * ("lng,lat") searches the places around that point, nearest first; a city code (digits) the places
 * of that city; any other name searches by keyword. Answers are turned into KPOIInfo (geoCode "lng,lat").
 */
public class DefaultPoiSearch implements PoiSearch {

    /** Radius of a search around a point, in metres. */
    private static final int AROUND_RADIUS = 1000;
    /**
     * Used when the caller's limit is zero or negative.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;

    @Override
    public void searchPoi(@NotNull String name, int pageNo, int limit, boolean needLow, @NotNull PoiListCallback callback) {
        search(name, pageNo, limit, callback);
    }

    @Override
    public void searchPoiRaw(@NotNull String name, int pageNo, int limit, boolean needLow, @NotNull PoiListCallback callback) {
        search(name, pageNo, limit, callback);
    }

    @Override
    public void searchPoiById(@NotNull String poiId, boolean needLow, @NotNull final PoiDetailCallback callback) {
        // A lookup by id needs no query, hence the null. Only onPoiItemSearched is answered for
        // it.
        com.amap.api.services.poisearch.PoiSearch search =
                new com.amap.api.services.poisearch.PoiSearch(AppContextHolder.getContext(), null);
        search.setOnPoiSearchListener(new com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int code) {
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int code) {
                // A code other than CODE_SUCCESS, or a null item, is an error even if the other
                // half looks fine.
                if (code == com.amap.api.services.poisearch.PoiSearch.CODE_SUCCESS && item != null) {
                    callback.onPoiDetail(toInfo(item));
                } else {
                    callback.onPoiError(String.valueOf(code), "poi search failed");
                }
            }
        });
        search.searchPOIIdAsyn(poiId);
    }

    private void search(String name, int pageNo, int limit, final PoiListCallback callback) {
        LatLonPoint center = parseGeoCode(name);
        // A city code is tried only when the name is not a geocode, so "120.1,30.2" never counts
        // as a city, while "12345" does.
        boolean city = center == null && name != null && name.matches("\\d+");
        // Query takes keyword, type and city in that order. Geocode and city searches send an
        // empty keyword, and only a city search fills the city slot.
        com.amap.api.services.poisearch.PoiSearch.Query query =
                new com.amap.api.services.poisearch.PoiSearch.Query(center != null || city ? "" : name, "", city ? name : "");
        // Pages start at 1, so a pageNo of 0 or below is raised to 1.
        query.setPageNum(Math.max(1, pageNo));
        query.setPageSize(limit > 0 ? limit : DEFAULT_PAGE_SIZE);
        com.amap.api.services.poisearch.PoiSearch search =
                new com.amap.api.services.poisearch.PoiSearch(AppContextHolder.getContext(), query);
        if (center != null) {
            // Only a geocode search is limited to a circle of AROUND_RADIUS metres around the
            // point.
            search.setBound(new com.amap.api.services.poisearch.PoiSearch.SearchBound(center, AROUND_RADIUS));
        }
        search.setOnPoiSearchListener(new com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int code) {
                // A null result is treated like a failed code, so the callback gets exactly one of
                // onPoiList or onPoiError.
                if (code != com.amap.api.services.poisearch.PoiSearch.CODE_SUCCESS || result == null) {
                    callback.onPoiError(String.valueOf(code), "poi search failed");
                    return;
                }
                List<KPOIInfo> list = new ArrayList<>();
                // The SDK's order of POIs is kept as is.
                for (PoiItem item : result.getPois()) {
                    list.add(toInfo(item));
                }
                callback.onPoiList(list);
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int code) {
            }
        });
        search.searchPOIAsyn();
    }

    /** "lng,lat" as a point, else null. */
    private static LatLonPoint parseGeoCode(String name) {
        if (name == null) {
            return null;
        }
        String[] parts = name.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            // The text holds longitude first, but LatLonPoint takes latitude first. So "120.5,
            // 30.2" gives latitude 30.2 and longitude 120.5, with spaces trimmed.
            return new LatLonPoint(Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[0].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static KPOIInfo toInfo(PoiItem item) {
        KPOIInfo info = new KPOIInfo();
        info.setPoiId(item.getPoiId());
        info.setName(item.getTitle());
        info.setAddress(item.getSnippet());
        info.setCityCode(item.getCityCode());
        info.setCityName(item.getCityName());
        info.setDistrict(item.getAdName());
        info.setTypeCode(item.getTypeCode());
        info.setDistance(item.getDistance());
        if (item.getLatLonPoint() != null) {
            info.setLatitude(item.getLatLonPoint().getLatitude());
            info.setLongitude(item.getLatLonPoint().getLongitude());
            // Written back as "lng,lat", the same order parseGeoCode reads, so a geoCode can be
            // fed into another search.
            info.setGeoCode(item.getLatLonPoint().getLongitude() + "," + item.getLatLonPoint().getLatitude());
        }
        // Every converted item is marked valid. Without a point, latitude, longitude and geoCode
        // stay unset.
        info.setValid(true);
        return info;
    }
}
