package com.garroto.hippo.category.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

import hema.location.ElderModeState;

/**
 * Display modes of the category screens, read once per screen by init(): in elder mode the
 * screens use large text, and on tablets larger titles.
 */
public final class CategoryConstants {
    /**
     * Scene-styled category bar; off unless a screen turns it on.
     */
    public static boolean DYNAMIC_STYLE = false;

    public static boolean isElderMode;
    public static boolean largeMode;
    public static boolean isLargeMode;
    public static boolean largeFont;
    public static boolean largeText;
    public static boolean largeTextMode;
    public static boolean isTablet;

    private CategoryConstants() {
    }

    public static void init() {
        isElderMode = ElderModeState.elderMode;
        largeMode = isElderMode;
        isLargeMode = isElderMode;
        largeFont = isElderMode;
        largeText = isElderMode;
        largeTextMode = isElderMode;
        Configuration configuration = Resources.getSystem().getConfiguration();
        isTablet = configuration.smallestScreenWidthDp >= 600;
    }
}
