package com.garroto.hippo.location.util;

import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;

/** A uid for a picked place that the search gave none: the same place always gets the same uid. */
public final class PoiUidGenerator {

    private PoiUidGenerator() {
    }

    public static String generate(KPoi poi) {
        if (poi == null) {
            return "";
        }
        String key = poi.getPoiName() + "|" + poi.getGeoCode() + "|" + poi.getAddress();
        return "G" + Integer.toHexString(key.hashCode());
    }
}
