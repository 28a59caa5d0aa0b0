package com.garroto.hippo.buy3.mtop;

import android.content.Intent;

import com.alibaba.android.ultron.trade.data.request.b;
import com.alibaba.android.ultron.trade.data.request.c;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The checkout's requests, made from the intent that opens it: the order build with the
 * intent's buildOrderParams, the adjust of a change and the order create (the adjust API name is
 * given here: the first commit lacks it).
 */
public final class ApiSettingsFactory {
    public static final String BUILD_API = "mtop.trade.order.build";
    public static final String ADJUST_API = "mtop.trade.order.adjust";
    public static final String CREATE_API = "mtop.trade.order.create";
    public static final String VERSION = "4.0";

    private ApiSettingsFactory() {
    }

    @SuppressWarnings("unchecked")
    public static b fromIntent(Intent intent) {
        Map<String, String> params = new HashMap<>();
        Serializable extra = intent == null ? null : intent.getSerializableExtra("buildOrderParams");
        if (extra instanceof Map) {
            for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) extra).entrySet()) {
                params.put(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        return b.a()
                .a(c.a().b(BUILD_API).c(VERSION).c(new HashMap<>(params)))
                .b(c.a().b(ADJUST_API).c(VERSION).c(new HashMap<>(params)))
                .c(c.a().b(CREATE_API).c(VERSION).c(new HashMap<>(params)));
    }
}
