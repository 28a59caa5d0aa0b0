// Stand-in for the purchase core's checkout presenter: a trade page (ActionTarget) with the
// purchase data manager and view manager; createOrder sends the page's submit request.
package com.taobao.android.purchase.core;

import android.app.Activity;

import com.taobao.android.purchase.core.data.DataManager;
import com.taobao.android.purchase.core.view.ViewManager;

import hema.location.ActionTarget;

public abstract class PurchasePresenter extends ActionTarget {

    public PurchasePresenter(Activity activity) {
        super(activity);
    }

    @Override
    public DataManager getDataManager() {
        return (DataManager) mDataManager;
    }

    @Override
    public ViewManager getViewManager() {
        return (ViewManager) mViewManager;
    }

    /** Sends this component's change to the server and rebuilds the page from the answer. */
    public void respondToLinkage(com.taobao.android.ultron.common.model.IDMComponent component) {
        if (getDataManager() != null) {
            getDataManager().respondToLinkage(component, null);
        }
    }

    /** The order's checks passed: the order is created. */
    public void createOrderValidateSuccess() {
        createOrder();
    }

    /** Sends the page's submit request. */
    public void createOrder() {
        if (getDataManager() != null) {
            getDataManager().submit();
        }
    }
}
