// Stand-in for the Ultron protocol writer (what a_2.q() gives): the request data a submit or an
// adjust sends back, as JSON text: every component's data by key, the linkage, the hierarchy's
// structure and, for an adjust, the key of the component that changed ("operator").
package com.taobao.android.ultron.datamodel.imp;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.Map;

public class ProtocolWriter {

    public String a(a_2 context) {
        return a(context, null);
    }

    public String a(a_2 context, IDMComponent operator) {
        JSONObject data = new JSONObject();
        for (Map.Entry<String, DMComponent> entry : context.r().entrySet()) {
            data.put(entry.getKey(), entry.getValue().getData());
        }
        JSONObject hierarchy = new JSONObject();
        hierarchy.put("structure", context.t());
        JSONObject out = new JSONObject();
        out.put("data", data);
        out.put("linkage", context.getLinkage());
        out.put("hierarchy", hierarchy);
        out.put("endpoint", context.getEndpoint());
        if (operator != null) {
            out.put("operator", operator.getKey());
        }
        if (context.getActionHelper() != null) {
            out.put("operateItemIds", context.getActionHelper().getItemIds());
            out.put("extraData", context.getActionHelper().getExtraData());
        }
        return out.toJSONString();
    }
}
