/*
 * Handles selectedTimeRecommendSwitch by flipping recommend.open in the component's fields and
 * keeping selectedId in step with it. It then reports the new state to TimeUtils and forwards the
 * event to the listener.
 */
package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.ultron.common.model.IDMComponent;

public class SelectedTimeRecommendSwitchSubscriber extends BaseEventHandler {
    public SelectedTimeRecommendSwitchSubscriber(PurchasePresenter buyPresenter, ActionCallback buyCallback) {
        super(buyPresenter, buyCallback);
    }


    @Override
    public String getEventName() {
        return "selectedTimeRecommendSwitch";
    }


    @Override
    public void handleData(TradeEvent tradeEvent) {
        IDMComponent dataComponent = tradeEvent.getComponent();
        JSONObject fieldObj = dataComponent.getFields();
        if(fieldObj != null){
            if(fieldObj.containsKey("recommend") ){
                JSONObject recommend = fieldObj.getJSONObject("recommend");
                // A missing or false open flag becomes true. When opened, selectedId takes the
                // recommended timeId; when closed, it is set to the fixed value "-2,-2".
                boolean open = !recommend.getBooleanValue("open");

                recommend.put("open", open);
                if(open){
                    fieldObj.put("selectedId", recommend.getString("timeId"));
                }else{
                    fieldObj.put("selectedId", "-2,-2");
                }
                TimeUtils.onRecommendSwitch(open);
                eventListener.onActionEvent(tradeEvent);
            }
        }
    }
}
