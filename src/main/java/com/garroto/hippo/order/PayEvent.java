package com.garroto.hippo.order;

import com.alibaba.fastjson.JSONObject;

/**
 * A payment outcome posted on the event bus for the pages waiting on it: the orders it concerns
 * (comma-separated ids), where it came from (4 a request from the wallet app, 5 its payment
 * response) and the wallet's result data.
 */
public class PayEvent {
    public final String orderIds;
    public final int type;
    public final JSONObject result;

    public PayEvent(String orderIds, int type, JSONObject result) {
        this.orderIds = orderIds;
        this.type = type;
        this.result = result;
    }
}
