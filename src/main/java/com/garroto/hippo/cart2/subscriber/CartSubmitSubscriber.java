package com.garroto.hippo.cart2.subscriber;

import com.alibaba.android.ultron.trade.event.BaseSubscriber;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.CartConfirmHelper;
import hema.location.CartDataUtils;
import hema.location.TradeEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Submits the cart ("cartSubmit" on the submit bar): the checked valid rows go to the confirm
 * (submit intercepts, the confirm request, then the checkout page); with none checked the user is
 * told to choose items first.
 */
public class CartSubmitSubscriber extends BaseSubscriber {

    public CartSubmitSubscriber() {
        enableControlFrequency();
    }

    @Override
    public void onHandleEvent(TradeEvent event) {
        if (!(mPresenter instanceof CartPresenter)) {
            return;
        }
        CartPresenter presenter = (CartPresenter) mPresenter;
        List<IDMComponent> checked = new ArrayList<>();
        // The submit bar and a group-payment row name the rows they submit; else the checked rows.
        if (event.getEventParams() instanceof List) {
            for (Object row : (List<?>) event.getEventParams()) {
                if (row instanceof IDMComponent) {
                    checked.add((IDMComponent) row);
                }
            }
        }
        if (checked.isEmpty()) {
            for (IDMComponent component : CartDataUtils.getValidComponents(presenter.getDataContext())) {
                if (component.getFields() != null && component.getFields().getBooleanValue("isChecked")) {
                    checked.add(component);
                }
            }
        }
        if (checked.isEmpty()) {
            DialogToast.show(mContext.getString(com.quadaren.txd.retail.R.string.cart_submit_nothing_checked));
            return;
        }
        CartConfirmHelper.submitCartOrder(mComponent, checked, presenter.getDataContext(), mContext, presenter, null);
    }
}
