/*
 * Writes text from a text input back into the trade data on each "buy_hm_textInputView_writeBack"
 * event. The first element of the event's viewParams list becomes "value" and is written into both
 * the component and the event.
 */
package hema.location;

import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextInputWriteBackComponent extends BaseEventHandler {

    public TextInputWriteBackComponent(PurchasePresenter presenter, ActionCallback actionCallback) {
        super(presenter, actionCallback);
    }

    @Override
    public String getEventName() {
        return "buy_hm_textInputView_writeBack";
    }

    @Override
    public void handleData(TradeEvent event) {
        TradeViewHelper.trackOldCode("buy_hm_textInputView_writeBack", null);
        if (event == null) {
            return;
        }
        try {
            Object data = event.getExtraData("viewParams");
            IDMComponent iComponent = event.getComponent();
            // Returns when the component has no fields, or viewParams is missing, not a List or
            // empty; exceptions, such as one from a null component, are swallowed.
            if (iComponent.getFields() == null
                    || data == null || !(data instanceof List) || ((List) data).isEmpty()) {
                return;
            }
            String value = ((List) data).get(0).toString();
            Map<String, Object> params = new HashMap<>();
            params.put("value", value);
            // The component action ties mComponent and mPresenter to the event before both writes
            // run.
            event.setComponentAction(new ComponentAction(mComponent, mPresenter));
            writeDataBackToComponent(params);
            writeDataBackToEvent(params);
        } catch (Exception ignored) {
        }
    }
}
