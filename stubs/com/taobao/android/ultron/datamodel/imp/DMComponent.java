// Stand-in for a parsed Ultron component: the JSON object under its key in the answer's "data",
// linked to its parent and children by the answer's hierarchy.
package com.taobao.android.ultron.datamodel.imp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.model.b;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DMComponent implements IDMComponent {

    private final String key;
    private JSONObject data;
    private JSONObject containerInfo;
    private IDMComponent parent;
    private final List<IDMComponent> children = new ArrayList<>();
    private Map<String, List<b>> eventMap;
    private IDMComponent.a_2 validator;

    public DMComponent(String key, JSONObject data) {
        this.key = key;
        this.data = data == null ? new JSONObject() : data;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getId() {
        return data.getString("id");
    }

    @Override
    public String getTag() {
        return data.getString("tag");
    }

    @Override
    public String getType() {
        return data.getString("type");
    }

    @Override
    public int getStatus() {
        String status = data.getString("status");
        return "hidden".equals(status) ? 0 : "disable".equals(status) ? 2 : 1;
    }

    @Override
    public JSONObject getData() {
        return data;
    }

    @Override
    public JSONObject getFields() {
        JSONObject fields = data.getJSONObject("fields");
        if (fields == null) {
            fields = new JSONObject();
            data.put("fields", fields);
        }
        return fields;
    }

    @Override
    public JSONObject getHidden() {
        return data.getJSONObject("hidden");
    }

    @Override
    public JSONObject getEvents() {
        return data.getJSONObject("events");
    }

    @Override
    public synchronized Map<String, List<b>> getEventMap() {
        if (eventMap == null) {
            eventMap = new LinkedHashMap<>();
            JSONObject events = getEvents();
            if (events != null) {
                for (String trigger : events.keySet()) {
                    List<b> list = new ArrayList<>();
                    JSONArray array = events.getJSONArray(trigger);
                    if (array != null) {
                        for (int n = 0; n < array.size(); n++) {
                            JSONObject event = array.getJSONObject(n);
                            if (event != null) {
                                list.add(new DMEvent(event.getString("type"), event.getJSONObject("fields"),
                                        Collections.<IDMComponent>singletonList(this)));
                            }
                        }
                    }
                    eventMap.put(trigger, list);
                }
            }
        }
        return eventMap;
    }

    @Override
    public IDMComponent getParent() {
        return parent;
    }

    @Override
    public List<IDMComponent> getChildren() {
        return children;
    }

    @Override
    public JSONObject getContainerInfo() {
        return containerInfo;
    }

    @Override
    public void writeFields(String key, Object value) {
        getFields().put(key, value);
    }

    @Override
    public void writeBackFields(JSONObject fields, boolean replace) {
        if (replace) {
            data.put("fields", fields);
        } else if (fields != null) {
            getFields().putAll(fields);
        }
    }

    @Override
    public synchronized void writeBackData(JSONObject newData, boolean replace) {
        if (replace) {
            data = newData == null ? new JSONObject() : newData;
        } else if (newData != null) {
            data.putAll(newData);
        }
        eventMap = null;
    }

    @Override
    public void setCustomValidate(IDMComponent.a_2 validator) {
        this.validator = validator;
    }

    void setParent(IDMComponent parent) {
        this.parent = parent;
    }

    void setContainerInfo(JSONObject containerInfo) {
        this.containerInfo = containerInfo;
    }

    /** The trigger ("eventTag.eventType") of the change this component is sent back with. */
    public void setTriggerEvent(String triggerEvent) {
        getFields().put("triggerEvent", triggerEvent);
    }
}
