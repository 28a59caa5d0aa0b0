/*
 * Handles the "freightClick" event by reading a notice title and body from the JSONObject at index
 * 1 of the event's extra parameters and showing both in a DetailExplainPopWin on the engine's
 * activity.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.detail.ultron.DetailModel;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.view.DetailExplainPopWin;

public class DeliverNoticeAction extends BaseUltronHandler {
    public transient static volatile IpChange $ipChange;
    private DetailModel pageContext;
    private UltronContext detailEngine;
    public DeliverNoticeAction(DetailModel pageContext, UltronContext detailEngine){
        super(pageContext, detailEngine);
        this.pageContext=pageContext;
        this.detailEngine=detailEngine;
    }
    
    @Override
    public String getEventName() {
        // When the static $ipChange is set, the call goes to it and its result is returned in
        // place of the fixed name; handle opens with the same check.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
        }
        return "freightClick";
    }

    @Override
    public void handle(TradeEvent tradeEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6334489f", new Object[]{this, tradeEvent});
        } else {

            Object[] extraParams = (Object[]) tradeEvent.getParam("extraParams");
            DetailData detail = this.pageContext.getDetailData();
            // Index 1 carries the payload; a null there means nothing to show, so the handler
            // stops without a popup.
            if (extraParams[1]==null){
                return;
            }
            JSONObject jsonObject= (JSONObject) extraParams[1];
            // Both the head and the content must be non-empty, so a notice with either part null
            // or "" shows no popup.
            if(!TextUtils.isEmpty(jsonObject.getString("deliverNoticeHead")) && !TextUtils.isEmpty(jsonObject.getString("deliverNoticeCotent"))) {
                DetailExplainPopWin popWin = new DetailExplainPopWin(detailEngine.getActivity());
                popWin.setTitleAndContent(jsonObject.getString("deliverNoticeHead"), jsonObject.getString("deliverNoticeCotent"));
                popWin.show();
            }
        }
    }
}
