package com.garroto.hippo.detailmodel.module;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The detail answer's global module: whether the item is sold by a partner mall, and the item's tags. */
public class DetailGlobalModule extends DetailBaseModule {
    public boolean ifTmallItem;
    public List<String> tags = new ArrayList<>();

    public DetailGlobalModule(JSONObject data) {
        super(data);
        if (data != null) {
            ifTmallItem = data.getBooleanValue("ifTmallItem");
            if (data.getJSONArray("tags") != null) {
                tags = data.getJSONArray("tags").toJavaList(String.class);
            }
        }
    }
}
