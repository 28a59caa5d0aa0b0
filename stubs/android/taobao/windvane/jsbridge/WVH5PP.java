// Stand-in for the JS bridge's page-performance plugin: keeps the stages, properties and first-paint
// time the page reports (actions onStage, onProperty, receiveFPTime; params a JSON object).
package android.taobao.windvane.jsbridge;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVH5PP extends WVApiPlugin {

    protected final Map<String, Object> reported = new ConcurrentHashMap<>();

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"onStage".equals(action) && !"onProperty".equals(action) && !"receiveFPTime".equals(action)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(params == null ? "{}" : params);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                reported.put(key, json.get(key));
            }
        } catch (Exception e) {
            callback.error(WVResult.RET_PARAM_ERR);
            return true;
        }
        callback.success();
        return true;
    }
}
