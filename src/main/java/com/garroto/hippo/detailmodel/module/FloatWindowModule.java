package com.garroto.hippo.detailmodel.module;

import com.alibaba.fastjson.JSONObject;

/** The detail answer's floating window module: the high-value member card offered after an add to cart. */
public class FloatWindowModule extends DetailBaseModule {
    public JSONObject newNewHemaxInfo;

    public FloatWindowModule(JSONObject data) {
        super(data);
        if (data != null) {
            newNewHemaxInfo = data.getJSONObject("newNewHemaxInfo");
        }
    }
}
