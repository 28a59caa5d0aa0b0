package com.garroto.hippo.buycore.util;

import android.text.TextUtils;

import java.math.BigDecimal;

/** Distances and prices on the checkout page. */
public final class DensityUtil {
    private DensityUtil() {
    }

    /** Distance in metres between two points given as (longitude, latitude). */
    public static double distance(double lng1, double lat1, double lng2, double lat2) {
        double r = 6378137.0d;
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * r;
    }

    /** A price without trailing zeros ("12.50" gives "12.5"); text that is no number stays as it is. */
    public static String formatPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        try {
            return new BigDecimal(price.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }
}
