package com.garroto.hippo.hema_common_kmp;

import hema.location.ActionFactory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The actions of one page by key: plugins register a factory per key; an event of that key makes a
 * new action. The page's parameters (such as the order id) are kept here for the factories to read
 * when an action is made.
 */
public class ActionRegistry {
    private final Map<String, ActionFactory<?>> factories = new LinkedHashMap<>();
    private final Map<String, Object> params = new HashMap<>();

    /** A later registration of a key replaces the earlier one. */
    public void register(String key, ActionFactory<?> factory) {
        factories.put(key, factory);
    }

    public void registerAll(Map<String, ? extends ActionFactory<?>> map) {
        if (map != null) {
            factories.putAll(map);
        }
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /** A new action for the key, or null when none is registered. */
    public Object create(String key) {
        ActionFactory<?> factory = factories.get(key);
        return factory == null ? null : factory.create();
    }
}
