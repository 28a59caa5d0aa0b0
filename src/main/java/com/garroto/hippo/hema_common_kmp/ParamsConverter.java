package com.garroto.hippo.hema_common_kmp;

import com.alibaba.fastjson.JSON;

import java.util.List;

/** Turns shared-code values into the plain JSON lists and maps the page's handlers take. */
public final class ParamsConverter {
    private ParamsConverter() {
    }

    public static List<Object> convert(List<?> params) {
        return params == null ? null : JSON.parseArray(JSON.toJSONString(params));
    }
}
