/*
 * Handles "promotionClick" by turning the "promotionList" array from the event's payload into
 * DetailPromotion objects. It then either opens the single promotion's jump URL directly or shows
 * all of them in a PromotionsDialog. The dialog is handed to the page model as its top promotion
 * before it is shown. handle only unpacks extraParams and passes them to handlePromotionList.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.detail.ultron.DetailModel;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.ultron.dialog.promotions.PromotionsDialog;
import com.garroto.hippo.detailmodel.mtop.model.detail.DetailPromotion;
import com.garroto.hippo.nav.NavBuilder;

import java.util.ArrayList;
import java.util.List;

public class PromotionAction extends BaseUltronHandler {

    public transient static volatile IpChange $ipChange;

    private DetailModel pageContext;

    private UltronContext detailEngine;

    public PromotionAction(DetailModel pageContext, UltronContext detailEngine) {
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
        return "promotionClick";
    }

    @Override
    public void handle(TradeEvent tradeEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6334489f", new Object[]{this, tradeEvent});
            return;
        }
        handlePromotionList((Object[]) tradeEvent.getParam("extraParams"));
    }

    private void handlePromotionList(Object[] extraParams) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b63135c9", new Object[]{this, extraParams});
            return;
        }
        DetailData detail = this.pageContext.getDetailData();
        // Index 1 must hold a JSONObject with a "promotionList" array; a null extraParams or null
        // element stops here.
        if (extraParams == null || extraParams[1] == null) {
            return;
        }
        JSONArray promotionList = ((JSONObject) extraParams[1]).getJSONArray("promotionList");
        List<DetailPromotion> arrayList = new ArrayList();
        // Each array element becomes one DetailPromotion, in order.
        for (int i = 0; i < promotionList.size(); i++) {
            arrayList.add(new DetailPromotion(promotionList.getJSONObject(i)));
        }
        // An empty list opens nothing.
        if (arrayList.size() == 0) {
            return;
        }
        // One promotion with a jumpUrl skips the dialog and navigates straight to that URL; one
        // with an empty jumpUrl, or two or more promotions, still get the dialog.
        if (arrayList.size() == 1 && !TextUtils.isEmpty(arrayList.get(0).jumpUrl)) {
            NavBuilder.from(this.detailEngine.getActivity()).openString(arrayList.get(0).jumpUrl);
            return;
        }
        PromotionsDialog dialog = new PromotionsDialog(this.detailEngine.getActivity(), detail);
        // The dialog is passed to setTopPromotion before show, so the page model receives it ahead
        // of display.
        this.pageContext.setTopPromotion(dialog);
        dialog.show(arrayList);
    }


}
