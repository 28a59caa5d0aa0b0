// Stand-in for DinamicX's runtime context under its obfuscated name ax (the contexts the engine makes).
package com.taobao.android.dinamicx;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.widget.ay;

import java.lang.ref.WeakReference;

public class ax extends DXRuntimeContext {

    public ax(DinamicXEngine engine, JSONObject data, Object userContext, Object subData,
              DXRootView rootView, ay widgetNode, View nativeView) {
        this.engine = engine;
        this.data = data;
        this.userContext = userContext;
        this.subData = subData;
        this.rootView = rootView == null ? null : new WeakReference<>(rootView);
        this.widgetNode = widgetNode;
        this.nativeView = nativeView == null ? null : new WeakReference<>(nativeView);
    }
}
