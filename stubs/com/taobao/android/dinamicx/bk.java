// Stand-in for DinamicX's engine holder under its obfuscated name bk: one DinamicXEngine for a
// configuration; a(...) overloads reach its templates, views and rendering.
package com.taobao.android.dinamicx;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class bk {

    private final DXEngineConfig config;
    private final DinamicXEngine engine;

    public bk(DXEngineConfig config) {
        this.config = config;
        this.engine = new DinamicXEngine(config);
    }

    public DXEngineConfig getConfig() {
        return config;
    }

    public DinamicXEngine a() {
        return engine;
    }

    /** Registers the listener told of template downloads. */
    public void a(ap listener) {
        engine.addExtraNotificationListener(listener);
    }

    /** The template as available locally. */
    public <T> T a(Object templateItem) {
        return engine.fetchTemplate(templateItem);
    }

    public void a(List<?> templateItems) {
        engine.downloadTemplates(templateItems);
    }

    public aw<DXRootView> a(Context context, ViewGroup parent, Object templateItem) {
        return engine.createView(context, parent, templateItem);
    }

    public aw<DXRootView> a(Context context, JSONObject data, DXRootView rootView, int position, ar options) {
        return engine.render(context, data, rootView, position, options);
    }
}
