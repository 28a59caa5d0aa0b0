package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.model.b;
import com.garroto.hippo.CartPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reading and changing the cart's Ultron components: finding the submit bar, the check-all
 * control and rows by tag, reading nested fields by path, and firing a component's own events
 * (its "events" entries of a type) through the page's event registry.
 */
public class ComponentUtils {

    public static List<IDMComponent> getComponents(CartActionParams context) {
        if (context == null || context.getComponents() == null) {
            return new ArrayList<>();
        }
        return context.getComponents();
    }

    /** The first component with this tag, or null. */
    public static IDMComponent findComponent(CartActionParams context, String tag) {
        for (IDMComponent component : getComponents(context)) {
            if (TextUtils.equals(tag, component.getTag())) {
                return component;
            }
        }
        return null;
    }

    /** The checked valid item rows. */
    public static List<IDMComponent> getCheckedComponents(CartActionParams context) {
        List<IDMComponent> checked = new ArrayList<>();
        for (IDMComponent component : CartDataUtils.getValidComponents(context)) {
            if (component.getFields() != null && component.getFields().getBooleanValue("isChecked")) {
                checked.add(component);
            }
        }
        return checked;
    }

    /** The submit bar: the "submit" component (its type or tag). */
    public static IDMComponent findSubmitComponent(CartActionParams context) {
        for (IDMComponent component : getComponents(context)) {
            if ("submit".equals(component.getTag()) || "submit".equals(component.getType())) {
                return component;
            }
        }
        return null;
    }

    /** The component carrying the check-all event: the submit bar. */
    public static IDMComponent getCheckAllComponent(CartActionParams context) {
        return findSubmitComponent(context);
    }

    /** Whether any row can be checked (has an isChecked field). */
    public static boolean hasCheckable(CartActionParams context) {
        for (IDMComponent component : getComponents(context)) {
            if (component.getFields() != null && component.getFields().containsKey("isChecked")
                    && ComponentTypes.isTagType(component.getTag())) {
                return true;
            }
        }
        return false;
    }

    /** The value under this path of the component's fields, as the given type; null if absent. */
    public static <T> T getFieldByPath(IDMComponent component, Class<T> type, String... path) {
        if (component == null || component.getFields() == null || path == null || path.length == 0) {
            return null;
        }
        JSONObject current = component.getFields();
        for (int i = 0; i < path.length - 1; i++) {
            current = current.getJSONObject(path[i]);
            if (current == null) {
                return null;
            }
        }
        return current.getObject(path[path.length - 1], type);
    }

    public static <T> T getValue(IDMComponent component, Class<T> type, String... path) {
        return getFieldByPath(component, type, path);
    }

    public static <T> T getFieldValue(IDMComponent component, Class<T> type, String[] path) {
        return getFieldByPath(component, type, path);
    }

    /** Writes the value under this path of the component's fields, making the objects on the way. */
    public static void putField(IDMComponent component, Object value, String... path) {
        if (component == null || component.getFields() == null || path == null || path.length == 0) {
            return;
        }
        JSONObject current = component.getFields();
        for (int i = 0; i < path.length - 1; i++) {
            JSONObject next = current.getJSONObject(path[i]);
            if (next == null) {
                next = new JSONObject();
                current.put(path[i], next);
            }
            current = next;
        }
        current.put(path[path.length - 1], value);
    }

    /**
     * Fires the component's events of this type through the page's registry, with the extra fields
     * written into each event first. Returns whether one was handled.
     */
    public static boolean sendEvent(ActionTarget page, String eventType, IDMComponent component, Map<String, ?> extra) {
        if (page == null || component == null) {
            return false;
        }
        List<b> events = component.getEventMap() == null ? null : component.getEventMap().get(eventType);
        if (events == null || events.isEmpty()) {
            TradeEvent event = page.getTradeEventHandler().buildEvent();
            event.setEventType(eventType).setComponent(component);
            if (extra != null) {
                for (Map.Entry<String, ?> entry : extra.entrySet()) {
                    event.putExtraData(entry.getKey(), entry.getValue());
                }
            }
            return page.getTradeEventHandler().dispatchEvent(event);
        }
        boolean handled = false;
        for (b componentEvent : events) {
            if (extra != null && componentEvent.getFields() != null) {
                componentEvent.getFields().putAll(extra);
            }
            TradeEvent event = page.getTradeEventHandler().buildEvent();
            event.setEventType(componentEvent.getType() == null ? eventType : componentEvent.getType())
                    .setComponent(component).setEvent(componentEvent).setTriggerArea(eventType);
            handled |= page.getTradeEventHandler().dispatchEvent(event);
        }
        return handled;
    }

    public static boolean dispatchEvent(ActionTarget page, String eventType, IDMComponent component, Map<String, ?> extra) {
        return sendEvent(page, eventType, component, extra);
    }

    /**
     * After a local change: the check-all state follows the rows (all checkable rows checked), in
     * manage mode by the manage flag isManagingChecked, else by isChecked.
     */
    public static void updateSelection(boolean managing, CartActionParams context) {
        IDMComponent submit = findSubmitComponent(context);
        if (submit == null) {
            return;
        }
        String key = managing ? "isManagingChecked" : "isChecked";
        boolean all = false;
        for (IDMComponent component : getComponents(context)) {
            JSONObject fields = component.getFields();
            if (fields == null || !ComponentTypes.isTagType(component.getTag()) || !fields.containsKey("isChecked")) {
                continue;
            }
            all = true;
            if (!fields.getBooleanValue(key)) {
                all = false;
                break;
            }
        }
        putField(submit, String.valueOf(all), "checkAll", "isChecked");
    }

    /** The submit bar's count of checked rows (quantity), from the rows as they are now. */
    public static void updateTotals(boolean managing, CartActionParams context) {
        IDMComponent submit = findSubmitComponent(context);
        if (submit == null) {
            return;
        }
        String key = managing ? "isManagingChecked" : "isChecked";
        int quantity = 0;
        for (IDMComponent component : getComponents(context)) {
            JSONObject fields = component.getFields();
            if (fields != null && ComponentTypes.isTagType(component.getTag()) && fields.getBooleanValue(key)) {
                quantity += Math.max(1, fields.getIntValue("quantity"));
            }
        }
        submit.getFields().put("quantity", quantity);
    }

    /** After an answer: the selection (and, in manage mode, the manage selection) follows the rows. */
    public static void refreshChecked(boolean managing, CartActionParams context) {
        updateSelection(managing, context);
        updateTotals(managing, context);
    }
}
