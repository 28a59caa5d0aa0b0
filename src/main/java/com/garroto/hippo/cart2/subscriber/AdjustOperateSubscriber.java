package com.garroto.hippo.cart2.subscriber;

import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.CartPresenter;

import hema.location.TradeEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * An operation on a cart row ("cartAdjustOperate"), such as delete from the item's menu or a
 * quantity below its minimum: the row (with its bound rows) is deleted through the footer's
 * delete event, or, when the row is invalid, through the invalid footer's.
 */
public class AdjustOperateSubscriber extends ModeEvent {

    public AdjustOperateSubscriber(int mode) {
        super(mode);
        enableControlFrequency();
    }

    @Override
    public void onHandleEvent(TradeEvent event) {
        if (!(mPresenter instanceof CartPresenter) || mComponent == null) {
            return;
        }
        CartPresenter presenter = (CartPresenter) mPresenter;
        List<IDMComponent> components = new ArrayList<>();
        components.add(mComponent);
        if (hema.location.CartDataUtils.isInvalid(mComponent)) {
            presenter.deleteInvalidComponents(components);
        } else {
            presenter.deleteComponents(components);
        }
    }
}
