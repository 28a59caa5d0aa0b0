/*
 * Stores a string value under a key in the dx_cache group of ConfigCenter2, taken from the params
 * of a DinamicX event.
 */
package com.garroto.hippo.bizcomponent.dx;

import com.garroto.hippo.dx.DxEvent;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.ax;

import hema.location.ConfigCenter2;

import java.util.Map;

/**
 * @description 缓存管理事件。
 * 《qap://dinamicx/hmSetCache?key=dx_article&value=xxx》
 */
public class HmSetCacheEvent extends DxEventHandler {
    @Override
    public void handleEvent(com.garroto.hippo.dx.DxEvent event, Context context, View view, Map<String, Object> params) {
        // Stops unless the event, its runtime context, the DXRootView taken from that context and
        // the raw event are all present.
        if (event == null) {
            return;
        }
        ax runtimeContext = event.context;
        if (runtimeContext == null) {
            return;
        }
        DXRootView dxRootView = runtimeContext.t();
        if (dxRootView == null || event.event == null) {
            return;
        }
        Object keyObject = params.get("key");
        // key and value are turned into strings with toString, so a number 5 is stored as "5". An
        // empty or missing key writes nothing, while a missing value is passed on as null.
        String key = keyObject != null ? keyObject.toString() : null;
        Object valueObject = params.get("value");
        String value = valueObject != null ? valueObject.toString() : null;
        if (!TextUtils.isEmpty("dx_cache") && !TextUtils.isEmpty(key)) {
            ConfigCenter2.getInstance().setValue("dx_cache", key, value);
        }
    }

    @Override
    public String getEventName() {
        return "hmSetCache";
    }
}
