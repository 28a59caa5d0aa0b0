/*
 * Handles "guaranteeClick" by turning the guarantee service module carried in the event into
 * MoreContentsBO entries and showing them under a title in a MoreContentsPopWin. handle only pulls
 * extraParams out of the event and hands them to showGuaranteeContents, which does the checks, the
 * conversion and the display. The engine kept from the constructor supplies the activity the popup
 * is built on.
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

public class GuaranteeAction extends BaseUltronHandler {
   public transient static volatile IpChange $ipChange;
    
    private DetailModel pageContext;
    
    private UltronContext detailEngine;
    

    public GuaranteeAction(DetailModel pageContext, UltronContext detailEngine) {
        super(pageContext, detailEngine);
        this.pageContext = pageContext;
        this.detailEngine = detailEngine;
    }

    @Override
    public String getEventName() {
        // A set $ipChange supplies the name instead; otherwise this fixed name ties the handler to
        // its event.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
        }
        return "guaranteeClick";
    }

    @Override
    public void handle(TradeEvent tradeEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6334489f", new Object[]{this, tradeEvent});
            // The return keeps the local body from running after $ipChange has taken the call.
            return;
        }
        Object[] extraParams = (Object[]) tradeEvent.getParam("extraParams");
        showGuaranteeContents(extraParams);
    }

    private void showGuaranteeContents(Object[] extraParams) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b63135c9", new Object[]{this, extraParams});
        } else if (extraParams != null && extraParams[1] != null) {
            JSONObject guaranteeModule = ((JSONObject) extraParams[1]).getJSONObject("ultronGuaranteeServiceModule");
            JSONArray moreContents = guaranteeModule.getJSONArray("moreContents");
            String title = guaranteeModule.getString("moreContentsTitle");
            // A missing or empty "moreContents" array skips the popup, while the title is read
            // without a check and may be null.
            if (moreContents != null && !moreContents.isEmpty()) {
                // Each array element becomes one MoreContentsBO in the same order, e.g. three JSON
                // objects give a three-entry list sized up front.
                ArrayList contents = new ArrayList(moreContents.size());
                for (int i = 0; i < moreContents.size(); i++) {
                    contents.add(new MoreContentsBO(moreContents.getJSONObject(i)));
                }
                if (!contents.isEmpty()) {
                    DetailData detalData = this.pageContext.getDetailData();
                    MoreContentsPopWin popWin = new MoreContentsPopWin(this.detailEngine.getActivity());
                    popWin.setTitle(title);
                    popWin.setContents(contents);
                    popWin.show();
                }
            }
        }
    }



}
