package com.garroto.hippo.bizcomponent.oftenbuy;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** Hears the often-bought page: its items loaded (for a shop), the load failed, a new recommendation. */
public interface OftenBuyListener {
    void onDataLoaded(List<JSONObject> oftenBuyData, String sourceId);

    void onLoadFailed();

    void onRecommendChanged(String sourceId);
}
