// Stand-in for DinamicX's runtime context: what a rendered view was bound to, handed to event
// handlers and expression functions; getEngine() the engine that rendered it. Obfuscated accessors
// as callers spell them: a() user context,
// m() data, t() root view, d() widget node, x() native view, e() reference to it, E() sub data.
package com.taobao.android.dinamicx;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.widget.ay;

import java.lang.ref.WeakReference;

public class DXRuntimeContext {

    protected DinamicXEngine engine;
    protected JSONObject data;
    protected Object userContext;
    protected Object subData;
    protected WeakReference<DXRootView> rootView;
    protected ay widgetNode;
    protected WeakReference<View> nativeView;

    public Object a() {
        return userContext;
    }

    /** The engine that rendered the view. */
    public DinamicXEngine getEngine() {
        return engine;
    }

    public JSONObject m() {
        return data;
    }

    public DXRootView t() {
        return rootView == null ? null : rootView.get();
    }

    public ay d() {
        return widgetNode;
    }

    public View x() {
        return nativeView == null ? null : nativeView.get();
    }

    public WeakReference<View> e() {
        return nativeView;
    }

    public Object E() {
        return subData;
    }
}
