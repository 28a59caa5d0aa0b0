// Stand-in for the Ultron data context: what ParseResponseHelper read from an answer. Components are
// kept by key; the hierarchy (root and structure) links them; getComponents lists the leaf
// components in the structure's order, which is the order a page shows them in.
package com.taobao.android.ultron.datamodel.imp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DMContext implements DataContext {

    protected final Map<String, DMComponent> componentMap = new LinkedHashMap<>();
    protected JSONObject structure = new JSONObject();
    protected final List<IDMComponent> components = new ArrayList<>();
    protected DMComponent root;
    protected JSONObject global = new JSONObject();
    protected JSONObject linkage = new JSONObject();
    protected JSONObject endpoint = new JSONObject();
    protected JSONObject container = new JSONObject();

    @Override
    public List<IDMComponent> getComponents() {
        return components;
    }

    @Override
    public JSONObject getGlobal() {
        return global;
    }

    public IDMComponent getRootComponent() {
        return root;
    }

    public JSONObject getLinkage() {
        return linkage;
    }

    public JSONObject getEndpoint() {
        return endpoint;
    }

    /** Reads one answer's data object (containing data, hierarchy and the rest) into this context. */
    void parse(JSONObject answer) {
        JSONObject data = answer.getJSONObject("data");
        JSONObject hierarchy = answer.getJSONObject("hierarchy");
        if (data == null || hierarchy == null) {
            throw new IllegalArgumentException("an Ultron answer needs data and hierarchy");
        }
        clear();
        if (answer.getJSONObject("global") != null) {
            global = answer.getJSONObject("global");
        }
        if (answer.getJSONObject("linkage") != null) {
            linkage = answer.getJSONObject("linkage");
        }
        if (answer.getJSONObject("endpoint") != null) {
            endpoint = answer.getJSONObject("endpoint");
        }
        if (answer.getJSONObject("container") != null) {
            container = answer.getJSONObject("container");
        }
        for (String key : data.keySet()) {
            DMComponent component = new DMComponent(key, data.getJSONObject(key));
            component.setContainerInfo(containerFor(component.getType()));
            componentMap.put(key, component);
        }
        structure = hierarchy.getJSONObject("structure") == null ? new JSONObject() : hierarchy.getJSONObject("structure");
        root = componentMap.get(hierarchy.getString("root"));
        if (root != null) {
            link(root);
        }
    }

    private void link(DMComponent parent) {
        JSONArray childKeys = structure.getJSONArray(parent.getKey());
        if (childKeys == null || childKeys.isEmpty()) {
            if (parent != root) {
                components.add(parent);
            }
            return;
        }
        for (int n = 0; n < childKeys.size(); n++) {
            DMComponent child = componentMap.get(childKeys.getString(n));
            if (child != null) {
                child.setParent(parent);
                parent.getChildren().add(child);
                link(child);
            }
        }
    }

    private JSONObject containerFor(String type) {
        JSONArray entries = container.getJSONArray("data");
        if (entries == null || type == null) {
            return null;
        }
        for (int n = 0; n < entries.size(); n++) {
            JSONObject entry = entries.getJSONObject(n);
            JSONArray types = entry == null ? null : entry.getJSONArray("type");
            if (types != null && types.contains(type)) {
                return entry;
            }
        }
        return null;
    }

    protected void clear() {
        componentMap.clear();
        components.clear();
        structure = new JSONObject();
        root = null;
    }
}
