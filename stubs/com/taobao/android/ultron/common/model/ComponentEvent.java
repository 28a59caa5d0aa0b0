// Stand-in for an Ultron component event's type and fields ({"type": ..., "fields": {...}}).
package com.taobao.android.ultron.common.model;

import com.alibaba.fastjson.JSONObject;

public class ComponentEvent {

    protected final String type;
    protected final JSONObject fields;

    public ComponentEvent(String type, JSONObject fields) {
        this.type = type;
        this.fields = fields == null ? new JSONObject() : fields;
    }

    public String getType() {
        return type;
    }

    public JSONObject getFields() {
        return fields;
    }
}
