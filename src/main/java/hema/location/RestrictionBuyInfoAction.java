/*
 * Handles "restrictionBuyInfo" by copying the "limitInfoDOList" array from the clicked component's
 * "fields" into a new JSONObject and passing it to the detail model's updateData. Only the engine
 * is kept after construction.
 */
package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.detail.ultron.DetailModel;
import com.garroto.hippo.detail.ultron.UltronContext;

public class RestrictionBuyInfoAction extends BaseUltronHandler {
    public transient static volatile IpChange $ipChange;
    private UltronContext detailEngine;

    public RestrictionBuyInfoAction(DetailModel pageContext, UltronContext detailEngine) {
        super(pageContext, detailEngine);
        this.detailEngine = detailEngine;
    }

    @Override
    public String getEventName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
        }
        return "restrictionBuyInfo";
    }

    @Override
    public void handle(TradeEvent tradeEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6334489f", new Object[]{this, tradeEvent});
            return;
        }
        // The data comes from the component, not from extraParams; a missing "fields" object or
        // "limitInfoDOList" array means no update.
        JSONObject fields = tradeEvent.getComponent().getData().getJSONObject("fields");
        if (fields != null && fields.getJSONArray("limitInfoDOList") != null) {
            // A new object with just this one key is sent, so updateData receives only the limit
            // list, e.g. {"limitInfoDOList":[...]}.
            JSONObject model = new JSONObject();
            model.put("limitInfoDOList",fields.getJSONArray("limitInfoDOList"));
            this.detailEngine.getDetailModel().updateData(model);
        }
    }
}
