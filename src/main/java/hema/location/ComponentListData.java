/*
 * prepare takes a deep copy of each component's fields in list order. restore pairs the saved
 * copies with the components by index. The list is kept as given, so its order must not change
 * between the two calls.
 */
package hema.location;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The components a popup shows, with their fields as they were when it opened (prepare), so that
 * closing the popup without confirming puts them back (restore).
 */
public class ComponentListData {
    private final List<IDMComponent> components;
    private final List<JSONObject> saved = new ArrayList<>();

    public ComponentListData(List<IDMComponent> components) {
        this.components = components == null ? new ArrayList<IDMComponent>() : components;
    }

    public void prepare() {
        saved.clear();
        for (IDMComponent component : components) {
            saved.add(component.getFields() == null ? null : (JSONObject) deepCopy(component.getFields()));
        }
    }

    public void restore() {
        // Stops at the shorter list. restore before prepare does nothing, and a component that had
        // no fields at prepare is skipped.
        for (int i = 0; i < components.size() && i < saved.size(); i++) {
            JSONObject fields = components.get(i).getFields();
            if (fields != null && saved.get(i) != null) {
                // Clearing and refilling keeps the same fields object for anyone holding it.
                // Copying again leaves the snapshot intact for a later restore.
                fields.clear();
                fields.putAll((JSONObject) deepCopy(saved.get(i)));
            }
        }
    }

    /**
     * clone copies only the top level, so nested objects and arrays are copied by recursion; other
     * values are shared.
     */
    private static Object deepCopy(Object value) {
        if (value instanceof JSONObject) {
            JSONObject copy = (JSONObject) ((JSONObject) value).clone();
            for (Map.Entry<String, Object> entry : copy.entrySet()) {
                entry.setValue(deepCopy(entry.getValue()));
            }
            return copy;
        }
        if (value instanceof JSONArray) {
            JSONArray copy = (JSONArray) ((JSONArray) value).clone();
            for (int i = 0; i < copy.size(); i++) {
                copy.set(i, deepCopy(copy.get(i)));
            }
            return copy;
        }
        return value;
    }
}
