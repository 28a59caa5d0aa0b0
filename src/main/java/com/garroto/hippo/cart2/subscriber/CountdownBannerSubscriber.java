/*
 * Handles a trade event by asking the cart fragment to reload. It returns early for a
 * hemaCommonBanner component whose futureTime and currentTime fields hold different values.
 */
package com.garroto.hippo.cart2.subscriber;

import androidx.fragment.app.Fragment;

import com.alibaba.android.ultron.trade.event.c;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.Cart2Fragment;
import com.garroto.hippo.CartPresenter;

import hema.location.TradeEvent;

/**
 * Refreshes the cart, except for a common banner whose future time has not yet reached its current time.
 */
public class CountdownBannerSubscriber extends c {

    @Override
    public void onHandleEvent(TradeEvent event) {
        IDMComponent component = event.getComponent();
        if (component != null && "hemaCommonBanner".equals(component.getTag())) {
            JSONObject commonBanner = component.getFields();
            // getLongValue reads a missing key as 0, so a banner with neither field counts as
            // equal and still refreshes. For example, futureTime 1000 and currentTime 900 return
            // here.
            if (commonBanner != null && commonBanner.getLongValue("futureTime") != commonBanner.getLongValue("currentTime")) {
                return;
            }
        }

        // The cast expects mPresenter to be a CartPresenter, and the refresh runs only when its
        // fragment is a Cart2Fragment.
        Fragment fragment = ((CartPresenter) mPresenter).getFragment();
        if (fragment != null && fragment instanceof Cart2Fragment) {
            ((Cart2Fragment)fragment).refreshCart(false);
        }
    }
}
