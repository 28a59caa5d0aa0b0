package com.garroto.hippo.hema_common_kmp;

/**
 * A set of page actions: it registers a factory per action key with the page's ActionRegistry,
 * one by one (registerHandlers) or as one map (registerHandlerMap).
 */
public interface ActionPlugin {

    default void registerHandlers(ActionRegistry registry) {
    }

    default void registerHandlerMap(ActionRegistry registry) {
    }
}
