// Stand-in for the Ultron data model's component: one entry of an Ultron answer's "data" (its key
// is "tag_id"), with its fields, events, hidden data, place in the hierarchy and template container.
package com.taobao.android.ultron.common.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

public interface IDMComponent {

    /** A validator the app installs on a component (obfuscated name a_2): a(component) checks it. */
    interface a_2 {
        com.taobao.android.ultron.common.a_2 a(IDMComponent component);
    }

    String getKey();

    String getId();

    String getTag();

    String getType();

    /** 0 for a hidden component (status "hidden"), 2 for a disabled one, 1 otherwise (shown). */
    int getStatus();

    JSONObject getData();

    JSONObject getFields();

    JSONObject getHidden();

    JSONObject getEvents();

    /** The events by trigger name ("itemClick", "onChange", ...), each a list in answer order. */
    Map<String, List<b>> getEventMap();

    IDMComponent getParent();

    List<IDMComponent> getChildren();

    /** The "container" entry naming the template that renders this component's type; null if none. */
    JSONObject getContainerInfo();

    /** Sets one field. */
    void writeFields(String key, Object value);

    void writeBackFields(JSONObject fields, boolean replace);

    void writeBackData(JSONObject data, boolean replace);

    void setCustomValidate(a_2 validator);
}
