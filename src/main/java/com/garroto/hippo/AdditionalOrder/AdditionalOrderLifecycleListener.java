package com.garroto.hippo.AdditionalOrder;

import com.alibaba.fastjson.JSONObject;

/** An add-on order listener that also hears its start (onEnter) and its end, with the order it ended on. */
public interface AdditionalOrderLifecycleListener extends AdditionalOrderListener {
    default void onEnter() {
    }

    /** needClearState: the add-on order ran out of time and its saved state is dropped. */
    default void onExit(JSONObject order, boolean needClearState) {
        onQuit();
    }
}
