// Stand-in for DinamicX's root view: the view a template renders into. Here the renderer is not
// rebuilt: the view lists the text of its data (see DinamicXEngine.render) and keeps the template,
// data and widget tree the app reads.
package com.taobao.android.dinamicx;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.widget.ay;

public class DXRootView extends FrameLayout {

    /** Lifecycle callback: a() when the root view leaves the window, b() when it enters it. */
    public static abstract class a_2 {

        public void a(DXRootView rootView) {
        }

        public void b(DXRootView rootView) {
        }
    }

    Object templateItem;
    JSONObject data;
    ay widgetNode;
    a_2 lifeCycle;

    public DXRootView(Context context) {
        super(context);
    }

    public JSONObject getData() {
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T> T getDxTemplateItem() {
        return (T) templateItem;
    }

    public ay getFlattenWidgetNode() {
        return widgetNode;
    }

    public ay getExpandWidgetNode() {
        return widgetNode;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (lifeCycle != null) {
            lifeCycle.b(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (lifeCycle != null) {
            lifeCycle.a(this);
        }
    }
}
