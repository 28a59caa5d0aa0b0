package com.garroto.hippo.buy3.pay;

import android.app.Activity;

import com.garroto.hippo.buycore.model.CreateOrderResult;
import com.garroto.hippo.order.network.PayRouter;

/**
 * The pay platform (PP) cashier of a created order: the order's cashier link is opened through
 * the pay router, which hands the result back to the order pages.
 */
public class EditAddressPresenter {

    public void start(Activity activity, CreateOrderResult result, Activity host) {
        if (activity == null || result == null) {
            return;
        }
        PayRouter.getInstance().pay(host != null ? host : activity, null, result.bizOrderId, result.nextUrl, result.cashierType);
    }
}
