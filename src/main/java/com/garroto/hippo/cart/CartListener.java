/*
 * Implement this and register it through ICartProvider.addCartListener to receive every CartEvent.
 */
package com.garroto.hippo.cart;

/**
 * 购物车数据变化（加购、删除、更新、列表刷新）时由购物车模块回调。
 */
public interface CartListener {
    void onCartDataChanged(CartEvent event);
}
