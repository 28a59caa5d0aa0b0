package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.ut.mini.UTAnalytics;
import com.garroto.hippo.detail.ultron.DetailModel;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.nav.NavBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Opens the URL of a "detailOpenUrl" event and tracks the click.
 */
public class DetailOpenUrlHandler extends BaseUltronHandler {

    public static transient volatile IpChange $ipChange;

    private DetailModel context;

    private UltronContext data;

    public DetailOpenUrlHandler(DetailModel detailModel, UltronContext ultronContext) {
        super(detailModel, ultronContext);
        this.context = detailModel;
        this.data = ultronContext;
    }

    @Override
    public String getEventName() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this}) : "detailOpenUrl";
    }

    @Override
    public void handle(TradeEvent tradeEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6334489f", new Object[]{this, tradeEvent});
            return;
        }
        // extraParams holds the URL at entry 1 and a tracking JSONObject at entry 3. Arrays
        // shorter than four entries are ignored.
        Object[] objArr = (Object[]) tradeEvent.getParam("extraParams");
        // Recorded before the checks, so even ignored events count as a user action.
        this.context.onUserAction();
        if (objArr.length < 4) {
            return;
        }
        if (TextUtils.isEmpty((String) objArr[1])) {
            return;
        }
        NavBuilder.from(this.data.getContext()).openString((String) objArr[1]);
        JSONObject jSONObject2 = (JSONObject) objArr[3];
        if (jSONObject2 == null) {
            return;
        }
        // Uses the nested trackParams when present, otherwise the whole object. Tracking errors
        // are swallowed so they never affect the navigation already done.
        try {
            trackSpm(jSONObject2.containsKey("trackParams") ? jSONObject2.getJSONObject("trackParams") : jSONObject2);
        } catch (Exception unused) {
        }
    }

    /**
     * A click is sent only when spmUrl and the "agrs" object are present; arg1 defaults to empty.
     * Every "agrs" entry goes into the click with its key and value turned into strings.
     */
    public void trackSpm(JSONObject jSONObject) {
        String str;
        String str2;
        JSONObject jSONObject2;
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("266fb88", new Object[]{this, jSONObject});
        } else if (jSONObject != null) {
            String str3 = "";
            if (jSONObject.getString("spmUrl") != null) {
                str2 = jSONObject.getString("spmUrl");
            } else {
                str2 = str3;
            }
            if (jSONObject.getString("arg1") != null) {
                str3 = jSONObject.getString("arg1");
            }
            if (jSONObject.getJSONObject("agrs") != null) {
                str = " eventName";
                jSONObject2 = jSONObject.getJSONObject("agrs");
            } else {
                str = " eventName";
                jSONObject2 = null;
            }
            if (!TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str) && jSONObject2 != null) {
                jSONObject2.getString("itemid");
                jSONObject2.getString("shopid");
                Iterator<Map.Entry<String, Object>> it = jSONObject2.entrySet().iterator();
                HashMap hashMap = new HashMap();
                while (it.hasNext()) {
                    Map.Entry<String, Object> next = it.next();
                    hashMap.put(next.getKey().toString(), next.getValue().toString());
                }
                UtTracker.trackClick("Page_Detail", str3, str2, hashMap);
                // nextUtParam entries become properties of the next page, set only when the click
                // itself was tracked.
                if (jSONObject.getJSONObject("nextUtParam") != null) {
                    Iterator<Map.Entry<String, Object>> it2 = jSONObject.getJSONObject("nextUtParam").entrySet().iterator();
                    HashMap hashMap2 = new HashMap();
                    while (it2.hasNext()) {
                        Map.Entry<String, Object> next2 = it2.next();
                        hashMap2.put(next2.getKey().toString(), next2.getValue().toString());
                    }
                    UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(hashMap2);
                }
            }
        }
    }
}
