package com.garroto.hippo.comment.submitv3.action;

import com.garroto.hippo.comment.submitv3.entity.DynamicEntity;

import java.util.Map;

/** Hands the review form cells' actions to the page showing the form (set while it is resumed). */
public class ActionCenter {
    private static final ActionCenter INSTANCE = new ActionCenter();
    private ActionListener actionListener;

    public static ActionCenter getInstance() {
        return INSTANCE;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /** With no page listening the action is dropped. */
    public void dispatch(Action action, DynamicEntity entity, Map<String, Object> tag) {
        if (actionListener != null) {
            actionListener.onAction(action, entity, tag);
        }
    }

    public interface ActionListener {
        void onAction(Action action, DynamicEntity entity, Map<String, Object> tag);
    }
}
