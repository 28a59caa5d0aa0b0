package com.garroto.hippo.category.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceFirst;
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceSecond;

import java.util.List;
import java.util.Map;

/**
 * The recommend entry of the level-1 bar: a first-level category that carries its second-level
 * categories itself instead of loading them.
 */
public class ClassResourceFirstRecommend extends KClassResourceFirst {
    public List<KClassResourceSecond> dataList;

    public List<KClassResourceSecond> getDataList() {
        return dataList;
    }

    /**
     * Builds each second-level entry's children from its raw data, as the classify page does.
     */
    public void handleDataList() {
        if (dataList == null) {
            return;
        }
        for (KClassResourceSecond second : dataList) {
            if (second != null) {
                Map<String, Object> raw = (JSONObject) JSON.toJSON(second);
                second.wrapChildCatDO(raw);
            }
        }
    }
}
