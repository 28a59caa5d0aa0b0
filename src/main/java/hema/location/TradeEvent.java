package hema.location;

import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * One event of a trade page (cart, checkout, cashier). Its type names the subscribers that the
 * page's {@link TradeEventHandler} runs for it; it carries the component that fired it, the
 * component event (the "events" entry) if any, the page's presenter, and parameters.
 */
public class TradeEvent {
    private String eventType;
    private String eventTag;
    private String triggerArea;
    private IDMComponent component;
    private Object event;
    private Object eventModel;
    private Object eventParams;
    private ActionTarget presenter;
    private final java.util.List<ComponentAction> componentActions = new java.util.ArrayList<>();
    private final Map<String, Object> params = new HashMap<>();
    private final Map<String, Object> extraData = new HashMap<>();

    public String getEventType() {
        return eventType;
    }

    public TradeEvent setEventType(String eventType) {
        this.eventType = eventType;
        return this;
    }

    /** The trigger the event fired on ("itemClick", "onChange"...): the key of the component's events. */
    public String getEventTag() {
        return eventTag;
    }

    public TradeEvent setEventTag(String eventTag) {
        this.eventTag = eventTag;
        return this;
    }

    public String getTriggerArea() {
        return triggerArea;
    }

    public TradeEvent setTriggerArea(String triggerArea) {
        this.triggerArea = triggerArea;
        return this;
    }

    public IDMComponent getComponent() {
        return component;
    }

    public TradeEvent setComponent(IDMComponent component) {
        this.component = component;
        return this;
    }

    /** The component event (com.taobao.android.ultron.common.model.b) that fired this, if any. */
    public Object getEvent() {
        return event;
    }

    public TradeEvent setEvent(Object event) {
        this.event = event;
        return this;
    }

    public Object getEventModel() {
        return eventModel;
    }

    public TradeEvent setEventModel(Object eventModel) {
        this.eventModel = eventModel;
        return this;
    }

    public Object getEventParams() {
        return eventParams;
    }

    public TradeEvent setEventParams(Object eventParams) {
        this.eventParams = eventParams;
        return this;
    }

    public ActionTarget getPresenter() {
        return presenter;
    }

    public TradeEvent setPresenter(ActionTarget presenter) {
        this.presenter = presenter;
        return this;
    }

    /** The undo of what the event changed, run when the server refuses the change. */
    public TradeEvent setComponentAction(ComponentAction componentAction) {
        componentActions.clear();
        return addAction(componentAction);
    }

    /** One more component the event changed, undone with the others. */
    public TradeEvent addAction(ComponentAction componentAction) {
        if (componentAction != null) {
            componentActions.add(componentAction);
        }
        return this;
    }

    /** Undoes every change the event made, last first. */
    public void undoActions() {
        for (int i = componentActions.size() - 1; i >= 0; i--) {
            componentActions.get(i).undo();
        }
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    public TradeEvent putParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public Object getExtraData(String key) {
        return extraData.get(key);
    }

    public TradeEvent putExtraData(String key, Object value) {
        extraData.put(key, value);
        return this;
    }

    private ComponentListData componentListData;

    /** The components a popup opened by this event shows, as they were when it opened. */
    public TradeEvent setComponentListData(ComponentListData componentListData) {
        this.componentListData = componentListData;
        return this;
    }

    /** The event ended without a confirm (its popup was closed): the popup's components are put back. */
    public void finish() {
        if (componentListData != null) {
            componentListData.restore();
            componentListData = null;
        }
    }

    /** Puts each of these values into the event's extra data. */
    public TradeEvent setExtraParams(Map<String, ?> params) {
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                putExtraData(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }
}
