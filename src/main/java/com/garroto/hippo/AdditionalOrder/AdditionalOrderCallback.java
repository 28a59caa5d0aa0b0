package com.garroto.hippo.AdditionalOrder;

import com.alibaba.fastjson.JSONObject;

/** Hears an add-on order change (the order and whether its old price holds) and its end. */
public interface AdditionalOrderCallback extends AdditionalOrderListener {

    default void onOrderChanged(JSONObject order, boolean isOldPrice) {
    }

    default void onFinish() {
    }

    /** The add-on order ended. */
    @Override
    default void onQuit() {
        onFinish();
    }
}
