package com.garroto.hippo.category.utils;

import android.content.res.Resources;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.cart.ICartProvider;

/**
 * The shop the category screens show goods of, and its cart count.
 */
public final class ShopUtils {
    private ShopUtils() {
    }

    /**
     * The current shop ids from the location module, or null without one.
     */
    public static String getShopIds() {
        ILocationProvider provider = ServiceLocator.getInstance().getService(ILocationProvider.class);
        return provider == null ? null : provider.getShopIds();
    }

    public static String getShopId() {
        return getShopIds();
    }

    public static String getCurrentShopId() {
        return getShopIds();
    }

    /**
     * The tree screen's category id defaults to the shop ids it is opened for.
     */
    public static String getDefaultCategoryId() {
        return getShopIds();
    }

    /**
     * The number of goods in the cart of the given cart type, 0 without a cart module.
     */
    public static int getCartCount(int cartType) {
        ICartProvider provider = ServiceLocator.getInstance().getService(ICartProvider.class);
        return provider == null ? 0 : provider.getCartCount(cartType, 0L);
    }

    public static int getCountAt(int cartType) {
        return getCartCount(cartType);
    }

    /**
     * The height the header must leave for the status bar, plus the given extra.
     */
    public static int getHeaderOffset(int extra) {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return extra + (id > 0 ? resources.getDimensionPixelSize(id) : 0);
    }

    /**
     * The cart's goods (keyed by item id) as the item list a count request sends: one
     * {itemId, quantity} a goods in the cart; none without a cart.
     */
    public static com.alibaba.fastjson.JSONArray toItemList(java.util.Map<String, com.garroto.hippo.cart.CartGoodsModel> cartGoods) {
        com.alibaba.fastjson.JSONArray items = new com.alibaba.fastjson.JSONArray();
        if (cartGoods == null) {
            return items;
        }
        for (java.util.Map.Entry<String, com.garroto.hippo.cart.CartGoodsModel> entry : cartGoods.entrySet()) {
            if (entry.getValue() != null && entry.getValue().getQuantity() > 0) {
                com.alibaba.fastjson.JSONObject item = new com.alibaba.fastjson.JSONObject();
                item.put("itemId", entry.getKey());
                item.put("quantity", entry.getValue().getQuantity());
                items.add(item);
            }
        }
        return items;
    }
}
