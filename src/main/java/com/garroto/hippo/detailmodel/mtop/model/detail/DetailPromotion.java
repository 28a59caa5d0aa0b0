package com.garroto.hippo.detailmodel.mtop.model.detail;

import com.alibaba.fastjson.JSONObject;

/** One promotion of the item: its tag, its text and the page it links to. */
public class DetailPromotion {
    public String tag;
    public String title;
    public String jumpUrl;

    public DetailPromotion(JSONObject json) {
        if (json != null) {
            tag = json.getString("tag");
            title = json.getString("title");
            jumpUrl = json.getString("jumpUrl");
        }
    }
}
