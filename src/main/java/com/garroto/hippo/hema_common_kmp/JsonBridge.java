package com.garroto.hippo.hema_common_kmp;

import com.alibaba.fastjson.JSON;

/** Encodes the arguments shared code hands to a page handler as JSON text. */
public final class JsonBridge {
    public static final JsonBridge instance = new JsonBridge();

    public String encode(java.util.List<Object> value) {
        return JSON.toJSONString(value);
    }
}
