// Stand-in for the JS bridge's WVResult: a result code ("HY_SUCCESS", "HY_FAILED", ...) and its data.
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class WVResult {

    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";
    public static final String PARAM_ERR = "HY_PARAM_ERR";

    public static final WVResult RET_PARAM_ERR = new WVResult(PARAM_ERR);

    private String result = SUCCESS;
    private final JSONObject data = new JSONObject();

    public WVResult() {
    }

    public WVResult(String result) {
        this.result = result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    public void addData(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setData(JSONObject values) {
        java.util.Iterator<String> keys = values.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            addData(key, values.opt(key));
        }
    }

    public JSONObject getData() {
        return data;
    }

    /** The JSON handed back to the page: the data plus "ret". */
    public String toJsonString() {
        try {
            JSONObject json = new JSONObject(data.toString());
            json.put("ret", result);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
