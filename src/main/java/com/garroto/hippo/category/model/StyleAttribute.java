package com.garroto.hippo.category.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * Page style of a scene page (the "attribute" extra or the page's "style" object): its theme and
 * background colours. Without a theme colour the page keeps its default look.
 */
public class StyleAttribute implements Serializable {
    public static final int DEFAULT_THEME_COLOR = 0xFF09B4F1;

    public String themeColor;
    public String bgColor;

    /**
     * Null for empty or unparsable text.
     */
    public static StyleAttribute parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, StyleAttribute.class);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isDefault() {
        return TextUtils.isEmpty(themeColor) && TextUtils.isEmpty(bgColor);
    }

    public int getThemeColorValue() {
        return parseColor(themeColor, DEFAULT_THEME_COLOR);
    }

    public int getBgColorValue() {
        return parseColor(bgColor, Color.WHITE);
    }

    private static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
