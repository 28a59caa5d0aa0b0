package com.garroto.hippo.cart2.subscriber;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.CartPresenter;

import hema.location.ComponentAction;
import hema.location.ComponentUtils;
import hema.location.TradeEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks or unchecks a cart row, a shop or the whole cart ("cartSelect", "checkClick"): the new
 * state is the event's isChecked, else the opposite of the row's. In manage mode only the manage
 * selection changes, locally; otherwise the row is written and the change sent to the server,
 * whose answer redraws the cart (and puts the row back if it fails).
 */
public class CartSelectSubscriber extends ModeEvent {

    public CartSelectSubscriber(int mode) {
        super(mode);
        enableControlFrequency();
    }

    @Override
    public void onHandleEvent(TradeEvent event) {
        IDMComponent component = mComponent;
        if (component == null || component.getFields() == null) {
            return;
        }
        JSONObject fields = component.getFields();
        Object given = event.getExtraData("isChecked");
        if (given == null && getIDMEvent() != null && getIDMEvent().getFields() != null) {
            given = getIDMEvent().getFields().get("isChecked");
        }
        CartPresenter presenter = mPresenter instanceof CartPresenter ? (CartPresenter) mPresenter : null;
        boolean managing = presenter != null && presenter.isManaging();
        String key = managing ? "isManagingChecked" : "isChecked";
        boolean checked = given != null ? Boolean.parseBoolean(String.valueOf(given)) : !fields.getBooleanValue(key);
        if (managing) {
            fields.put(key, checked);
            presenter.updateSelectedId(component.getId(), checked);
            ComponentUtils.updateSelection(true, presenter.getDataContext());
            presenter.getViewManager().refresh();
            return;
        }
        event.addAction(new ComponentAction(component, mPresenter));
        Map<String, Object> change = new HashMap<>();
        change.put("isChecked", String.valueOf(checked));
        writeDataBackToComponent(change);
        writeDataBackToEvent(change);
        if (presenter != null) {
            presenter.sendRespond(component, event, true);
        } else {
            mPresenter.getDataManager().sendRespondRequest(component, event, true, null, null);
        }
    }
}
