package com.garroto.hippo.location.util;

import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;

import java.util.List;

/** The places found around a point (an empty list when the search failed). */
public interface PoiListCallback {
    void onPoiListResult(List<KPoi> poiList);
}
