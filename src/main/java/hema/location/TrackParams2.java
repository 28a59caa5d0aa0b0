/*
 * Same shape as TrackParams; TrackHelper.args checks TrackParams first, then this type, then a
 * plain Map.
 */
package hema.location;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面级埋点参数（随每次曝光一起发）。
 */
public class TrackParams2 {

    private final Map<String, String> params;

    public TrackParams2(Map<String, String> params) {
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
