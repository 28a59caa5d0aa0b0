package com.garroto.hippo.detailmodel.module;

import com.alibaba.fastjson.JSONObject;

/**
 * Base of a detail page module read from the item's answer: the module's own JSON and its type
 * (the mini detail pads its list by the last module's type).
 */
public class DetailBaseModule {
    public JSONObject data;
    public int moduleType;

    public DetailBaseModule(JSONObject data) {
        this.data = data;
        if (data != null) {
            moduleType = data.getIntValue("moduleType");
        }
    }
}
