package com.garroto.hippo.hema_common_kmp;

import java.util.List;
import java.util.Map;

/** An event of the page as a listener gets it: params (its name, then its arguments), payload (the card's data), the page's handlers. */
public class PageEvent {
    private final List<Object> params;
    private final Map<String, Object> payload;
    private final Map<String, LoadingCallback> handlers;

    public PageEvent(List<Object> params, Map<String, Object> payload, Map<String, LoadingCallback> handlers) {
        this.params = params;
        this.payload = payload;
        this.handlers = handlers;
    }

    public List<Object> getParams() {
        return params;
    }

    public Map<String, Object> getPayload() {
        return payload;
    }

    public Map<String, LoadingCallback> getHandlers() {
        return handlers;
    }
}
