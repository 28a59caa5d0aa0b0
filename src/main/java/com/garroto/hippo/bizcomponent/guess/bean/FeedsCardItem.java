package com.garroto.hippo.bizcomponent.guess.bean;

import com.alibaba.fastjson.JSONObject;

/** One card of a feed: its card type (the template key it takes), its business code and its JSON. */
public class FeedsCardItem implements BizData {
    public String cardType;
    public String bizCode;
    public JSONObject jsonData;

    @Override
    public JSONObject getBizData() {
        return jsonData;
    }

    @Override
    public String getBizKey() {
        return cardType;
    }
}
