package com.garroto.hippo.hema_common_kmp;

import com.alibaba.fastjson.JSON;

/** Encodes maps and lists as the JSON text a page handler's setData takes. */
public final class MapEncoder {
    private MapEncoder() {
    }

    public static String encode(Object value) {
        return JSON.toJSONString(value);
    }
}
