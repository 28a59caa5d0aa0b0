package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.b;

import java.util.HashMap;
import java.util.Map;

/**
 * "HMUserTrack": reports the tracking an event's fields describe: utType "exposure" or "click",
 * the page, the control name (arg1), its spm and the arguments (args).
 */
public class UserTrackEventHandler extends TradeEventSubscriber {

    @Override
    public void handleTradeEvent(TradeEvent event) {
        b idmEvent = getIDMEvent();
        JSONObject fields = idmEvent == null ? null : idmEvent.getFields();
        if (fields == null) {
            return;
        }
        String page = fields.getString("page");
        String name = fields.getString("arg1");
        String spm = fields.getString("spm");
        Map<String, Object> args = new HashMap<>();
        JSONObject given = fields.getJSONObject("args");
        if (given != null) {
            args.putAll(given);
        }
        if ("exposure".equals(fields.getString("utType"))) {
            UtTracker.trackExposure(page, name, spm, args);
        } else if ("click".equals(fields.getString("utType"))) {
            UtTracker.trackClick(page, name, spm, args);
        }
    }
}
