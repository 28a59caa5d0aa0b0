package com.garroto.hippo.location.util;

import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;

/** The place a POI uid names; the flag is the one the search was started with. */
public interface PoiDetailCallback {
    void onPoiDetail(boolean isUserLocation, KPoi poi);

    void onError(String errorCode, String errorMsg);
}
