// Stand-in for the Ultron data context under its obfuscated name a_2 (the one the app creates and
// hands to ParseResponseHelper): b() global data, r()/s() components by key, t() the hierarchy's
// structure, q() the writer of request data, g(json) the last operation, w() whether the data came
// from the cache, x() clears it; c(bizName) and a(context) say whose page it is.
package com.taobao.android.ultron.datamodel.imp;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.Map;

public class a_2 extends DMContext implements hema.location.CartActionParams {

    private final boolean protocolV3;
    private boolean fromCache;
    private JSONObject operation;
    private final ProtocolWriter writer = new ProtocolWriter();
    private String bizName;
    private Context context;

    public a_2(boolean protocolV3) {
        this.protocolV3 = protocolV3;
    }

    public void c(String bizName) {
        this.bizName = bizName;
    }

    public void a(Context context) {
        this.context = context;
    }

    /** The components read, in order. */
    public java.util.List<IDMComponent> a() {
        return getComponents();
    }

    public JSONObject b() {
        return getGlobal();
    }

    public Map<String, DMComponent> r() {
        return componentMap;
    }

    public Map<String, DMComponent> s() {
        return componentMap;
    }

    public JSONObject t() {
        return structure;
    }

    public ProtocolWriter q() {
        return writer;
    }

    public void g(JSONObject operation) {
        this.operation = operation;
    }

    @Override
    public String getProtocolVersion() {
        return endpoint.getString("protocolVersion");
    }

    private hema.location.ActionHelper actionHelper;

    /** What the next adjust request carries besides the data (operated item ids, extra data). */
    @Override
    public void setActionHelper(hema.location.ActionHelper actionHelper) {
        this.actionHelper = actionHelper;
    }

    public hema.location.ActionHelper getActionHelper() {
        return actionHelper;
    }

    public boolean w() {
        return fromCache;
    }

    public void x() {
        clear();
        operation = null;
        fromCache = false;
    }
}
