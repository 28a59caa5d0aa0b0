package com.garroto.hippo.hema_common_kmp;

/** A plugin action written as an event listener: the action's context reaches it as a PageEvent. */
public interface PageEventListener extends OrderPresenter {
    void onEvent(PageEvent event);

    @Override
    default void handle(ActionContext context) {
        onEvent(new PageEvent(context.getArgs(), context.getParams(), context.getHandlers()));
    }
}
