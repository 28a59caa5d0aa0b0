package com.garroto.hippo.search.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * One goods row of the results: the item and its sku, its title, price and picture, the card
 * template it is drawn with (bizKey) and the card's data (bizData, the item's own JSON).
 */
public class SearchServiceItem implements Serializable {
    public String itemId;
    public String skuCode;
    public String title;
    public String price;
    public String picUrl;
    public String bizKey;
    public JSONObject bizData;
}
