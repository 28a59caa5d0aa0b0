/*
 * Copies the event params into the g_vars object of the root view's data, then re-renders
 * containerWidget through RenderCacheUtil, unless the params ask only to set values.
 */
package com.garroto.hippo.bizcomponent.dx;

import com.garroto.hippo.dx.DxEvent;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.ax;
import com.taobao.android.dinamicx.widget.ay;
import com.garroto.hippo.dx.RenderCacheUtil;

import java.util.Map;

/**
 * @description 将参数写入g_vars后重绘当前节点；
 */
public class RefreshNodeEvent extends DxEventHandler {
    @Override
    public void handleEvent(com.garroto.hippo.dx.DxEvent event, Context context, View view, Map<String, Object> params) {
        // Each guard returns before any write, so a missing event, context, container widget, root
        // view or raw event leaves g_vars unchanged.
        if (event == null) {
            return;
        }
        ax runtimeContext = event.context;
        if (runtimeContext == null) {
            return;
        }
        ay containerWidget = runtimeContext.d();
        if (containerWidget == null) {
            return;
        }

        DXRootView dxRootView = runtimeContext.t();
        if (dxRootView == null || event.event == null) {
            return;
        }

        JSONObject data = dxRootView.getData();
        if (data != null) {
            JSONObject gVars = data.getJSONObject("g_vars");
            if (gVars != null) {
                // All params are merged, onlySetValue included, and overwrite existing keys. When
                // data or g_vars is absent nothing is stored, but the refresh below still happens.
                gVars.putAll(params);
            }
        }
        Object onlySetValue = params.get("onlySetValue");
        if (onlySetValue != null && "true".equals(onlySetValue.toString())) {
            return;
        }
        RenderCacheUtil.refreshWidgetNode(containerWidget, true);
    }

    @Override
    public String getEventName() {
        return "refreshNode";
    }
}
