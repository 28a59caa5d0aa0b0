/*
 * Page-level map read by TrackHelper.args, where trackParams fields override these entries.
 */
package hema.location;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面级埋点参数（随每次点击一起发）。
 */
public class TrackParams {

    private final Map<String, String> params;

    public TrackParams(Map<String, String> params) {
        // Null becomes an empty map; a given map is stored without a copy, so later edits reach
        // events.
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /** 新建一份空的参数表 */
    public static Map<String, String> create() {
        return new HashMap<>();
    }
}
