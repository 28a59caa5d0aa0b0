package com.garroto.hippo.share.configuration.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/** The share kit's downgrade switches (hippo_android_share.downgrade), a JSON object of flags. */
public class Downgrade {

    private final JSONObject switches;

    public Downgrade(String json) {
        JSONObject parsed = null;
        try {
            parsed = JSON.parseObject(json);
        } catch (RuntimeException e) {
            // unreadable config: no switch set
        }
        switches = parsed != null ? parsed : new JSONObject();
    }
}
