/*
 * Handles the "bestPriceTagClick" event: it asks for login, refreshes the page presenter once
 * login completes, and records a click using the tag's tracking parameters from the clicked
 * component.
 */
package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener2;
import com.garroto.hippo.detail.ultron.DetailModel;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.ultron.utils.TrackUtils;

public class BestPriceTagHandler extends BaseUltronHandler {

    public static transient volatile IpChange $ipChange;

    private UltronContext ultronData;

    public BestPriceTagHandler(DetailModel detailModel, UltronContext ultronContext) {
        super(detailModel, ultronContext);
        this.ultronData = ultronContext;
    }

    @Override
    public String getEventName() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this}) : "bestPriceTagClick";
    }

    @Override
    public void handle(TradeEvent tradeEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6334489f", new Object[]{this, tradeEvent});
            return;
        }
        // The click tracking below does not wait for onLogin; it runs as soon as requireLogin
        // returns.
        HMLogin.requireLogin(new LoginListener2() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onLogin() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("979dd451", new Object[]{this});
                } else if (BestPriceTagHandler.this.detailData != null && BestPriceTagHandler.this.detailData.getPresenter() != null) {
                    BestPriceTagHandler.this.detailData.getPresenter().refresh();
                }
            }
        });
        // Tracking happens only when both "fields" and its "ultronBestPriceTagDO" object are
        // present; that object's "trackParams" goes to trackClick with true as the second
        // argument.
        JSONObject data = tradeEvent.getComponent().getData();
        JSONObject fields = data.getJSONObject("fields");
        if (fields != null && fields.getJSONObject("ultronBestPriceTagDO") != null) {
            TrackUtils.trackClick(fields.getJSONObject("ultronBestPriceTagDO").getJSONObject("trackParams"), true);
        }
    }
}
