/*
 * Handles a quantity stepper event for a trade component. It reads min, max and step from the
 * event's fields, the current quantity from the component, and the action type from the extra
 * params. Decrease and increase move by one step and show a toast instead when the result would
 * leave [min, max]; "change" takes typed text, brings it into range and onto the step grid. The
 * new quantity is written back to both the component and the event, then the presenter's data
 * manager is asked to respond to linkage. Frequency control is enabled in the constructor.
 */
package com.taobao.android.purchase.core.event;

import android.widget.Toast;

import com.alibaba.android.ultron.trade.event.BaseSubscriber;
import com.alibaba.android.ultron.trade.event.model.ChangeQuantityEventModel;
import com.alibaba.android.ultron.trade.utils.ParseUtils;
import com.alibaba.fastjson.JSON;
import com.quadaren.txd.retail.R;

import hema.location.ComponentAction;
import hema.location.TradeEvent;

import java.util.HashMap;
import java.util.Map;

public class ChangeQuantitySubscriber extends BaseSubscriber {

    private static final String TYPE_CHANGE_QUANTITY_CHANGE   = "change";
    private static final String TYPE_CHANGE_QUANTITY_DECREASE = "decrease";
    private static final String TYPE_CHANGE_QUANTITY_INCREASE = "increase";
    private static final String KEY_CHANGE_QUANTITY           = "quantity";

    private static final int    EVENT_PARAMS_TYPE_INDEX       = 1;
    private static final int    INPUT_TYPE_PARAM_INDEX        = 0;
    private static final int    INPUT_TEXT_PARAM_INDEX        = 1;

    public ChangeQuantitySubscriber() {
        super();
        // 控制频率
        enableControlFrequency();
    }

    @Override
    public void onHandleEvent(TradeEvent event) {

        // The action type is the second extra param; the event model is rebuilt by serializing the
        // IDM event's fields to JSON and parsing them into ChangeQuantityEventModel.
        String type = (String) getExtraParams(EVENT_PARAMS_TYPE_INDEX);
        ChangeQuantityEventModel model = JSON.parseObject(getIDMEvent().getFields().toJSONString(),
                ChangeQuantityEventModel.class);

        if (model == null) {
            // 参数错误
            return;
        }

        event.setComponentAction(new ComponentAction(mComponent, mPresenter));

        int min = ParseUtils.parseInt(model.getMin());
        int max = ParseUtils.parseInt(model.getMax());
        int step = ParseUtils.parseInt(model.getStep());

        // The current quantity comes from the component, not the event, and goes through
        // String.valueOf so either a number or a string value can be parsed.
        Object currentQuantity = mComponent.getFields().get(KEY_CHANGE_QUANTITY);

        if (currentQuantity == null) {
            // 当前的quantity不存在
            return;
        }

        int quantity = ParseUtils.parseInt(String.valueOf(currentQuantity));

        switch (type) {
            case TYPE_CHANGE_QUANTITY_DECREASE:
                // Example: quantity 2, step 1, min 1 gives 1 and is accepted; quantity 1 gives 0 <
                // 1, so the toast shows and nothing is written back.
                quantity -= step;
                if (quantity < min) {
                    Toast.makeText(mContext,
                            mContext.getString(R.string.can_not_decrease_quantity),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case TYPE_CHANGE_QUANTITY_INCREASE:
                // Example: quantity 9, step 1, max 10 gives 10 and is accepted; from 10 it gives
                // 11 > 10, so the toast shows and handling stops.
                quantity += step;
                if (quantity > max) {
                    Toast.makeText(mContext,
                            mContext.getString(R.string.can_not_increase_quantity),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case TYPE_CHANGE_QUANTITY_CHANGE:
                // The typed text is the second view param; null text ends handling with no change.
                CharSequence text = (CharSequence) getViewParams(INPUT_TEXT_PARAM_INDEX);

                if (text == null) {
                    return;
                }

                int changedQuantity = ParseUtils.parseInt(text.toString());

                // Typed input is clamped to [min, max], then rounded up to min plus a multiple of
                // step, or down when rounding up would pass max. For example, min=1, step=3,
                // input 5 gives (5-1+2)/3*3+1 = 7.
                if (changedQuantity > max) {
                    changedQuantity = max;
                } else if (changedQuantity < min) {
                    changedQuantity = min;
                }

                // 将修改的数值矫正成满足 multiple 条件的数值
                changedQuantity = (changedQuantity - min + step - 1) / step * step + min;
                // When rounding up passes max, one step back gives the highest grid value within
                // range. Example: min=1, step=3, max=8, input 8 gives (8-1+2)/3*3+1 = 10 > 8, so
                // 7.
                if (changedQuantity > max) {
                    changedQuantity -= step;
                }

                // An unchanged value returns early, so no write-back or linkage request happens.
                if (changedQuantity == quantity) {
                    return;
                }

                quantity = changedQuantity;
                break;
            // An unknown type keeps the current quantity but still writes it back and requests
            // linkage.
            default:
                break;
        }

        Map<String, String> eventFields = new HashMap<>();

        // The same one-entry map goes to both component and event, so both carry the new quantity
        // as a string.
        eventFields.put(KEY_CHANGE_QUANTITY, String.valueOf(quantity));
        writeDataBackToComponent(eventFields);
        writeDataBackToEvent(eventFields);
        mPresenter.getDataManager().respondToLinkage(mComponent, event);

    }

}
