/*
 * Handles "hintDialogClick" by reading a title and a "moreContents" array directly from the
 * JSONObject at index 1 of the event's extra parameters and listing the entries in a
 * MoreContentsPopWin. Unlike the guarantee and product-date handlers, the payload is not nested
 * under another key.
 */
package hema.location;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.detail.ultron.DetailModel;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.ultron.view.MoreContentsPopWin;
import com.garroto.hippo.detailmodel.module.MoreContentsBO;

import java.util.ArrayList;
import java.util.List;

public class HintDialogAction extends BaseUltronHandler {
   public transient static volatile IpChange $ipChange;
    
    private DetailModel pageContext;
    
    private UltronContext detailEngine;
    

    public HintDialogAction(DetailModel pageContext, UltronContext detailEngine) {
        super(pageContext, detailEngine);
        this.pageContext = pageContext;
        this.detailEngine = detailEngine;
    }

    @Override
    public String getEventName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
        }
        return "hintDialogClick";
    }

    @Override
    public void handle(TradeEvent tradeEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6334489f", new Object[]{this, tradeEvent});
            return;
        }
        Object[] extraParams = (Object[]) tradeEvent.getParam("extraParams");
        // A null extraParams or a null second element ends the handler with no popup.
        if (!(extraParams == null || extraParams[1] == null)) {
            JSONObject hintInfo = (JSONObject) extraParams[1];
            JSONArray moreContents = hintInfo.getJSONArray("moreContents");
            String title = hintInfo.getString("moreContentsTitle");
            // An absent or empty array means no popup; otherwise every element is wrapped in a
            // MoreContentsBO, keeping the array's order.
            if (!(moreContents == null || moreContents.isEmpty())) {
                List<MoreContentsBO> contents = new ArrayList(moreContents.size());
                for (int i = 0; i < moreContents.size(); i++) {
                    contents.add(new MoreContentsBO(moreContents.getJSONObject(i)));
                }
                // The list has one entry per array element, so after the check above it is
                // non-empty here and the popup is built on the engine's activity.
                if (!contents.isEmpty()) {
                    MoreContentsPopWin popWin = new MoreContentsPopWin(this.detailEngine.getActivity());
                    popWin.setTitle(title);
                    popWin.setContents(contents);
                    popWin.show();
                }
            }
        }
    }



}
