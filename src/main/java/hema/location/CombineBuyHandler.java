/*
 * Handles the combineBuy event by opening the linkUrl found in the component's fields data, and
 * does nothing when that link is missing.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.detail.ultron.DetailModel;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.nav.NavBuilder;

public class CombineBuyHandler extends BaseUltronHandler {

    private UltronContext host;

    public CombineBuyHandler(DetailModel detailModel, UltronContext host) {
        super(detailModel, host);
        this.host = host;
    }

    @Override
    public String getEventName() {
        return "combineBuy";
    }

    @Override
    public void handle(TradeEvent tradeEvent) {
        JSONObject jsonObject = tradeEvent.getComponent().getData().getJSONObject("fields");
        // Returns early when fields is absent or linkUrl is null or empty, so navigation is never
        // attempted with a blank link.
        if (jsonObject == null || TextUtils.isEmpty(jsonObject.getString("linkUrl"))) {
            return;
        }
        NavBuilder.from(host.getContext()).openString(jsonObject.getString("linkUrl"));
    }
}
