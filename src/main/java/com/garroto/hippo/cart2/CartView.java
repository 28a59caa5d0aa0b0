package com.garroto.hippo.cart2;

import android.content.Context;

import hema.location.ViewEngine;

/**
 * The cart's view engine: besides the list of rows it draws the page's header components into the
 * header strip and its footer components (the submit bar) into the footer strip.
 */
public class CartView extends ViewEngine {
    private final CartViewManager manager;

    public CartView(Context context, CartViewManager manager) {
        super(context);
        this.manager = manager;
    }

    /** Makes the instance findable by its class for the page's view holders. */
    public <T> void registerInstance(Class<T> type, T instance) {
        a(type, instance);
    }

    public void refreshHeader() {
        fill(manager.getHeaderLayout(), manager.getHeaderComponents());
    }

    public void refreshFooter() {
        fill(manager.getFooterLayout(), manager.getFooterComponents());
    }
}
