package com.garroto.hippo.category.utils;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.hema_category_kmp.category.model.KTitleClassifyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers around the category screens' activity: the page object tracking is keyed by, and the
 * title tabs built from the home page's channel data.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * The object page tracking is keyed by: the activity itself.
     */
    public static Object getPageObject(Activity activity) {
        return activity;
    }

    public static Object getTrackPage(Activity activity) {
        return activity;
    }

    public static Object resolve(Activity activity) {
        return activity;
    }

    public static Object toPage(Activity activity) {
        return activity;
    }

    public static Context asContext(Activity activity) {
        return activity;
    }

    /**
     * One title tab for each channel entry that names its front categories; null gives an empty
     * list.
     */
    public static List<KTitleClassifyItem> toTitleClassifyItems(JSONArray channels) {
        List<KTitleClassifyItem> items = new ArrayList<>();
        if (channels == null) {
            return items;
        }
        for (int i = 0; i < channels.size(); i++) {
            JSONObject channel = channels.getJSONObject(i);
            if (channel == null || channel.getString("frontCatIds") == null) {
                continue;
            }
            items.add(channel.toJavaObject(KTitleClassifyItem.class));
        }
        return items;
    }

    public static List<KTitleClassifyItem> toTitleItems(JSONArray channels) {
        return toTitleClassifyItems(channels);
    }

    public static KTitleClassifyItem createTitleClassifyItem(String frontCatIds, String title, String bizType,
                                                             String picUrl, String spmUrl, String trackParams,
                                                             String excludeItemTags, int sortWeight) {
        KTitleClassifyItem item = new KTitleClassifyItem();
        item.setFrontCatIds(frontCatIds);
        item.setTitle(title);
        item.setBizType(bizType);
        item.setPicUrl(picUrl);
        item.setSpmUrl(spmUrl);
        item.setTrackParams(trackParams);
        item.setExcludeItemTags(excludeItemTags);
        item.setSortWeight(sortWeight);
        return item;
    }
}
