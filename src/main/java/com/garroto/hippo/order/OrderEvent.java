package com.garroto.hippo.order;

import com.alibaba.fastjson.JSONObject;

/**
 * An order change posted on the event bus for the order pages: the order id, what happened
 * (0 created) and extra data (e.g. the business parameter of the page that created it).
 */
public class OrderEvent {
    public final String orderId;
    public final int type;
    public final JSONObject extra;

    public OrderEvent(String orderId, int type, JSONObject extra) {
        this.orderId = orderId;
        this.type = type;
        this.extra = extra;
    }
}
