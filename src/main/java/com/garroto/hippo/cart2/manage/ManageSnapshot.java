package com.garroto.hippo.cart2.manage;

import com.alibaba.fastjson.JSONObject;

/** What a cart item was when it was moved to the favourites: its cart, sku and quantity. */
public class ManageSnapshot {
    private final String cartId;
    private final String skuId;
    private final String quantity;

    public ManageSnapshot(JSONObject fields) {
        this.cartId = fields.getString("cartId");
        this.skuId = fields.getString("skuId");
        this.quantity = fields.getString("quantity");
    }

    public String getCartId() {
        return cartId;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getQuantity() {
        return quantity;
    }
}
