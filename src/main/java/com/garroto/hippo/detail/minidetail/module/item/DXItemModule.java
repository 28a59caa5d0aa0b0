package com.garroto.hippo.detail.minidetail.module.item;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.detailmodel.module.DetailBaseModule;

/** A mini detail module drawn by a template: its JSON is the template's data. */
public class DXItemModule extends DetailBaseModule {

    public DXItemModule(JSONObject data) {
        super(data);
    }

    public JSONObject getJsonObject() {
        return data;
    }
}
