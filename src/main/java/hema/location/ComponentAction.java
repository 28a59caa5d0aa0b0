package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;

/**
 * What an event changed on a component before the server confirmed it: a copy of the component's
 * fields as they were, so that a refused change can be undone.
 */
public class ComponentAction {
    private final IDMComponent component;
    private final ActionTarget presenter;
    private final JSONObject before;

    public ComponentAction(IDMComponent component, ActionTarget presenter) {
        this.component = component;
        this.presenter = presenter;
        this.before = component == null || component.getFields() == null ? null
                : (JSONObject) component.getFields().clone();
    }

    public IDMComponent getComponent() {
        return component;
    }

    /** Puts the component's fields back as they were and redraws the page. */
    public void undo() {
        if (component == null || before == null || component.getFields() == null) {
            return;
        }
        component.getFields().clear();
        component.getFields().putAll(before);
        if (presenter != null && presenter.getViewManager() != null) {
            presenter.getViewManager().refresh();
        }
    }
}
