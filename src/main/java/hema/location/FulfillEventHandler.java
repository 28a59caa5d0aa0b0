/*
 * Handles "fulfillEventClick" by showing a popup of extra fulfilment content: the JSON at
 * extraParams index 1 supplies a title and a "moreContents" array, each element becomes a
 * MoreContentsBO, and a MoreContentsPopWin built on the page context shows the list.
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

public class FulfillEventHandler extends BaseUltronHandler {

    public static transient volatile IpChange $ipChange;

    private DetailModel context;

    private UltronContext data;

    public FulfillEventHandler(DetailModel detailModel, UltronContext ultronContext) {
        super(detailModel, ultronContext);
        this.context = detailModel;
        this.data = ultronContext;
    }

    @Override
    public String getEventName() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this}) : "fulfillEventClick";
    }

    @Override
    public void handle(TradeEvent tradeEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6334489f", new Object[]{this, tradeEvent});
            return;
        }
        Object[] extraParams = (Object[]) tradeEvent.getParam("extraParams");
        showMoreContents(extraParams);
    }

    private void showMoreContents(Object[] extraParams) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b63135c9", new Object[]{this, extraParams});
        } else if (extraParams != null && extraParams[1] != null) {
            JSONObject fulfillInfo = (JSONObject) extraParams[1];
            JSONArray moreContents = fulfillInfo.getJSONArray("moreContents");
            String title = fulfillInfo.getString("moreContentsTitle");
            // A missing or empty "moreContents" shows nothing and does not count as a user action;
            // a null title is passed to the popup unchanged.
            if (moreContents != null && moreContents.size() != 0) {
                // Capacity matches the array size and element order is kept.
                ArrayList contents = new ArrayList(moreContents.size());
                for (int i = 0; i < moreContents.size(); i++) {
                    JSONObject content = moreContents.getJSONObject(i);
                    contents.add(new MoreContentsBO(content));
                }
                if (contents.size() != 0) {
                    // onUserAction is reported only when a popup is actually about to appear.
                    this.context.onUserAction();
                    MoreContentsPopWin popup = new MoreContentsPopWin(this.data.getContext());
                    popup.setTitle(title);
                    popup.setContents(contents);
                    popup.show();
                }
            }
        }
    }
}
