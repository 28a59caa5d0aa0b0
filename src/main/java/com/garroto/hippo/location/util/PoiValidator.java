package com.garroto.hippo.location.util;

import android.text.TextUtils;

import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;

/** A place is usable for an address when it has a uid, a name and a geocode. */
public final class PoiValidator {

    private PoiValidator() {
    }

    public static boolean isValid(KPoi poi) {
        return poi != null && !TextUtils.isEmpty(poi.getPoiUid()) && !TextUtils.isEmpty(poi.getPoiName())
                && LatLngUtils.parse(poi.getGeoCode()) != null;
    }
}
