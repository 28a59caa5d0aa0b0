package com.garroto.hippo.category.dynamic;

import com.alibaba.fastjson.JSONArray;
import com.garroto.hippo.category.model.CategoryItemBizData;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Prepares goods list items for their DX cards.
 */
public final class DynamicUtils {
    private DynamicUtils() {
    }

    /**
     * Drops the items that cannot be drawn: those without card data or without a card template
     * key.
     */
    public static void preCheckTemplate(List<CategoryItemBizData> items) {
        Iterator<CategoryItemBizData> it = items.iterator();
        while (it.hasNext()) {
            CategoryItemBizData item = it.next();
            if (item.getBizData() == null || item.getBizKey() == null) {
                it.remove();
            }
        }
    }

    /**
     * The items' card data grouped by the template they are drawn with, in list order.
     */
    public static Map<String, Object> handlerGoodsTemplateData(List<CategoryItemBizData> items) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (CategoryItemBizData item : items) {
            String key = item.getBizKey();
            if (key == null) {
                continue;
            }
            JSONArray list = (JSONArray) data.get(key);
            if (list == null) {
                list = new JSONArray();
                data.put(key, list);
            }
            list.add(item.getBizData());
        }
        return data;
    }
}
