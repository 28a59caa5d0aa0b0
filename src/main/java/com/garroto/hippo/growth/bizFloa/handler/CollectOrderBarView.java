package com.garroto.hippo.growth.bizFloa.handler;

import android.app.Activity;

import com.garroto.hippo.cart.CartEvent;
import com.garroto.hippo.growth.bizFloa.view.SalesSimpleBottomBarView;
import com.garroto.hippo.growth.model.BaseModel;

import hema.location.CartAwareBar;

/**
 * The add-on (collect order) bar: the sales bar over the cart; after a successful cart change its
 * text is shown again, so it follows the cart the page just changed.
 */
public class CollectOrderBarView extends SalesSimpleBottomBarView implements CartAwareBar {

    public CollectOrderBarView(Activity activity, BaseModel model) {
        super(activity, model);
    }

    @Override
    protected int backgroundColor() {
        return 0xFF2E7D32;
    }

    @Override
    public void onCartChanged(CartEvent event) {
        if (event != null && event.isSuccess()) {
            bind(model);
        }
    }
}
