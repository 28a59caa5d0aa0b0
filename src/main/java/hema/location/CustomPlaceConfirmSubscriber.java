/*
 * Handles the buy_custom_place_confirm event by taking the text from a DinamicX input event and
 * writing it as remarkValue on the custom remark unit inside the component's groups. An empty
 * remark unchecks that unit and clears the custom remark through CheckoutHelper. A non-empty
 * remark on an unchecked unit sends an itemClick event through the presenter, so the remark
 * contact action runs.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.expression.expr_v2.f;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.ultron.common.model.IDMComponent;

public class CustomPlaceConfirmSubscriber extends BaseEventHandler {
    public CustomPlaceConfirmSubscriber(PurchasePresenter buyPresenter, ActionCallback buyCallback) {
        super(buyPresenter, buyCallback);
    }


    @Override
    public String getEventName() {
        return "buy_custom_place_confirm";
    }

    @Override
    public void handleData(TradeEvent tradeEvent) {
        // Nothing is applied without a callback, even when the event carries input, and any
        // exception thrown while reading or applying is caught here, which ends handling.
        if (tradeEvent != null && buyCallback != null) {
            try {
                IDMComponent component = tradeEvent.getComponent();
                Object object = tradeEvent.getParam("eventParams");
                if(object instanceof DXEvent){
                    DXEvent dxEvent = (DXEvent)object;
                    if (dxEvent.getArgs() != null) {
                        Object tmp = dxEvent.getArgs().get("inputText");
                        // Only an inputText argument of type f is applied; any other shape is
                        // ignored.
                        if (tmp instanceof f) {
                            f inputText = (f) tmp;
                            applyRemarkValue(component, inputText.i());
                        }
                    }
                }

            } catch (Exception e) {
            }
        }
    }

    public void applyRemarkValue(IDMComponent idmComponent, String remarkValue){
        if(idmComponent == null){
            return;
        }
        if(idmComponent.getFields() == null)
        {
            return;
        }
        // Walks fields.groups[].units[], skipping null groups and groups that have no units array.
        JSONArray groups = idmComponent.getFields().getJSONArray("groups");
        if(groups == null){
            return;
        }
        for(int i=0;i<groups.size();++i){
            JSONObject group = groups.getJSONObject(i);
            if(group == null || group.getJSONArray("units") == null){
                continue;
            }
            JSONArray units = group.getJSONArray("units");
            for(int j=0;j<units.size();++j){
                JSONObject unit = units.getJSONObject(j);
                // The break leaves only the inner loop, so in each group only the first unit
                // flagged customRemarkForPlace is updated.
                if(unit != null && unit.getBooleanValue("customRemarkForPlace")){
                    unit.put("remarkValue", remarkValue);
                    boolean checked = unit.getBooleanValue("checked");
                    // Example: an empty remark on a checked unit stores the empty text, sets
                    // checked to false and clears the custom remark, which is cleared even if the
                    // unit was unchecked. The remark "Gate 2" on an unchecked unit stores it and
                    // fires itemClick; on a checked unit it is only stored.
                    if(TextUtils.isEmpty(remarkValue)){
                        if(checked){
                            unit.put("checked","false");
                        }
                        CheckoutHelper.clearCustomRemark(presenter);
                    }else{
                        if(!checked){
                            // The payload pairs the event type with the unit serialized after
                            // remarkValue was written, so the receiver sees the new remark.
                            Object[] object = new Object[2];
                            object[0] = "itemClick";
                            object[1] = unit.toJSONString();
                            if(presenter != null){
                                presenter.sendEvent(idmComponent, "itemClick", "buy_hm_remark_contact", object);
                            }
                        }
                    }
                    break;
                }
            }
        }
    }
}
