package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.model.b;

/**
 * "showHiddenContent": a component that folds part of its content away unfolds it. The event's
 * fields name the component field to set ("key", default "showHiddenContent") and its value
 * ("value", default true); the page's rows are then redrawn.
 */
public class HiddenContentEventHandler extends TradeEventSubscriber {

    @Override
    public void handleTradeEvent(TradeEvent event) {
        IDMComponent component = event.getComponent();
        if (component == null || component.getFields() == null) {
            return;
        }
        b idmEvent = getIDMEvent();
        JSONObject fields = idmEvent == null ? null : idmEvent.getFields();
        String key = fields == null || fields.getString("key") == null ? "showHiddenContent" : fields.getString("key");
        Object value = fields == null || !fields.containsKey("value") ? Boolean.TRUE : fields.get("value");
        component.getFields().put(key, value);
        if (mPresenter != null && mPresenter.getViewManager() != null) {
            mPresenter.getViewManager().refresh();
        }
    }
}
