package hema.location;

import com.alibaba.fastjson.JSONArray;

/** Receives the orders a by-id order request answers with (OrderListActivity.loadOrderDetail). */
public interface OrderDataCallback {
    void onDataLoaded(JSONArray orders);
}
