package com.garroto.hippo.hema_common_kmp;

import java.util.List;
import java.util.Map;

/**
 * A component of a shared (KMP) page's component tree as its event handlers (OrderPresenter.handle)
 * see it: its fields, the event's arguments and input text, the page's handlers by name, and the
 * tree around it.
 */
public interface ComponentNode {
    /** The component's fields, or null when it has none. */
    Map<String, Object> getFields();

    Object getField(String key);

    /** Writes the given fields over the component's own. */
    void updateFields(Map<String, ?> fields);

    /** The text of the input the event came from, or null. */
    String getInputText();

    /** The event's arguments. */
    List<Object> getArgs();

    /** The page's handlers by event name, or null. */
    Map<String, OrderListView> getHandlers();

    ComponentNode getRoot();

    List<ComponentNode> getChildren();

    /** The page context the component lives in, for findComponent. */
    Object getContext();

    /** The component of the page with that tag and id (an id of null matches any), or null. */
    ComponentNode findComponent(String tag, String id, Object context);

    /** Redraws the given component. */
    void notifyChanged(ComponentNode node);

    /** Closes the popup the component is shown in. */
    void dismiss();
}
