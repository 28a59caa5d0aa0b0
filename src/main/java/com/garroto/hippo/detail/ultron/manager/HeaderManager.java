package com.garroto.hippo.detail.ultron.manager;

import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.cart.ICartProvider;

import hema.location.UltronData;

/**
 * The cart anchor of the page's header during an add to cart: prepare marks the add as running,
 * refresh reads the shop's cart count from the cart provider, complete ends the add.
 */
public class HeaderManager {
    private TrackFragmentActivity activity;
    private UltronData data;
    private boolean running;
    private int cartCount;

    public void attach(TrackFragmentActivity activity, UltronData data) {
        this.activity = activity;
        this.data = data;
    }

    public void prepare() {
        running = true;
    }

    public void refresh() {
        ICartProvider provider = com.ali.adapt.api.a_2.a().a(ICartProvider.class);
        if (provider != null && data != null) {
            cartCount = provider.getCartCount(0, data.shopId);
        }
    }

    public void complete() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public int getCartCount() {
        return cartCount;
    }
}
