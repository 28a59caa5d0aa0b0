/*
 * Singleton reader for the splash image list, stored as a JSON array of url, width and height
 * under the key "images". Each call reads and parses the list again; nothing is cached.
 */
package com.garroto.hippo.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import hema.location.AppContextHolder;

/**
 * Splash images to warm into the memory cache at start, kept as JSON in the preferences file
 * "splash_images".
 */
public final class SplashImageStore {

    public static final class SplashImage {
        public String url;
        public int width;
        public int height;
    }

    private static final SplashImageStore INSTANCE = new SplashImageStore();

    public static SplashImageStore getInstance() {
        return INSTANCE;
    }

    public List<SplashImage> getSplashImages() {
        Context context = AppContextHolder.getContext();
        // With no context yet, the store behaves as if nothing were stored.
        String json = context == null ? null
                : context.getSharedPreferences("splash_images", Context.MODE_PRIVATE).getString("images", null);
        // Returns an empty list rather than null when nothing is stored, so callers can iterate
        // directly.
        return json == null ? new ArrayList<>() : JSON.parseArray(json, SplashImage.class);
    }
}
