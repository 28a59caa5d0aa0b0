package com.garroto.hippo.cart2.data;

import com.taobao.android.ultron.common.model.IDMComponent;

import hema.location.CartActionParams;
import hema.location.ComponentLists;

import java.util.List;

/**
 * The cart last drawn, kept so the cart page can show it at once next time: its data context, its
 * sorted rows and the rows as drawn. queryCart refreshes the cart provider's count for the shop.
 */
public class CartCacheManager {
    private static final CartCacheManager INSTANCE = new CartCacheManager();

    /** Whether anything (a drawn cart or the defaults) has been loaded. */
    public boolean initialized;
    private CartActionParams cartParams;
    private ComponentLists componentLists;
    private List<IDMComponent> latestData;

    public static CartCacheManager getInstance() {
        return INSTANCE;
    }

    public CartActionParams getCartParams() {
        return cartParams;
    }

    public ComponentLists getComponentLists() {
        return componentLists;
    }

    public List<IDMComponent> getLatestData() {
        return latestData;
    }

    public void updateData(CartActionParams params, ComponentLists lists) {
        this.cartParams = params;
        this.componentLists = lists;
        this.initialized = true;
    }

    public void setLatestData(List<IDMComponent> latestData) {
        this.latestData = latestData;
    }

    /** Starts with nothing cached. */
    public void loadDefault() {
        cartParams = null;
        componentLists = null;
        initialized = true;
    }

    /** Asks the cart provider for the shop's count again (refresh forces a request). */
    public void queryCart(String shopId, boolean refresh, com.garroto.hippo.base.cart.CartRequestCallback callback) {
        com.garroto.hippo.cart.ICartProvider provider =
                com.ali.adapt.api.ServiceLocator.getInstance().getService(com.garroto.hippo.cart.ICartProvider.class);
        if (provider != null) {
            provider.queryCart(0, shopId, refresh, callback);
        }
    }
}
