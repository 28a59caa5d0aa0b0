/*
 * Returns a copy of a tracking JSON object with its spm URL fields set to a new value. execute
 * turns args[0] into a fresh object through toJsonObject, overwrites spm keys at the top level, in
 * "click" and in "click"."args" via replaceSpm, and puts args[1] into "click" as "arg1"; any
 * failure gives an empty object.
 */
package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRuntimeContext;

public class SpmUrlTrack extends DxFunction {
    private static final String[] spmKeys = new String[]{"spmUrl", "spmurl", "spm-url", "spm_url"};

    public SpmUrlTrack() {
    }

    @Override
    public Object execute(Object[] args, DXRuntimeContext dxRuntimeContext) {
        // Fewer than three arguments give an empty object instead of a partial update.
        if (args != null && args.length >= 3) {
            try {
                JSONObject originData = this.toJsonObject(args[0]);
                if (originData == null) {
                    return new JSONObject();
                } else {
                    String arg1 = args[1] != null ? args[1].toString() : "";
                    String spmUrl = args[2] != null ? args[2].toString() : "";
                    // Example: {"spm-url":"a","click":{"spmUrl":"b","args":{}}} with arg1 "tap"
                    // and spmUrl "x" becomes
                    // {"spm-url":"x","click":{"spmUrl":"x","arg1":"tap","args":{}}}.
                    JSONObject data = new JSONObject(originData);
                    this.replaceSpm(data, spmUrl);
                    JSONObject clickData = data.getJSONObject("click");
                    if (clickData != null) {
                        this.replaceSpm(clickData, spmUrl);
                        // An empty arg1 leaves any existing "arg1" in click unchanged.
                        if (!arg1.isEmpty()) {
                            clickData.put("arg1", arg1);
                        }

                        JSONObject clickArgsData = clickData.getJSONObject("args");
                        if (clickArgsData != null) {
                            this.replaceSpm(clickArgsData, spmUrl);
                        }
                    }

                    return data;
                }
            } catch (Exception e) {
                return new JSONObject();
            }
        } else {
            return new JSONObject();
        }
    }

    // only overwrites spm keys that are already present
    private void replaceSpm(JSONObject data, String spmUrl) {
        // An empty spmUrl changes nothing.
        if (data != null && !spmUrl.isEmpty()) {
            String[] keys = spmKeys;
            int length = keys.length;

            for (int i = 0; i < length; ++i) {
                String key = keys[i];
                if (data.containsKey(key)) {
                    data.put(key, spmUrl);
                }
            }

        }
    }

    private JSONObject toJsonObject(Object data) {
        if (data == null) {
            return new JSONObject();
        } else {
            // A JSONObject is serialized and parsed again, so edits to nested objects never reach
            // the caller's data.
            if (data instanceof JSONObject) {
                JSONObject originData = (JSONObject) data;
                String jsonString = originData.toJSONString();
                return JSONObject.parseObject(jsonString);
            } else {
                if (data instanceof String) {
                    try {
                        return JSONObject.parseObject((String) data);
                    } catch (Exception e) {
                        return new JSONObject();
                    }
                }

                // Any other type, including numbers and plain maps, yields an empty object.
                return new JSONObject();
            }
        }
    }
}
