/*
 * Extends the purchase ViewManager to show popups through TradeViewHelper, falling back to the
 * superclass popup only when the helper returns no PopupWindowManager. As in the data manager,
 * each override forwards to ipc$dispatch when the static $ipChange is set.
 */
package com.garroto.hippo.buy3;

import com.alibaba.android.ultron.trade.event.model.OpenPopupWindowEventModel;
import com.alibaba.android.ultron.vfw.popupwindow.PopupWindowManager;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.purchase.core.view.ViewManager;

import hema.location.ComponentLists;
import hema.location.PopupDataSource;
import hema.location.TradeViewHelper;

public class BuyViewManager extends ViewManager {
    public static transient volatile IpChange $ipChange;

    public BuyViewManager(PurchasePresenter purchasePresenter) {
        super(purchasePresenter);
    }

    @Override
    public void rebuild(ComponentLists componentLists) {
        IpChange ipChange = $ipChange;
        // Without a dispatcher this is exactly the superclass rebuild.
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.rebuild(componentLists);
        } else {
            ipChange.ipc$dispatch("6f5f66f5", new Object[]{this, componentLists});
        }
    }

    @Override
    public void showPopup(PopupDataSource popupDataSource, OpenPopupWindowEventModel openPopupWindowEventModel, PopupWindowManager.b popupCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Fall back to the default popup when no custom one was created
            this.mPopupWindowManager = TradeViewHelper.showPopupWindow((android.app.Activity) this.mContext, this.mViewEngine, popupDataSource, openPopupWindowEventModel, popupCallback);
            // mContext must be an Activity for the cast above to succeed. A null helper result
            // passes the same arguments to the superclass popup; a non-null result is kept in
            // mPopupWindowManager and nothing else runs.
            if (this.mPopupWindowManager == null) {
                super.showPopup(popupDataSource, openPopupWindowEventModel, popupCallback);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("70dc7c71", new Object[]{this, popupDataSource, openPopupWindowEventModel, popupCallback});
    }
}
