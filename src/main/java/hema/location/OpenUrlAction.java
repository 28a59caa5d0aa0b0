package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.detail.ultron.DetailModel;
import com.garroto.hippo.detail.ultron.UltronContext;

/**
 * Handles "openUrl". Index 1 of extraParams is the URL string, and index 2 optionally selects how
 * the URL is opened.
 */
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

        Object[] objArr = (Object[]) tradeEvent.getParam("extraParams");
        // Fewer than two entries means there is no URL, so nothing is opened.
        if (objArr != null && objArr.length >= 2) {
            String str = (String) objArr[1];
            // Types 16, 20, 15 and 100 each pick their own action. Every other value, including
            // the -1 fallback, goes to LicenceAction.
            int parseJumpType = parseJumpType(objArr);
            // The jump type selects the action that opens the URL.
            (parseJumpType == 16 ? new BannerUrlAction(str, this.detailData) : parseJumpType == 20 ? new ItemUrlAction(str, this.detailData) : parseJumpType == 15 ? new PhoneCallAction(str, this.detailData) : parseJumpType == 100 ? new LoginUrlAction(str, this.detailData) : new LicenceAction(str, this.detailData)).onAction(parseJumpType, objArr);
        }
    }

    /**
     * Reads jumpType from a JSONObject at index 2, or else parses the text of index 2 as an
     * integer, so "20" gives 20.
     */
    private int parseJumpType(Object[] objArr) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("b63135bc", new Object[]{this, objArr})).intValue();
        }
        try {
            if (objArr.length >= 3) {
                if (objArr[2] instanceof JSONObject) {
                    JSONObject jSONObject = (JSONObject) objArr[2];
                    if (jSONObject.containsKey("jumpType")) {
                        return jSONObject.getIntValue("jumpType");
                    }
                } else if (objArr.length >= 3) {
                    return Integer.parseInt(objArr[2].toString());
                }
            }
        } catch (Exception unused) {
        }
        // A missing index 2, a JSONObject without jumpType, a null entry or unparsable text all
        // yield -1.
        return -1;
    }


}
