/*
 * One change to the cart, as passed to each CartListener. The fields are final, but the two maps
 * are kept as they were passed, so later changes to them can still be seen through the getters.
 */
package com.garroto.hippo.cart;

import com.garroto.hippo.base.utils.cart.CartRequestStatus;

import java.util.Map;

/**
 * 一次购物车变化：哪类请求、是否成功、请求参数，以及变化后的商品数（商品 id → 数量）。
 */
public class CartEvent {

    private final CartRequestStatus status;
    private final boolean success;
    private final Map<String, String> params;
    /**
     * Items that changed, keyed by item id. List refreshes and failed requests pass an empty map,
     * not null.
     */
    private final Map<String, CartGoodsModel> goodsMap;

    public CartEvent(CartRequestStatus status, boolean success, Map<String, String> params, Map<String, CartGoodsModel> goodsMap) {
        this.status = status;
        this.success = success;
        this.params = params;
        this.goodsMap = goodsMap;
    }

    public CartRequestStatus getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return success;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, CartGoodsModel> getGoodsMap() {
        return goodsMap;
    }
}
