package com.garroto.hippo.buycore.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/** Checks a car plate number entered for a pick-up at the car. */
public final class PlateNumberUtils {
    // A province character, a letter, then 5 or 6 letters or digits (the last may be a character).
    private static final Pattern PLATE = Pattern.compile("^[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{4,5}[A-Z0-9\\u4e00-\\u9fa5]$");

    private PlateNumberUtils() {
    }

    public static boolean isValidPlateNumber(String plate) {
        return !TextUtils.isEmpty(plate) && PLATE.matcher(plate.trim().toUpperCase()).matches();
    }
}
