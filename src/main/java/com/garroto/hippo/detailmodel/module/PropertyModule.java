/*
 * Reads the properties module's corner type, its typed property list and, when present, its
 * composition.
 */
package com.garroto.hippo.detailmodel.module;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.detailmodel.mtop.model.detail.DetailProp;

import java.util.ArrayList;
import java.util.List;

/** The item's properties module: its property list and, when there is one, its composition. */
public class PropertyModule extends DetailBaseModule {
    public String cornerType;
    public List<DetailProp> propList = new ArrayList<>();
    public GoodsCompositionModule goodsCompositionModule;

    public PropertyModule(JSONObject data) {
        super(data);
        // The data must not be null here, because it is read without the null check that the base
        // constructor makes.
        cornerType = data.getString("cornerType");
        JSONArray list = data.getJSONArray("propList");
        // Without propList the list stays empty rather than null.
        if (list != null) {
            propList.addAll(list.toJavaList(DetailProp.class));
        }
        JSONObject composition = data.getJSONObject("goodsCompositionModule");
        // The composition is left null when the answer has none.
        if (composition != null) {
            goodsCompositionModule = new GoodsCompositionModule(composition);
        }
    }
}
