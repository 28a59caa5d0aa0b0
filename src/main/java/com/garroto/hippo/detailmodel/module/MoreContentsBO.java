package com.garroto.hippo.detailmodel.module;

import com.alibaba.fastjson.JSONObject;

/** One entry of a detail module's "more contents" popup: its title, text and icon; long texts may fold. */
public class MoreContentsBO {
    public String title;
    public String content;
    public String iconUrl;
    public boolean enableFold;

    public MoreContentsBO(JSONObject json) {
        if (json != null) {
            title = json.getString("title");
            content = json.getString("content");
            iconUrl = json.getString("iconUrl");
        }
    }
}
