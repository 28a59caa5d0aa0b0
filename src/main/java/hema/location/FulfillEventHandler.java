package hema.location;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.detail.ultron.DetailModel;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.ultron.view.MoreContentsPopWin;
import com.garroto.hippo.detailmodel.module.MoreContentsBO;

import java.util.ArrayList;

/**
 * Shows the "more contents" popup for "fulfillEventClick" events.
 */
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
        // extraParams is expected to be an Object[] whose entry 1 is a JSONObject holding
        // moreContents and moreContentsTitle.
        Object[] objArr = (Object[]) tradeEvent.getParam("extraParams");
        showMoreContents(objArr);
    }

    private void showMoreContents(Object[] objArr) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b63135c9", new Object[]{this, objArr});
        } else if (objArr != null && objArr[1] != null) {
            JSONObject jSONObject = (JSONObject) objArr[1];
            JSONArray jSONArray = jSONObject.getJSONArray("moreContents");
            String string = jSONObject.getString("moreContentsTitle");
            if (jSONArray != null && jSONArray.size() != 0) {
                ArrayList arrayList = new ArrayList(jSONArray.size());
                for (int i = 0; i < jSONArray.size(); i++) {
                    JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                    arrayList.add(new MoreContentsBO(jSONObject2));
                }
                if (arrayList.size() != 0) {
                    // onUserAction is recorded only when a popup is actually shown.
                    this.context.onUserAction();
                    MoreContentsPopWin popup = new MoreContentsPopWin(this.data.getContext());
                    popup.setTitle(string);
                    popup.setContents(arrayList);
                    popup.show();
                }
            }
        }
    }
}
