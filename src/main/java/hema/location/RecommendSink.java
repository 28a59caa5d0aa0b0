/*
 * Receives the outcome of a recommendation request: no data, or the data object.
 */
package hema.location;

import com.alibaba.fastjson.JSONObject;

public interface RecommendSink {

    void onEmpty();

    void onData(JSONObject result);
}
