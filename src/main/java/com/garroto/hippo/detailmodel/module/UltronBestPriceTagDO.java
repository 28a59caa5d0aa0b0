package com.garroto.hippo.detailmodel.module;

import com.alibaba.fastjson.JSONObject;

/** The best-price tag of the page tape: present when the item has one; trackParams go with its click. */
public class UltronBestPriceTagDO {
    public JSONObject trackParams;
}
