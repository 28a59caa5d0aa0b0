/*
 * Handles the "detailOpenUrl" event: it reads a positional extraParams array from the event, opens
 * the URL at index 1 through NavBuilder, and then records a click from the tracking object at
 * index 3. trackSpm turns that object into a UT click on page "Page_Detail" and, if present, sets
 * properties for the next page.
 */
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
        // extraParams is positional: index 1 must be a String URL and index 3 a JSONObject or
        // null; with fewer than four entries the handler stops right after onUserAction.
        Object[] extraParams = (Object[]) tradeEvent.getParam("extraParams");
        // onUserAction runs before any check, so it fires even when nothing is opened.
        this.context.onUserAction();
        if (extraParams.length < 4) {
            return;
        }
        if (TextUtils.isEmpty((String) extraParams[1])) {
            return;
        }
        NavBuilder.from(this.data.getContext()).openString((String) extraParams[1]);
        JSONObject trackInfo = (JSONObject) extraParams[3];
        if (trackInfo == null) {
            return;
        }
        try {
            // A trackInfo that wraps its data under "trackParams" is unwrapped; otherwise the
            // whole object is used as the params. Any exception from tracking is swallowed, so it
            // does not reach the caller after navigation has already happened.
            trackSpm(trackInfo.containsKey("trackParams") ? trackInfo.getJSONObject("trackParams") : trackInfo);
        } catch (Exception unused) {
        }
    }

    /**
     * Sends a click only when spmUrl is non-empty and an "agrs" object exists; eventName is set to
     * the same non-empty text on both branches, so its emptiness test always passes. arg1 defaults
     * to an empty string.
     */
    public void trackSpm(JSONObject trackParams) {
        String eventName;
        String spmUrl;
        JSONObject args;
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("266fb88", new Object[]{this, trackParams});
        } else if (trackParams != null) {
            String arg1 = "";
            if (trackParams.getString("spmUrl") != null) {
                spmUrl = trackParams.getString("spmUrl");
            } else {
                spmUrl = "";
            }
            if (trackParams.getString("arg1") != null) {
                arg1 = trackParams.getString("arg1");
            }
            if (trackParams.getJSONObject("agrs") != null) {
                eventName = " eventName";
                args = trackParams.getJSONObject("agrs");
            } else {
                eventName = " eventName";
                args = null;
            }
            if (!TextUtils.isEmpty(spmUrl) && !TextUtils.isEmpty(eventName) && args != null) {
                args.getString("itemid");
                args.getString("shopid");
                // Every "agrs" entry is copied into a string map through toString, e.g. {"itemid":
                // 123} becomes "itemid" -> "123".
                Iterator<Map.Entry<String, Object>> it = args.entrySet().iterator();
                HashMap clickArgs = new HashMap();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = it.next();
                    clickArgs.put(entry.getKey().toString(), entry.getValue().toString());
                }
                UtTracker.trackClick("Page_Detail", arg1, spmUrl, clickArgs);
                // "nextUtParam" entries are stringified the same way and handed to the default UT
                // tracker as next-page properties; they are set only when the click itself was
                // sent.
                if (trackParams.getJSONObject("nextUtParam") != null) {
                    Iterator<Map.Entry<String, Object>> nextIterator = trackParams.getJSONObject("nextUtParam").entrySet().iterator();
                    HashMap nextPageProperties = new HashMap();
                    while (nextIterator.hasNext()) {
                        Map.Entry<String, Object> nextEntry = nextIterator.next();
                        nextPageProperties.put(nextEntry.getKey().toString(), nextEntry.getValue().toString());
                    }
                    UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(nextPageProperties);
                }
            }
        }
    }
}
