/*
 * Flips the discount selection of one freight fee type in the bound component on each
 * "hm_buy_freight_detail_switch_click" event, then sends linkage through a BuyTradePresenter. The
 * fee type comes from the event's extraParams array. The matching entry is looked up in
 * freightDetail.produce.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.garroto.hippo.buy3.BuyTradePresenter;

public class FreightDetailSwitchComponent extends BaseEventHandler{

    public FreightDetailSwitchComponent(PurchasePresenter presenter, ActionCallback actionCallback) {
        super(presenter, actionCallback);
    }

    @Override
    public String getEventName() {
        return "hm_buy_freight_detail_switch_click";
    }

    @Override
    public void handleData(TradeEvent tradeEvent) {

        if (tradeEvent == null){
            return;
        }

        try {
            if (mComponent == null || mComponent.getFields() == null){
                return;
            }

            Object value = tradeEvent.getExtraData("extraParams");
            // extraParams is cast to an Object array; a null or empty array ends the handler
            // before any change.
            Object[] extraParams = value != null ? (Object[]) value : null;
            if (extraParams == null || extraParams.length <= 0){
                return;
            }

            tradeEvent.setComponentAction(new ComponentAction(mComponent,mPresenter));

            // The fee type is read from the second element; a one-element array throws here, the
            // exception is swallowed, and the freight entries stay as they were.
            String feeType = extraParams[1].toString();
            JSONObject freightDetail = mComponent.getFields().getJSONObject("freightDetail");
            if (freightDetail != null && freightDetail.getJSONArray("produce")  != null) {
                for (int i = 0; i < freightDetail.getJSONArray("produce").size(); i++) {
                    JSONObject detail = freightDetail.getJSONArray("produce").getJSONObject(i);
                    if (detail != null && TextUtils.equals(feeType,detail.getString("feeType"))) {
                        // Only the first entry whose feeType matches is toggled; the value is
                        // stored as the string "true" or "false", which getBooleanValue reads back
                        // as a boolean on the next click.
                        boolean isSelected = !detail.getBooleanValue("discountSelected");
                        detail.put("discountSelected", String.valueOf(isSelected));
                        break;
                    }
                }
            }

            if (mPresenter instanceof BuyTradePresenter) {
                ((BuyTradePresenter) mPresenter).sendLinkage(mComponent, mEvent);
            }
        } catch (Exception ignored){

        }
    }

}
