package com.garroto.hippo.search.model;

import com.alibaba.fastjson.JSONObject;

/**
 * Parameters of the search main page request (hot words, history, background keyword scenes).
 */
public class ItemPageRefreshParams {
    public String renderChannelCode;
    public String shopIds;
    public String reqChannel;
    public String bizTabType;
    public long pageType;
    public String historyWords;
    public String firstTextName;
    public JSONObject extParams;
}
