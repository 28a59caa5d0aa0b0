/*
 * On a selfPickClick event, shows a popup that explains delivery types. The title and body text
 * come from the second entry of the event's extraParams array.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.detail.ultron.DetailModel;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.view.DetailExplainPopWin;

public class DeliveryNoticeHandler extends BaseUltronHandler {

    private DetailModel ultronContext;
    private UltronContext host;

    public DeliveryNoticeHandler(DetailModel ultronContext, UltronContext host) {
        super(ultronContext, host);
        this.ultronContext = ultronContext;
        this.host = host;
    }

    @Override
    public String getEventName() {
        return "selfPickClick";
    }

    @Override
    public void handle(TradeEvent tradeEvent) {
        // extraParams must be an Object array with at least two entries; index 1 holds the notice
        // JSON.
        Object[] values = (Object[]) tradeEvent.getParam("extraParams");
        showDeliveryNotice(values);
    }

    private void showDeliveryNotice(Object[] values) {
        // A null second entry means there is no notice data, so no popup is shown.
        if (values[1] == null) {
            return;
        }
        JSONObject object = (JSONObject) values[1];
        // The popup appears only when both the head and the content strings are non-empty; if
        // either is missing, nothing is shown.
        if (!TextUtils.isEmpty(object.getString("fulfillDeliveryTypesNoticeHead")) && !TextUtils.isEmpty(object.getString("fulfillDeliveryTypesNoticeContent"))) {
            ultronContext.getSkuInfo();
            DetailExplainPopWin detailExplainPopWin = new DetailExplainPopWin(host.getContext());
            detailExplainPopWin.setTitleAndContent(object.getString("fulfillDeliveryTypesNoticeHead"), object.getString("fulfillDeliveryTypesNoticeContent"));
            detailExplainPopWin.show();
        }
    }


}
