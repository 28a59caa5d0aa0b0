/*
 * Plain holder of the arguments for a direct purchase that are handed to IBuyBusinessProvider's
 * startBuy calls.
 */
package com.garroto.hippo.business;

import com.alibaba.fastjson.JSONObject;

/**
 * 立即购买一件商品的参数：商品、门店、规格、下单参数，快建信息与附加参数。
 */
public class BuyBusinessParams {
    public String itemId;
    public String shopId;
    public String skuId;
    /** 商品给出的下单参数 */
    public String orderParam;
    /** 快速建单信息，非空时随下单参数传给结算页 */
    public String hmFast;
    /** 以半屏面板打开结算页 */
    public boolean isPanel;
    /** 附加的建单参数 */
    public JSONObject extParams;

    /**
     * isPanel stays false and extParams stays null unless they are set on the public fields after
     * construction.
     */
    public BuyBusinessParams(String itemId, String shopId, String skuId, String orderParam, String hmFast) {
        this.itemId = itemId;
        this.shopId = shopId;
        this.skuId = skuId;
        this.orderParam = orderParam;
        this.hmFast = hmFast;
    }
}
