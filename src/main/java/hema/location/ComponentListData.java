package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.ArrayList;
import java.util.List;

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
            saved.add(component.getFields() == null ? null : (JSONObject) component.getFields().clone());
        }
    }

    public void restore() {
        for (int i = 0; i < components.size() && i < saved.size(); i++) {
            JSONObject fields = components.get(i).getFields();
            if (fields != null && saved.get(i) != null) {
                fields.clear();
                fields.putAll(saved.get(i));
            }
        }
    }
}
