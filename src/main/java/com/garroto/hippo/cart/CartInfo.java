/*
 * Cart summary: the count plus the raw data, from which the badge text and tracking params are
 * read.
 */
package com.garroto.hippo.cart;

import com.alibaba.fastjson.JSONObject;

/**
 * 购物车概况：商品件数和购物车数据（含角标文案与埋点参数）。
 */
public class CartInfo {

    /** 商品件数 */
    public long count;
    /** 购物车数据 */
    public JSONObject cartData;

    public CartInfo() {
    }

    public CartInfo(long count, JSONObject cartData) {
        this.count = count;
        this.cartData = cartData;
    }

    /** 购物车 tab 的角标文案 */
    public String getCornerText() {
        // Null when there is no cartData or it has no "cornerText" key.
        return cartData == null ? null : cartData.getString("cornerText");
    }

    /** 角标曝光的埋点参数 */
    public JSONObject getTrackParams() {
        return cartData == null ? null : cartData.getJSONObject("trackParams");
    }
}
