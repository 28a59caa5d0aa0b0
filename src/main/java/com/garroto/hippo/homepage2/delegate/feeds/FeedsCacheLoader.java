package com.garroto.hippo.homepage2.delegate.feeds;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.homepage2.model.FeedsResultModel;
import com.garroto.hippo.homepage2.model.HomeScene;

/**
 * Keeps the cached first page of the home feeds, read at start-up, until the feeds are shown.
 */
public final class FeedsCacheLoader {
    private static volatile FeedsResultModel cached;

    private FeedsCacheLoader() {
    }

    public static void load(Activity activity, JSONObject cache) {
        FeedsResultModel model = new FeedsResultModel();
        JSONArray scenes = cache.getJSONArray("scenes");
        if (scenes != null) {
            for (int i = 0; i < scenes.size(); i++) {
                JSONObject scene = scenes.getJSONObject(i);
                if (scene != null) {
                    model.scenes.add(HomeScene.from(scene));
                }
            }
        }
        model.hasMore = cache.getBooleanValue("hasMore");
        cached = model;
    }

    /**
     * The cached first page, handed out once.
     */
    public static FeedsResultModel take() {
        FeedsResultModel model = cached;
        cached = null;
        return model;
    }
}
