package com.garroto.hippo.category.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The goods list request as the legacy preloader builds it: a first page for a second-level
 * category and its selected child, with the child tab order.
 */
public class ItemListRequestBuilder extends CategoryRequestBuilder {
    private static final int PAGE_SIZE = 20;

    /**
     * Starts a fresh request: no child, first page.
     */
    public void prepare() {
        params.remove("secCatId");
        params.remove("pagination");
        setPageIndex(0);
    }

    public void setTabKey(String tabKey) {
        put("tabKey", tabKey);
    }

    public void setSelectedCatId(String catId) {
        put("secCatId", catId);
    }

    public void setChildCatId(String catId) {
        put("childCatId", catId);
    }

    public void setTrackCatId(String catId) {
        trackInfo.put("catId", catId);
    }

    public void setCatSort(JSONArray catSort) {
        put("catSort", catSort == null ? null : catSort.toJSONString());
    }

    public void setNisitcEnabled(int enableNisitc) {
        setEnableNisitc(enableNisitc);
    }

    public void setNisitcEnabled(boolean enabled) {
        setEnableNisitc(enabled ? 1 : 0);
    }

    public void setDynamicTagEnabled(boolean enabled) {
        put("enableDynamicTag", enabled);
    }

    /**
     * Pages are counted from 0; the pagination text is "page-size".
     */
    public void setPageIndex(int pageIndex) {
        put("pagination", (pageIndex == 0 ? -1 : pageIndex) + "-" + PAGE_SIZE);
    }

    public void setPreload(boolean preload) {
        trackInfo.put("preload", String.valueOf(preload));
    }

    public void setTrackParams(JSONObject trackParams) {
        if (trackParams != null) {
            trackInfo.putAll(trackParams);
        }
    }
}
