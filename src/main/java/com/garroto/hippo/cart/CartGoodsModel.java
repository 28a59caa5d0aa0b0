/*
 * Read-only view of one cart item: its cart entry ids, its count and the optional quantity text
 * for weighed goods.
 */
package com.garroto.hippo.cart;

/**
 * 购物车里的一件商品：它的购物车条目 id、件数，以及称重商品显示的数量文字。
 */
public class CartGoodsModel {
    private final String cartIds;
    private final int quantity;
    private final String quantityTitle;

    public CartGoodsModel(String cartIds, int quantity, String quantityTitle) {
        this.cartIds = cartIds;
        this.quantity = quantity;
        this.quantityTitle = quantityTitle;
    }

    /** 购物车条目 id（多个时以逗号隔开） */
    public String getCartIds() {
        return cartIds;
    }

    /**
     * Number of pieces; for weighed goods the shown amount comes from getQuantityTitle.
     */
    public int getQuantity() {
        return quantity;
    }

    /** 称重商品的数量文字，如“500g” */
    public String getQuantityTitle() {
        return quantityTitle;
    }
}
