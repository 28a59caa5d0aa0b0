/*
 * Handles "openUrl" by taking the URL at index 1 of the event's extra parameters, working out a
 * numeric jump type from index 2, and passing both to one of several URL actions chosen by that
 * type. parseJumpType returns -1 whenever no type can be read, which routes the URL to
 * LicenceAction. No fields of its own are kept; the actions get the inherited detailData.
 */
package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.detail.ultron.DetailModel;
import com.garroto.hippo.detail.ultron.UltronContext;

public class OpenUrlAction extends BaseUltronHandler {
    public transient static volatile IpChange $ipChange;

    public OpenUrlAction(DetailModel pageContext, UltronContext detailEngine) {
        super(pageContext, detailEngine);
    }

    @Override
    public String getEventName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
        }
        return "openUrl";
    }

    @Override
    public void handle(TradeEvent tradeEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6334489f", new Object[]{this, tradeEvent});
            return;
        }

        Object[] extraParams = (Object[]) tradeEvent.getParam("extraParams");
        // The URL sits at index 1, so at least two elements are needed and shorter arrays are
        // ignored.
        if (extraParams != null && extraParams.length >= 2) {
            String url = (String) extraParams[1];
            // Types 16, 20, 15 and 100 map to BannerUrlAction, ItemUrlAction, PhoneCallAction and
            // LoginUrlAction; any other value, including -1, goes to LicenceAction.
            int parseJumpType = parseJumpType(extraParams);
            // The jump type selects the action that opens the URL.
            (parseJumpType == 16 ? new BannerUrlAction(url, this.detailData) : parseJumpType == 20 ? new ItemUrlAction(url, this.detailData) : parseJumpType == 15 ? new PhoneCallAction(url, this.detailData) : parseJumpType == 100 ? new LoginUrlAction(url, this.detailData) : new LicenceAction(url, this.detailData)).onAction(parseJumpType, extraParams);
        }
    }

    /**
     * Reads the type from index 2: from its "jumpType" key when it is a JSONObject, else by
     * parsing its text as an int. E.g. {"jumpType":20} gives 20 and "16" gives 16, while a
     * JSONObject without the key, an array shorter than three, or any exception such as a
     * non-numeric string or a null element yields -1.
     */
    private int parseJumpType(Object[] extraParams) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("b63135bc", new Object[]{this, extraParams})).intValue();
        }
        try {
            if (extraParams.length >= 3) {
                if (extraParams[2] instanceof JSONObject) {
                    JSONObject jumpInfo = (JSONObject) extraParams[2];
                    if (jumpInfo.containsKey("jumpType")) {
                        return jumpInfo.getIntValue("jumpType");
                    }
                } else if (extraParams.length >= 3) {
                    return Integer.parseInt(extraParams[2].toString());
                }
            }
        } catch (Exception unused) {
        }
        return -1;
    }


}
