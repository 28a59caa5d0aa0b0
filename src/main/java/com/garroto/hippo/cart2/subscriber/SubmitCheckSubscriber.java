package com.garroto.hippo.cart2.subscriber;

import android.text.TextUtils;

import com.taobao.android.ultron.common.model.IDMComponent;

import hema.location.CartDataUtils;
import hema.location.CartSubmitButton;
import hema.location.TradeEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * An event on the submit component of a cart-mode page: when it is the target tag, the rows left
 * unchecked are collected (if the subclass checks them) and the submit is handed to the subclass.
 */
public abstract class SubmitCheckSubscriber extends ModeEvent {

    public SubmitCheckSubscriber(int mode) {
        super(mode);
    }

    @Override
    public void onHandleEvent(TradeEvent event) {
        if (mComponent == null || !isTargetTag(mComponent.getTag())) {
            return;
        }
        List<IDMComponent> unchecked = new ArrayList<>();
        if (needCheck() && mPresenter != null) {
            for (IDMComponent component : CartDataUtils.getValidComponents(mPresenter.getDataContext())) {
                if (component.getFields() != null && !component.getFields().getBooleanValue("isChecked")) {
                    unchecked.add(component);
                }
            }
        }
        handleSubmit(event, unchecked);
    }

    /** Whether the submit component may submit now (not disabled). */
    public boolean isSubmitEnabled() {
        return mComponent != null && CartSubmitButton.isSubmitEnabled(mComponent);
    }

    public boolean isTargetTag(String tag) {
        return TextUtils.equals("submit", tag);
    }

    public boolean needCheck() {
        return true;
    }

    public abstract void handleSubmit(TradeEvent event, List<IDMComponent> uncheckedComponents);
}
