package com.garroto.hippo.location.util;

import com.garroto.hippo.hema_location_kmp.model.poi.KPOIInfo;
import com.garroto.hippo.hema_location_kmp.model.poi.PoiConverter;

import hema.location.PoiSearchDispatcher;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/** POI searches of the address pages, through the POI search dispatcher, answered as KPoi. */
public final class PoiSearchHelper {

    /** How many places a search around a point answers. */
    private static final int AROUND_LIMIT = 20;

    private PoiSearchHelper() {
    }

    /** The places around a geocode ("lng,lat"), nearest first; an empty list when the search fails. */
    public static void searchByGeoCode(String geoCode, final PoiListCallback callback) {
        PoiSearchDispatcher.instance.searchPoi(geoCode, 1, AROUND_LIMIT, false, new hema.location.PoiListCallback() {
            @Override
            public void onPoiList(@NotNull List<? extends KPOIInfo> list) {
                callback.onPoiListResult(PoiConverter.toPoiList(new ArrayList<>(list)));
            }

            @Override
            public void onPoiError(@NotNull String errorCode, @NotNull String errorMsg) {
                callback.onPoiListResult(new ArrayList<>());
            }
        });
    }

    /** The place with this POI uid; isUserLocation is handed back with it. */
    public static void searchByPoiUid(final boolean isUserLocation, boolean needLow, String poiUid, final PoiDetailCallback callback) {
        PoiSearchDispatcher.instance.searchPoiById(poiUid == null ? "" : poiUid, needLow, new hema.location.PoiDetailCallback() {
            @Override
            public void onPoiDetail(@NotNull KPOIInfo info) {
                callback.onPoiDetail(isUserLocation, PoiConverter.toPoi(info));
            }

            @Override
            public void onPoiError(@NotNull String errorCode, @NotNull String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }
}
