// Stand-in for com.amap.api.services.poisearch.PoiSearch (AMap search SDK). There is no POI server
// here: the places come from `amap.poisearch.json` in the network stand-in's answer folder
// (`retail.mtop.answers`), an array of {"id", "title", "snippet", "lat", "lng", "cityCode", "cityName", "provinceName", "adName", "typeCode"}.
// A keyword search answers the places whose title or snippet holds the keyword (all for an empty one)
// within the query's city code when it names one,
// a search with a bound those within its radius, nearest first; a page is pageSize places from pageNum
// (1 is the first). Answers come once on the main looper; with no file the search fails with code 1806
// (network error), an id that no place has with 1901.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_NETWORK_ERROR = 1806;
    public static final int CODE_INVALID_PARAMS = 1901;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String keyword;
        /**
         * Kept but never used in matching, unlike the AMap SDK, which narrows a search to this POI
         * type.
         */
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public String getQueryString() {
            return keyword;
        }

        public String getCity() {
            return city;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return radiusInMeters;
        }
    }

    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        // The answer file is read on the calling thread before the answer is posted, whereas the
        // AMap SDK does its search off the caller's thread.
        final List<PoiItem> all = load();
        main.post(() -> {
            if (listener == null) {
                return;
            }
            if (all == null) {
                listener.onPoiSearched(null, CODE_NETWORK_ERROR);
                return;
            }
            List<PoiItem> found = new ArrayList<>();
            String keyword = query == null || query.keyword == null ? "" : query.keyword;
            for (PoiItem item : all) {
                boolean named = keyword.isEmpty() || contains(item.getTitle(), keyword) || contains(item.getSnippet(), keyword);
                String city = query == null ? null : query.city;
                if (!named || (city != null && !city.isEmpty() && !city.equals(item.getCityCode()))) {
                    continue;
                }
                if (bound != null) {
                    int metres = (int) Math.round(metres(bound.center, item.getLatLonPoint()));
                    if (metres > bound.radiusInMeters) {
                        continue;
                    }
                    item.setDistance(metres);
                }
                found.add(item);
            }
            if (bound != null) {
                Collections.sort(found, Comparator.comparingInt(PoiItem::getDistance));
            }
            int size = Math.max(1, query == null ? 20 : query.pageSize);
            int from = Math.max(0, ((query == null ? 1 : query.pageNum) - 1) * size);
            ArrayList<PoiItem> page = new ArrayList<>(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
            listener.onPoiSearched(new PoiResult(page, (found.size() + size - 1) / size), CODE_SUCCESS);
        });
    }

    public void searchPOIIdAsyn(final String poiId) {
        final List<PoiItem> all = load();
        main.post(() -> {
            if (listener == null) {
                return;
            }
            if (all == null) {
                listener.onPoiItemSearched(null, CODE_NETWORK_ERROR);
                return;
            }
            for (PoiItem item : all) {
                if (item.getPoiId() != null && item.getPoiId().equals(poiId)) {
                    listener.onPoiItemSearched(item, CODE_SUCCESS);
                    return;
                }
            }
            listener.onPoiItemSearched(null, CODE_INVALID_PARAMS);
        });
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.contains(keyword);
    }

    /** The places of the answer folder's file, or null when there is none. */
    private static List<PoiItem> load() {
        String answers = System.getProperty("retail.mtop.answers");
        String path = answers == null ? null : new File(answers, "amap.poisearch.json").getPath();
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            JSONArray array = JSON.parseArray(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            List<PoiItem> items = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                JSONObject o = array.getJSONObject(i);
                PoiItem item = new PoiItem(o.getString("id"), new LatLonPoint(o.getDoubleValue("lat"), o.getDoubleValue("lng")),
                        o.getString("title"), o.getString("snippet"));
                item.setCityCode(o.getString("cityCode"));
                item.setCityName(o.getString("cityName"));
                item.setProvinceName(o.getString("provinceName"));
                item.setAdName(o.getString("adName"));
                item.setTypeCode(o.getString("typeCode"));
                items.add(item);
            }
            return items;
        } catch (Exception e) {
            return null;
        }
    }

    private static double metres(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
