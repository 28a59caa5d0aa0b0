// Stand-in for the Ultron answer parser: a(json) reads an answer (the mtop answer or its "data"),
// a(response) the body of a gateway response, into the data context; a() tells whether the last
// parse succeeded.
package com.taobao.android.ultron.datamodel.imp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import mtopsdk.mtop.domain.MtopResponse;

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

    public void a(MtopResponse response) {
        byte[] body = response == null ? null : response.getBytedata();
        if (body == null || body.length == 0) {
            success = false;
            return;
        }
        JSONObject answer;
        try {
            answer = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            success = false;
            return;
        }
        a(answer);
    }

    public boolean a() {
        return success;
    }
}
