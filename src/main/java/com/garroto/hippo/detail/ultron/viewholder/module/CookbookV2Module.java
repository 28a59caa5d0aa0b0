package com.garroto.hippo.detail.ultron.viewholder.module;

import com.alibaba.fastjson.JSONObject;

/** The detail answer's cookbook module (moreItemOfCookModule): the data its DX card is drawn with. */
public class CookbookV2Module {
    public JSONObject data;
}
