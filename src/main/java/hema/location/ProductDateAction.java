/*
 * Handles "productDateClick" by reading the "productDateTips" object from the JSONObject at index
 * 1 of the event's extra parameters and showing its titled "moreContents" entries in a
 * MoreContentsPopWin on the engine's activity. All the work happens in handle once the $ipChange
 * check passes.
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

public class ProductDateAction extends BaseUltronHandler {

    public transient static volatile IpChange $ipChange;

    private DetailModel pageContext;

    private UltronContext detailEngine;

    public ProductDateAction(DetailModel pageContext, UltronContext detailEngine) {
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
        return "productDateClick";
    }

    @Override
    public void handle(TradeEvent tradeEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6334489f", new Object[]{this, tradeEvent});
            return;
        }
        Object[] extraParams = (Object[]) tradeEvent.getParam("extraParams");
        // A null extraParams or a null second element ends the handler with nothing shown.
        if (!(extraParams == null || extraParams[1] == null)) {
            // Title and entries come from the nested "productDateTips" object, not from the
            // payload's top level.
            JSONObject productDateTips = ((JSONObject) extraParams[1]).getJSONObject("productDateTips");
            JSONArray moreContents = productDateTips.getJSONArray("moreContents");
            String title = productDateTips.getString("moreContentsTitle");
            // Without entries there is no popup; each JSON element then becomes one
            // MoreContentsBO, e.g. two elements give a two-row list.
            if (!(moreContents == null || moreContents.isEmpty())) {
                List<MoreContentsBO> contents = new ArrayList(moreContents.size());
                for (int i = 0; i < moreContents.size(); i++) {
                    contents.add(new MoreContentsBO(moreContents.getJSONObject(i)));
                }
                if (!contents.isEmpty()) {
                    // A new popup is built each time the event fires, with the title set before
                    // the contents.
                    MoreContentsPopWin popWin = new MoreContentsPopWin(this.detailEngine.getActivity());
                    popWin.setTitle(title);
                    popWin.setContents(contents);
                    popWin.show();
                }
            }
        }
    }
}
