package com.garroto.hippo.bizcomponent.dx;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.dx.DxEvent;

import java.util.Map;

/**
 * "addCart" on a goods card: puts the card's item (its "sku", else its "itemId") into the cart
 * through the cart module, for the page and source the card names.
 */
public class CartOperationEvent extends IntervalEventHandler {
    @Override
    public String getEventName() {
        return "addCart";
    }

    @Override
    public void handleEvent(DxEvent event, Context context, View view, Map<String, Object> params) {
        Object sku = params.get("sku");
        if (sku == null) {
            sku = params.get("itemId");
        }
        ICartProvider provider = ServiceLocator.getInstance().getService(ICartProvider.class);
        if (sku == null || TextUtils.isEmpty(String.valueOf(sku)) || provider == null || context == null) {
            return;
        }
        Object pageName = params.get("pageName");
        Object source = params.get("source");
        provider.addToCart(context, pageName == null ? null : String.valueOf(pageName), String.valueOf(sku),
                source == null ? null : String.valueOf(source), null);
    }
}
