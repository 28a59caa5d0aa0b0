/*
 * Forwards member-module events to XMemberManager. Each handler instance reports exposure at most
 * once, and any other utType is reported as a click.
 */
package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.datamodel.imp.DMEvent;
import com.garroto.hippo.detail.ultron.DetailModel;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.ultron.manager.XMemberManager;

public class MemberEventHandler extends BaseUltronHandler {

    /**
     * Set to false after the first exposure is reported and never reset, so later exposures on
     * this instance are dropped.
     */
    private boolean firstExposure = true;

    public MemberEventHandler(DetailModel detailModel, UltronContext host) {
        super(detailModel, host);
    }

    @Override
    public String getEventName() {
        return "xmemberEvent";
    }

    @Override
    public void handle(TradeEvent tradeEvent) {
        // A debug check can skip events before any parsing is done.
        if (DebugUtils.shouldSkipEvent()) {
            return;
        }
        Object object = tradeEvent.getEvent();

        if (object == null) {
            return;
        }

        DMEvent event = (DMEvent) object;
        JSONObject jsonObject = event.getFields();
        if (jsonObject == null) {
            return;
        }
        String utType = jsonObject.getString("utType");
        if ("exposure".equals(utType)) {
            // only the first exposure is reported
            if (!firstExposure) {
                return;
            }
            firstExposure = false;
            XMemberManager.onExposure();
        } else {
            // Any utType other than exposure, including null, counts as a click.
            XMemberManager.onClick();
        }
    }
}
