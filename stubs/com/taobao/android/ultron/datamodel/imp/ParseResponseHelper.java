// Stand-in for the Ultron answer parser: a(json) reads an answer (the mtop answer or its "data")
// into the data context; a() tells whether the last parse succeeded.
package com.taobao.android.ultron.datamodel.imp;

import com.alibaba.fastjson.JSONObject;

public class ParseResponseHelper {

    private final a_2 context;
    private boolean success;

    public ParseResponseHelper(a_2 context) {
        this.context = context;
    }

    public void a(JSONObject answer) {
        success = false;
        if (answer == null) {
            return;
        }
        JSONObject body = answer.containsKey("hierarchy") ? answer : answer.getJSONObject("data");
        if (body == null || !body.containsKey("hierarchy")) {
            return;
        }
        context.parse(body);
        success = true;
    }

    public boolean a() {
        return success;
    }
}
