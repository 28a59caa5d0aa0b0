/*
 * Shows the group charge popup when the event carries group charge data with at least one item;
 * absent or empty data does nothing.
 */
package com.garroto.hippo.cart2.subscriber;

import com.alibaba.android.ultron.trade.event.c;
import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.alicart.groupcharge.GroupChargeData;

import hema.location.CartSubmitButton;
import hema.location.TradeEvent;

public class GroupChargeSubscriber extends c {
    @Override
    public void onHandleEvent(TradeEvent event) {
        GroupChargeData groupChargeData = (GroupChargeData) event.getExtraData("GroupChargeTotalData");
        if (groupChargeData == null || groupChargeData.getItems() == null || groupChargeData.getItems().isEmpty()) {
            return;
        }
        // Assumes the presenter is a CartPresenter; the cast fails for any other type.
        CartPresenter presenter = (CartPresenter) event.getPresenter();
        CartSubmitButton.showGroupChargePopup(presenter.getContext(), groupChargeData, presenter, mComponent);
    }
}
