/*
 * Writes a string value into ConfigCenter2 under a group and key taken from the DinamicX event
 * params.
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
 * @description 设置缓存事件。
 * 《qap://dinamicx/setStorage?group=dx_config&key=key&value=xxx》
 */
public class SetStorageEvent extends DxEventHandler {
    @Override
    public void handleEvent(com.garroto.hippo.dx.DxEvent event, Context context, View view, Map<String, Object> params) {
        // Returns early when the event, its runtime context, the DXRootView taken from that
        // context or the raw event is missing.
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
        Object groupObject = params.get("group");
        String group = groupObject != null ? groupObject.toString() : null;
        Object keyObject = params.get("key");
        String key = keyObject != null ? keyObject.toString() : null;
        Object valueObject = params.get("value");
        // All three params are converted with toString, so 1 becomes "1". Group and key must be
        // non-empty, and a missing value is passed through as null.
        String value = valueObject != null ? valueObject.toString() : null;

        if (!TextUtils.isEmpty(group) && !TextUtils.isEmpty(key)) {
            ConfigCenter2.getInstance().setValue(group, key, value);
        }
    }

    @Override
    public String getEventName() {
        return "setStorage";
    }
}
