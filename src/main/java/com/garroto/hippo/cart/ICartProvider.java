/*
 * Cart service used by other modules. Each default method is only an alias that forwards to one
 * abstract method, so an implementation supplies the abstract ones and the aliases behave the
 * same.
 */
package com.garroto.hippo.cart;

import android.content.Context;

import com.garroto.hippo.base.cart.CartRequestCallback;
import com.garroto.hippo.base.cart.ICartHandler;

/**
 * 购物车模块对外的服务（经 ServiceLocator 取）：监听购物车变化、查询购物车、加购、
 * 创建页面内嵌购物车。
 */
public interface ICartProvider {

    void addCartListener(CartListener listener);

    void removeCartListener(CartListener listener);

    /**
     * addListener, registerCartListener and their remove counterparts all end in addCartListener
     * or removeCartListener, so duplicate handling follows the implementation.
     */
    default void addListener(CartListener listener) {
        addCartListener(listener);
    }

    default void removeListener(CartListener listener) {
        removeCartListener(listener);
    }

    default void registerCartListener(CartListener listener) {
        addCartListener(listener);
    }

    default void unregisterCartListener(CartListener listener) {
        removeCartListener(listener);
    }

    /** 查询购物车；refresh 为 true 时向服务端重新拉取，否则返回缓存 */
    CartInfo queryCart(int cartType, String shopIds, boolean refresh, CartRequestCallback callback);

    /**
     * getCart and getCartItemCount forward unchanged to queryCart and getCartCount.
     */
    default CartInfo getCart(int cartType, String shopIds, boolean refresh, CartRequestCallback callback) {
        return queryCart(cartType, shopIds, refresh, callback);
    }

    /** 某门店购物车里的商品件数 */
    int getCartCount(int cartType, long shopId);

    default int getCartItemCount(int cartType, long shopId) {
        return getCartCount(cartType, shopId);
    }

    /** 某门店购物车概况（JSON 文本） */
    String getCartSummary(int cartType, long shopId);

    void addToCart(Context context, String pageName, String sku, String source, CartRequestCallback callback);

    /** 购物车里这件商品（按商品 id），不在车里时为 null */
    CartGoodsModel getCartGoods(String itemId);

    ICartHandler createCartHandler();

    ICartHandler createTopicCartHandler();

    /** 提前加载购物车数据 */
    void preload();
}
