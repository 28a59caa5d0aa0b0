// Stand-in for the purchase core's view manager: the trade view side (ViewManager2) of a checkout page.
package com.taobao.android.purchase.core.view;

import com.taobao.android.purchase.core.PurchasePresenter;

import hema.location.ViewManager2;

public class ViewManager extends ViewManager2 {

    public ViewManager(PurchasePresenter presenter) {
        super(presenter);
    }
}
