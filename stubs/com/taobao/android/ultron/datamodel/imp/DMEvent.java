// Stand-in for an Ultron component event as parsed from a component's "events":
// {"type": ..., "fields": {...}}; its components are the component it belongs to.
package com.taobao.android.ultron.datamodel.imp;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.ComponentEvent;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.model.b;

import java.util.List;

public class DMEvent extends ComponentEvent implements b {

    private final List<IDMComponent> components;

    public DMEvent(String type, JSONObject fields, List<IDMComponent> components) {
        super(type, fields);
        this.components = components;
    }

    @Override
    public List<IDMComponent> getComponents() {
        return components;
    }
}
