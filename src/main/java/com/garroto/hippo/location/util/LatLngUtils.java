package com.garroto.hippo.location.util;

import android.text.TextUtils;

import com.garroto.hippo.map.core.LatLng;

/** Geocodes ("lng,lat") as map points, and distances between points in kilometres. */
public final class LatLngUtils {

    private static final double EARTH_RADIUS_KM = 6371.0;

    private LatLngUtils() {
    }

    /** The point of a "lng,lat" geocode, or null when it is not one. */
    public static LatLng parse(String geoCode) {
        if (TextUtils.isEmpty(geoCode)) {
            return null;
        }
        String[] parts = geoCode.split(",");
        if (parts.length < 2) {
            return null;
        }
        try {
            return new LatLng(Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[0].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in kilometres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dLat = p2 - p1;
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Distance in kilometres between two geocodes; 0 when either is not one. */
    public static double distance(String geoCode1, String geoCode2) {
        LatLng a = parse(geoCode1);
        LatLng b = parse(geoCode2);
        if (a == null || b == null) {
            return 0;
        }
        return distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }
}
