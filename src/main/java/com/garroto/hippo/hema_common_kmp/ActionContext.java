package com.garroto.hippo.hema_common_kmp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One event of a page for its plugin's action: args (the event's name, then its arguments), params
 * (the card's data the event carries) and the page's own handlers by name.
 */
public class ActionContext {
    private final List<Object> args;
    private final Map<String, Object> params;
    private final Map<String, LoadingCallback> handlers;

    public ActionContext(List<Object> args, Map<String, Object> params, Map<String, LoadingCallback> handlers) {
        this.args = args == null ? Collections.emptyList() : args;
        this.params = params;
        this.handlers = handlers;
    }

    public List<Object> getArgs() {
        return args;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Map<String, LoadingCallback> getHandlers() {
        return handlers;
    }

    /** The card's data as a card action takes it (one map), with the order id when the data has none. */
    public List<Object> cardArgs(String orderId) {
        Map<String, Object> data = params == null ? new HashMap<>() : new HashMap<>(params);
        if (data.get("orderId") == null && orderId != null && !"null".equals(orderId)) {
            data.put("orderId", orderId);
        }
        List<Object> list = new ArrayList<>();
        list.add(data);
        return list;
    }
}
